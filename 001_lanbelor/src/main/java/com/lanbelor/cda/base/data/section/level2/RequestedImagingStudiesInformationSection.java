package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the RequestedImagingStudiesInformationSection.
 * <p/> 
 * <b>Template Name:</b> Requested Imaging Studies Information Section<br/>
 * <b>Description:</b> Narrative entry point for searchable, user entered request for Imaging Studies Information, as a requirement for a clinical letter document<br/>
 * <b>Template Id:</b> 1.2.40.0.34.11.5.2.1<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 55115-0</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * A Clinical Letter header section MAY contain the Request for Imaging Studies Information section. This narrative section MUST be identified with a section/code containing the LOINC code from the value set Narrative Section Codes and shall be coded to the section/id local identifiers.
 * 
 */
public class RequestedImagingStudiesInformationSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep this fixed, or serialized RequestedImagingStudiesInformationSection objects will no
   * longer load. initSection adds the single template id 1.2.40.0.34.11.5.2.1 and assigns LOINC
   * code 55115-0. No section/id value is set here, so the local identifiers the Javadoc requires
   * must come from elsewhere.
   */
  private static final long serialVersionUID = 4100054498425144346L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Requested Imaging Studies Information
    this.objTemplateIdList.add(new Identifier("1.2.40.0.34.11.5.2.1"));

    // Create the concept code - for Requested Imaging Studies Information Section
    this.objCode = new ConceptDescriptor("55115-0");
  }
}
