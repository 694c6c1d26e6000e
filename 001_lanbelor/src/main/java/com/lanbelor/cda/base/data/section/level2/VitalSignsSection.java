package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP VitalSignsSection.
 * <p/> 
 * <b>Template Name:</b> VitalSignsSection<br/>
 * <b>Description:</b> Vital Signs</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.3.25<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 8716-3: Vital Signs panel</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Vital Signs Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.3.25) defined as a
 * subclass of the HITSP Physical Findings of Body Site Section Type {1.3.6.1.4.1.19376.1.5.3.1.3.28}.
 * This is a specialized version of the HITSP System Section, for the Specific case of Vitals Signs.
 * <p/>
 * Conforms To: 2.16.840.1.113883.10.20.1.16 (CCD Vital Signs Section)<br/>
 * 
 */
public class VitalSignsSection extends NarrativeTextSection implements Serializable {
  /**
   * Altering this value breaks reading VitalSignsSection objects serialized before. initSection
   * appends two ids in order: the 1.3.6.1.4.1.19376.1.5.3.1.3.25 id, then the CCD Vital Signs id
   * 2.16.840.1.113883.10.20.1.16. One run adds two entries, and code 8716-3 overwrites objCode.
   */
  private static final long serialVersionUID = 349793247456803810L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Vital Signs
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.25"));

    // Define template id associated with CCD Vital Signs Section
    this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.16"));

    // Create the concept code - for Vital Signs Section
    this.objCode = new ConceptDescriptor("8716-3");
  }
}
