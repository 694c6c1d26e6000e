package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP MouthThroatTeethSection.
 * <p/> 
 * <b>Template Name:</b> MouthThroatTeethSection<br/>
 * <b>Description:</b> Mouth, Throat &amp; Teeth<br/>
 * <b>Template Id sample:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.23<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10201-2: Mouth / Throat Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Mouth, Throat &amp; Teeth Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.23) defined as
 * a subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP
 * System Section, for the specific case of the Mouth, Throat &amp; Teeth.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.83.2<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class MouthThroatTeethSection extends NarrativeTextSection implements Serializable {  private static final long serialVersionUID = 5531896047402530003L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Mouth, Throat &amp; Teeth Section
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.23"));

    // Create the concept code - for Mouth, Throat &amp; Teeth Section
    this.objCode = new ConceptDescriptor("10201-2");
  }
}
