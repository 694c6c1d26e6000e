package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP SystemsReviewSection.
 * <p/> 
 * <b>Template Name:</b> System Review Section<br/>
 * <b>Description:</b> System Review<br/>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.3.18<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10187-3: Review of systems note</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP System Review Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.3.18) defined as a
 * subclass of the HL7 CCD System Review Section Type (2.16.840.1.113883.10.20.1.25). This is a specialized
 * version of the CCD Systems Review Section, for the specific case of the System Review.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.13 (systems review) <br/>
 * Conforms To: 2.16.840.1.113883.10.20.1.25 (CCD Review Of Systems Section)<br/>
 * <p/>
 * The purpose of the Systems Review Section is to document a narrative description of a systems review for any
 * given patient encounter. This can be critical in assessing the breadth of review, and the non-patient related
 * findings, as well as identifying the review for a given encounter. This is a standardization of the HL7
 * specification for Review of Systems.
 * 
 */
public class SystemsReviewSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep this value fixed so serialized SystemsReviewSection objects still load. The Javadoc says
   * this section conforms to CCD Review Of Systems 2.16.840.1.113883.10.20.1.25, but initSection
   * adds only 1.3.6.1.4.1.19376.1.5.3.1.3.18. The CCD id is therefore absent from
   * objTemplateIdList. The code assigned is 10187-3.
   */
  private static final long serialVersionUID = -1121006855623042922L;
  
  /**
   * {@inheritDoc}
   */
  @Override protected void initSection() {
    // Define the template id for the Systems Review
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.18"));

    // Create the concept code - for Systems Review Section
    this.objCode = new ConceptDescriptor("10187-3");
  }
}
