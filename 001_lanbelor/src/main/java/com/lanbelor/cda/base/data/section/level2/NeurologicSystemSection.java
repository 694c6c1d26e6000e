package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP NeurologicSystemSection.
 * <p/> 
 * <b>Template Name:</b> NeurologicSystemSection<br/>
 * <b>Description:</b> Neurological System<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.35<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10202-0: Neurological Narrative</li>
 * </ul>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.15<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume<br/>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Neurological System Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.35) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP
 * System Section, for the Specific case of the Neurological System.
 * <p/>
 * Constraints:
 * <ul>
 *   <li>This document MUST conform to the General Structure constraints defined in §2.2.2.1 of this Volume;</li>
 *   <li>This Section MUST conform to the HITSP System Section Requirements for [Body Site], as described in §2.2.2.2
 *   and §2.2.3 of this Volume;</li>
 *   <li>This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities
 *   referenced in this Section; and</li>
 *   <li>The Neurologic Section SHALL be defined as a subclass of the HITSP Systems Section:
 *   1.3.6.1.4.1.19376.1.5.3.1.1.9.</li>
 * </ul>
 * 
 */
public class NeurologicSystemSection extends NarrativeTextSection implements Serializable {
  /**
   * Changing this number makes previously serialized NeurologicSystemSection instances unreadable.
   * The Javadoc lists the specialization 2.16.840.1.113883.3.88.11.32.15, but initSection records
   * only the 1.3.6.1.4.1.19376.1.5.3.1.1.9.35 template id. The section code set here is 10202-0.
   * Repeated calls append duplicate ids, and the code is simply reassigned.
   */
  private static final long serialVersionUID = 3586567838149935300L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Neurological System
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.35"));

    // Create the concept code - for Neurologic System Section
    this.objCode = new ConceptDescriptor("10202-0");
  }
}
