package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP ThoraxLungsSection.
 * <p/> 
 * <b>Template Name:</b> ThoraxLungsSection<br/>
 * <b>Description:</b> Thorax &amp; Lungs</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.26<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10207-9: Thorax &amp; Lungs Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Thorax &amp; Lungs Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.26) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System
 * Section, for the Specific case of the Thorax &amp; Lungs.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.83.33<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class ThoraxLungsSection extends NarrativeTextSection implements Serializable {
  /**
   * Changing this value makes ThoraxLungsSection objects serialized before unreadable. initSection
   * appends the single id 1.3.6.1.4.1.19376.1.5.3.1.1.9.26 and sets code 10207-9. Neither the
   * parent Systems Section id nor the specialization id named in the Javadoc is added. Each extra
   * call appends a duplicate id.
   */
  private static final long serialVersionUID = 6310882645644474317L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Thorax &amp; Lungs
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.26"));

    // Create the concept code - for Thorax &amp; Lungs Section
    this.objCode = new ConceptDescriptor("10207-9");
  }
}
