package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP RectumSection.
 * <p/> 
 * <b>Template Name:</b> RectumSection<br/>
 * <b>Description:</b> Rectum</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.37<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10205-3 - Rectum Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Rectum Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.37) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized
 * version of the HITSP System Section, for the Specific case of the Rectum.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.17<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class RectumSection extends NarrativeTextSection implements Serializable {
  /**
   * Changing this value prevents RectumSection objects stored earlier from deserializing.
   * initSection appends template id 1.3.6.1.4.1.19376.1.5.3.1.1.9.37 and sets objCode to 10205-3.
   * The specialization id in the Javadoc is not added. Each call adds another copy of the id, so
   * the list length equals the number of calls.
   */
  private static final long serialVersionUID = -4217813346504589028L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Rectum
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.37"));

    // Create the concept code - for Rectum Section
    this.objCode = new ConceptDescriptor("10205-3");
  }
}
