package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP RespiratorySystemSection.
 * <p/> 
 * <b>Template Name:</b> RespiratorySystemSection<br/>
 * <b>Description:</b> Respiratory System</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.30<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 11412-4: Respiratory System Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Respiratory System Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.30) defined as a
 * subclass of the HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System
 * Section, for the Specific case of the Respiratory System.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.12<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * Constraints:
 * <ul>
 *   <li>This document MUST conform to the General Structure constraints defined in §2.2.2.1 of this Volume;</li>
 *   <li>This Section MUST conform to the HITSP System Section Requirements for [Body Site], as described in §2.2.2.2
 *   and §2.2.3 of this Volume;</li>
 *   <li>This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities referenced
 *   in this Section; and</li>
 *   <li>The Respiratory System Section SHALL be defined as a subclass of the HITSP Systems Section:
 *   1.3.6.1.4.1.19376.1.5.3.1.1.9.</li>
 * </ul>
 * 
 */
public class RespiratorySystemSection extends NarrativeTextSection implements Serializable {
  /**
   * This value pins the serialized form, and changing it makes RespiratorySystemSection objects
   * written earlier fail with InvalidClassException. The class has no fields. initSection appends
   * template id 1.3.6.1.4.1.19376.1.5.3.1.1.9.30 and sets code 11412-4. The parent Systems Section
   * id 1.3.6.1.4.1.19376.1.5.3.1.1.9 from the Javadoc is not added, so one run leaves exactly one
   * id.
   */
  private static final long serialVersionUID = -4121731504811029878L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Respiratory System
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.30"));

    // Create the concept code - for Respiratory System Section
    this.objCode = new ConceptDescriptor("11412-4");
  }
}
