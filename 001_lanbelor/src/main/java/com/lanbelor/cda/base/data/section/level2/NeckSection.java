package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP NeckSection.
 * <p/> 
 * <b>Template Name:</b> NeckSection<br/>
 * <b>Description:</b> Neck<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.24<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 11411-6: Neck Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Neck Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.24) defined as a subclass of the
 * HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System Section, for
 * the Specific case of the Neck.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.83.3<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume
 * <p/>
 * Constraints:
 * <ul>
 *   <li>This document MUST conform to the General Structure constraints defined in §2.2.2.1 of this Volume;</li>
 *   <li>This Section MUST conform to the HITSP System Section Requirements for [Body Site], as described in §2.2.2.2
 *   and §2.2.3 of this Volume;</li>
 *   <li>This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities
 *   referenced in this Section; and</li>
 *   <li>The Neck Section SHALL be defined as a subclass of the HITSP Systems Section: 1.3.6.1.4.1.19376.1.5.3.1.1.9.</li>
 * </ul>
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class NeckSection extends NarrativeTextSection implements Serializable {
  /**
   * This value must stay the same for earlier serialized NeckSection objects to load. The Javadoc
   * names the parent Systems Section id 1.3.6.1.4.1.19376.1.5.3.1.1.9, but initSection adds only
   * the .9.24 id, so one run grows the list by exactly one entry. objCode is overwritten with
   * 11411-6 each time, while the id list only ever grows.
   */
  private static final long serialVersionUID = -195548202225067727L;
  
  /**
   * {@inheritDoc}
   */
  @Override protected void initSection() {
    // Define the template id for the Neck
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.24"));

    // Create the concept code - for Neck Section
    this.objCode = new ConceptDescriptor("11411-6");
  }
}
