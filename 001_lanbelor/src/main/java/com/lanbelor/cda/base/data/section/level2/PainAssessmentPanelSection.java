package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP PainAssessmentPanelSection.
 * <p/> 
 * <b>Template Name:</b> PainAssessmentPanelSection<br/>
 * <b>Description:</b> Pain Assessment Panel</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 38212-7: Pain assessment panel</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Pain Assessment Panel Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4) defined as a
 * subclass of the HITSP Functional Status Problem List Section Type (1.3.6.1.4.1.19376.1.5.3.1.3.19). This is a
 * specialized version of the HITSP Functional Status Problem List Section, for the Specific case of Pain Assessment.
 * <p/>
 * Specialization Of: HITSP Functional Status Problem List Section<br/>
 * Conforms To: HITSP Functional Status Problem List Section Requirements for [LOINC], as described in 2.2.2.2 and 2.2.3
 * of this Volume
 * <p/>
 * Constraints:
 * <ul>
 *   <li>This Section MUST conform to the HITSP Functional Status Problem List Section Requirements for a specific
 *   Standard Terminology, as described in §2.2.2.2 and §2.2.3 of this Volume;</li>
 *   <li>This Section MUST conform to the conditional requirements specified in §2.2., for any Relevant Entities
 *   referenced in this Section; and</li>
 *   <li>The Pain Assessment Panel Section SHALL be defined as a subclass of the HITSP Functional Status Problem List
 *   Section: 1.3.6.1.4.1.19376.1.5.3.1.3.18.</li>
 * </ul>
 * <p/>
 * <b>Plan of Care: No Plan of Care Section defined for this Section in this Volume.</b>
 * 
 */
public class PainAssessmentPanelSection extends NarrativeTextSection implements Serializable {
  /**
   * Altering this value breaks reading of PainAssessmentPanelSection objects serialized before.
   * The Javadoc calls this a subclass of the Functional Status Problem List Section, yet the class
   * extends NarrativeTextSection. initSection adds only its own 1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4
   * id, and neither parent id named in the Javadoc appears in objTemplateIdList. The code set is
   * 38212-7.
   */
  private static final long serialVersionUID = -6736898158168992907L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Pain Assessment Panel
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4"));

    // Create the concept code - for Pain Assessment Panel Section
    this.objCode = new ConceptDescriptor("38212-7");
  }
}
