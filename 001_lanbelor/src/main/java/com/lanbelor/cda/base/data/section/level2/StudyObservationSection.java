package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the StudyObservationSection.
 * <p/> 
 * <b>Template Name:</b> Study Observation Section<br/>
 * <b>Description:</b> Narrative entry point for searchable, user entered observation requirement for a clinical letter document<br/>
 * <b>Template Id:</b> 1.2.40.0.34.11.5.2.9<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 18782-3: Comments on Microbiology report</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The Study Observation section SHALL be identified with a section/code containing the LOINC code from the value set Narrative Section Codes and shall be coded to the section/id local identifiers.
 * 
 */
public class StudyObservationSection extends NarrativeTextSection implements Serializable {
  /**
   * Changing this value breaks deserialization of StudyObservationSection objects already written.
   * initSection adds one template id (1.2.40.0.34.11.5.2.9) and code 18782-3. Only the
   * section/code is set here. No local section/id is assigned by this class.
   */
  private static final long serialVersionUID = 6138289492174338848L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Study Observation
    this.objTemplateIdList.add(new Identifier("1.2.40.0.34.11.5.2.9"));

    // Create the concept code - for Study Observation Section
    this.objCode = new ConceptDescriptor("18782-3");
  }
}
