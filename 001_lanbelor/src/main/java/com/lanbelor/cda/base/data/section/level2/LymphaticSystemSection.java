package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP LymphaticSystemSection.
 * <p/> 
 * <b>Template Name:</b> LymphaticSystemSection<br/>
 * <b>Description:</b> Lymphatic System<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.32<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 11447-0: Lymphatic system Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Lymphatic System Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.32) defined as a subclass
 * of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the
 * HITSP System Section, for the Specific case of the Lymphatic System.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.10
 * 
 */
public class LymphaticSystemSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep this value fixed. If it changes, Java rejects LymphaticSystemSection objects serialized
   * earlier with InvalidClassException. No fields are declared here, so the template id appended
   * in initSection and the 11447-0 code are all that separate this section from
   * NarrativeTextSection.
   */
  private static final long serialVersionUID = 3543106770456109667L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Lymphatic System
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.32"));

    // Create the concept code - for Lymphatic System Section
    this.objCode = new ConceptDescriptor("11447-0");
  }
}
