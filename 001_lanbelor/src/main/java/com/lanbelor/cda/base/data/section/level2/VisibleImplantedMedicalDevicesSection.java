package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP VisibleImplantedMedicalDevicesSection.
 * <p/> 
 * <b>Template Name:</b> VisibleImplantedMedicalDevicesSection<br/>
 * <b>Description:</b> Visible Implanted Medical Devices</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.48<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC TBD: Visible Implanted Medical Devices Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Visible Implanted Medical Devices Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.48)
 * defined as a subclass of the HITSP System Section Type {1.3.6.1.4.1.19376.1.5.3.1.1.9}. This is a specialized
 * version of the HITSP System Section, for the Specific case of Visible Implanted Medical Devices.
 * <p/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * The section code is a placeholder ("TBD") until a LOINC code is assigned.
 * 
 */
public class VisibleImplantedMedicalDevicesSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep serialVersionUID unchanged so earlier VisibleImplantedMedicalDevicesSection objects still
   * deserialize. initSection adds template id 1.3.6.1.4.1.19376.1.5.3.1.1.9.48. It also sets
   * objCode to the literal string TBD, so any code comparison sees TBD rather than a numeric LOINC
   * value.
   */
  private static final long serialVersionUID = 2760522561661019307L;
  
  /**
   * {@inheritDoc}
   */
  @Override protected void initSection() {
    // Define the template id for the Visible Implanted Medical Devices
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.48"));

    // Create the concept code - for Visible Implanted Medical Devices Section
    this.objCode = new ConceptDescriptor("TBD");
  }
}
