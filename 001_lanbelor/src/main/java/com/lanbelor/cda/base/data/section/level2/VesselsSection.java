package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP VesselsSection.
 * <p/> 
 * <b>Template Name:</b> VesselsSection<br/>
 * <b>Description:</b> Vessel</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.33<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10208-7: Vessel Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Vessel Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.33) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System
 * Section, for the Specific case of the Vessels.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.9<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class VesselsSection extends NarrativeTextSection implements Serializable {
  /**
   * The serialized form is bound to this number, so keep it stable for stored VesselsSection
   * objects. initSection adds template id 1.3.6.1.4.1.19376.1.5.3.1.1.9.33 and assigns code
   * 10208-7. Because the id is appended while the code is overwritten, repeated calls lengthen the
   * list but leave the code the same.
   */
  private static final long serialVersionUID = 5291682405582748204L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Vessels
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.33"));

    // Create the concept code - for Vessels Section
    this.objCode = new ConceptDescriptor("10208-7");
  }
}
