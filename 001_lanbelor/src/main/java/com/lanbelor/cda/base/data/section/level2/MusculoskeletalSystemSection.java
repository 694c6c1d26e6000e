package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP MusculoskeletalSystemSection.
 * <p/> 
 * <b>Template Name:</b> MusculoskeletalSystemSection<br/>
 * <b>Description:</b> Musculoskeletal System<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.34<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 11410-8: Musculoskeletal Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Musculoskeletal System Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.34) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System
 * Section, for the Specific case of the Musculoskeletal System.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.14<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume<br/>
 * <p/>
 * Constraints:
 * <ul>
 *   <li>This document MUST conform to the General Structure constraints defined in §2.2.2.1 of this Volume;</li>
 *   <li>This Section MUST conform to the HITSP System Section Requirements for [Body Site], as described in §2.2.2.2
 *   and §2.2.3 of this Volume;</li>
 *   <li>This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities
 *   referenced in this Section; and</li>
 *   <li>The Musculoskeletal System Section SHALL be defined as a subclass of the HITSP Systems Section:
 *   1.3.6.1.4.1.19376.1.5.3.1.1.9.</li>
 * </ul>
 * <p/>
 * <b>Plan of Care</b>
 * <p/>
 * This section can contain a Plan of Care module as described in §2.2.4.3 of this Volume.
 * 
 */
public class MusculoskeletalSystemSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep this serialVersionUID unchanged, or MusculoskeletalSystemSection objects written before
   * the change fail with InvalidClassException when read back. The class holds no state of its
   * own. initSection appends the 1.3.6.1.4.1.19376.1.5.3.1.1.9.34 template id and overwrites
   * objCode with 11410-8. Because the id goes in through add, each further call to initSection on
   * the same instance leaves one more copy of it in objTemplateIdList.
   */
  private static final long serialVersionUID = -6524639200556110273L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Musculoskeletal System
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.34"));

    // Create the concept code - for Musculoskeletal System Section
    this.objCode = new ConceptDescriptor("11410-8");
  }
}
