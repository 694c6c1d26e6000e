package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP PresentIllnessSection.
 * <p/> 
 * <b>Template Name:</b> PresentIllnessSection<br/>
 * <b>Description:</b> History of Present Illness</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.3.4<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 10164-2 - History of present illness Narrative</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP History of Present Illness Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.3.4) defined as a
 * subclass of the HL7 HistoryOfPresentIllness Section Type (2.16.840.1.113883.10.20.1.4). This is a specialized
 * version of the CCD History of Present Illness Section, for the Specific case of the History of Present Illness.
 * <p/>
 * Constraints:
 * <ul>
 *      <li>This Section MUST conform to the General Document requirements defined in §2.2.2.1 of this Volume</li>
 * </ul>
 * <p/>
 * <b>Plan of Care</b>
 * <p/>
 * This section can contain a Plan of Care module as described in §2.2.4.3 of this Volume.
 * 
 */
public class PresentIllnessSection extends NarrativeTextSection implements Serializable {
  /**
   * A different serialVersionUID makes earlier serialized PresentIllnessSection objects
   * unreadable. The Javadoc names the CCD History of Present Illness id
   * 2.16.840.1.113883.10.20.1.4, but initSection adds only 1.3.6.1.4.1.19376.1.5.3.1.3.4, unlike
   * the sections here that also list a CCD id. The code assigned is 10164-2.
   */
  private static final long serialVersionUID = -6382060520883979702L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the History of Present Illness Section
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.4"));

    // Create the concept code - for History of Present Illness Section
    this.objCode = new ConceptDescriptor("10164-2");
  }

}
