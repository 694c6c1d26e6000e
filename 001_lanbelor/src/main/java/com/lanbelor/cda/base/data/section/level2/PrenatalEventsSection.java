package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP PrenatalEventsSection.
 * <p/>
 * <b>Template Name:</b> PrenatalEventsSection<br/>
 * <b>Description:</b> A list of the prenatal events and progress notes regarding this patient during pregnancy.</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.1.21.2.2<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 57073-9: Pregnancy events and note panel</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Prenatal Events Panel Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.1.21.2.2) defined as a
 * subclass of the HITSP Problem List Section Type (1.3.6.1.4.1.19376.1.5.3.1.3.5 or 2.16.840.1.113883.10.20.1.11).
 * This is a specialized version of the HITSP Problem List Section, for the Specific case of the Prenatal Events Panel.
 * <p/>
 * Specialization Of: HITSP Problems Section Type<br/>
 * Conforms To: HITSP Problems Section Requirements for LOINC, as described in §2.2.2.2 and §2.2.3 of this Volume<br/>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The Prenatal Events Panel Section is used to capture information about known occurrences during a pregnancy.
 * The Prenatal Events Panel section belongs to the Prenatal Mothers Functional Status Problem List Template type.
 * The Prenatal Events Panel shall conform to all requirements as set forth by the HITSP Narrative Section.
 * The Prenatal Events Panel Section SHALL be defined as a subclass of the HITSP Functional Status Problem List Section:
 * 1.3.6.1.4.1.19376.1.5.3.1.3.18.
 * 
 */
public class PrenatalEventsSection extends NarrativeTextSection implements Serializable {
  /**
   * Keep this number stable for existing serialized PrenatalEventsSection objects. The Javadoc
   * cites several parent ids (1.3.6.1.4.1.19376.1.5.3.1.3.5, 2.16.840.1.113883.10.20.1.11 and
   * .1.3.18), but initSection adds only 1.3.6.1.4.1.19376.1.5.3.1.1.21.2.2. It also overwrites
   * objCode with 57073-9. Only that one id marks this section's type in the template list.
   */
  private static final long serialVersionUID = -3495019643738200932L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id for the Prenatal Events
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.2"));

    // Create the concept code - for Prenatal Events Section
    this.objCode = new ConceptDescriptor("57073-9");
  }
}
