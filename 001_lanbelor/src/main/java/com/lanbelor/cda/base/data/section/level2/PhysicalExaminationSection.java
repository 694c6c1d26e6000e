package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP PhysicalExaminationSection.
 * <p/> 
 * <b>Template Name:</b> PhysicalExaminationSection<br/>
 * <b>Description:</b> Physical Examination</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.3.24<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 29545-1: Physical Examination Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Physical Examination Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.3.24) defined by HL7 for
 * use as a User Defined Module meeting the requirements of an ISO/HL7 Refined Message Information Model - (i.e. it is
 * expected, that a RMIM associated with this module could extend beyond this archetypal, where multiple named entries
 * could be identified, for people, places, things, time points, etc).
 * <p/>
 * Section Of: HITSP Physical Examination Section<br/>
 * <p/>
 * <b>Content</b>
 * <p/>
 * This section represents the structured portion of a Narrative. Examples of Content included in the systems section
 * would be: ROS related assessments and observations or the results of documented physical exam.
 * 
 */
public class PhysicalExaminationSection extends NarrativeTextSection implements Serializable{
  /**
   * The serialized form depends on this value, and a change makes older PhysicalExaminationSection
   * objects fail to load. initSection appends the single template id
   * 1.3.6.1.4.1.19376.1.5.3.1.3.24 and assigns code 29545-1. The append means a second call on one
   * instance gives a list of two identical ids, while the code stays 29545-1.
   */
  private static final long serialVersionUID = -392010500905720600L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Physical Examination
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.24"));

    // Create the concept code - for Physical Examination Section
    this.objCode = new ConceptDescriptor("29545-1");
  }
}
