package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP NoseSection.
 * <p/> 
 * <b>Template Name:</b> NoseSection<br/>
 * <b>Description:</b> Nose<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.9.22<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10203-8: Nose Narrative</li>
 * </ul>
 * Specialization Of: 2.16.840.1.113883.3.88.11.83.2.2<br/>
 * Conforms To: HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and §2.2.3 of this Volume<br/>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Nose Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.9.22) defined as a subclass of the
 * HL7 CCD Section Type (2.16.840.1.113883.10.20.1.6). This is a specialized version of the HITSP System Section, for
 * the Specific case of the Nose.
 * <p/>
 * This Section MUST conform to the General Structure constraints defined in §2.2.2.1 of this Volume<br/>
 * This Section MUST conform to the HITSP System Section Requirements for [Body Site], as described in §2.2.2.2 and
 * §2.2.3 of this Volume<br/>
 * This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities referenced
 * in this Section; and<br/>
 * The Nose Section SHALL be defined as a subclass of the HITSP Systems Section: 1.3.6.1.4.1.19376.1.5.3.1.1.9.<br/>
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class NoseSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep serialVersionUID fixed so stored NoseSection objects still deserialize. No instance
   * fields are declared, and everything specific to the nose section comes from initSection. That
   * method adds one template id (1.3.6.1.4.1.19376.1.5.3.1.1.9.22) and sets code 10203-8. The
   * parent Systems Section id from the Javadoc is not added, so a list built by a single run holds
   * one entry.
   */
  private static final long serialVersionUID = -6690440236083333036L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Nose
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.22"));

    // Create the concept code - for Nose Section
    this.objCode = new ConceptDescriptor("10203-8");
  }
}
