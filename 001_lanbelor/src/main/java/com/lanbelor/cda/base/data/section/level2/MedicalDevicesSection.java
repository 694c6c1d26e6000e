package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP MedicalDevicesSection.
 * <p/> 
 * <b>Template Name:</b> MedicalDevicesSection<br/>
 * <b>Description:</b> Medical Devices Section<br/>
 * <b>Template Id sample:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.5.3.5<br/>
 * <b>Template Id sample:</b> 2.16.840.1.113883.10.20.1.7<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 46264-8: Medical Devices List</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The Medical Devices Section is a structured section to contain a list of medical devices in use. This list includes
 * medical devices (implanted, internal or external) currently in use that have a plan for ongoing tracking.
 * <p/>
 * Specialization Of: NarrativeTextSection
 * 
 */
public class MedicalDevicesSection extends NarrativeTextSection implements Serializable {
  /**
   * Changing this value breaks deserialization of objects already stored. initSection appends two
   * template ids in a fixed order, so one run grows objTemplateIdList by two, with the 1.3.6.1.4.1
   * id ahead of the 2.16.840 id. The code is assigned rather than appended, so it replaces any
   * earlier objCode.
   */
  private static final long serialVersionUID = 3447787597085541758L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Medical Devices
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.5"));

    // Define the template id for the Medical Devices
    this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.7"));

    // Create the concept code - for Medical Devices Section
    this.objCode = new ConceptDescriptor("46264-8");
  }
}
