package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the HITSP SurgeriesListSection.
 * <p/> 
 * <b>Template Name:</b> SurgeriesListSection<br/>
 * <b>Description:</b> Surgeries List</br>
 * <b>Template Id:</b> 1.3.6.1.4.1.19376.1.5.3.1.3.11<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following IHTSDO concepts...
 * <ul>
 *   <li>LOINC 47519-4: History of Procedures</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * The HITSP Surgeries List Section is a structured section (1.3.6.1.4.1.19376.1.5.3.1.3.11) defined as a
 * subclass of the HL7 Procedures Section Type (2.16.840.1.113883.10.20.1.12). This is a specialized version of
 * the CCD Surgeries List Section, for the specific case of the Surgeries List.
 * <p/>
 * Specialization Of: 2.16.840.1.113883.3.88.11.32.1 (Surgeries)<br/>
 * Conforms To: 2.16.840.1.113883.10.20.1.12 (CCD Procedures Section)<br/>
 * <p/>
 * <b>Content</b>
 * <p/>
 * The purpose of the surgeries list section is to provide a narrative description and provide targeted index to
 * all surgical procedures that have historically occurred to a patient.
 * 
 */
public class SurgeriesListSection extends NarrativeTextSection implements Serializable {
  /**
   * A changed serialVersionUID makes older SurgeriesListSection objects fail to deserialize.
   * initSection appends two ids in a set order: the 1.3.6.1.4.1.19376.1.5.3.1.3.11 id, then the
   * CCD Procedures id 2.16.840.1.113883.10.20.1.12. The Javadoc's specialization id
   * 2.16.840.1.113883.3.88.11.32.1 is not among them. Code 47519-4 replaces any earlier objCode.
   */
  private static final long serialVersionUID = -548776041964769472L;
  
  /**
   * {@inheritDoc}
   */
  @Override protected void initSection() {
    // Define the template id for the Surgeries List
    this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.11"));

    // Define template id associated with CCD Procedures Section
    this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.12"));

    // Create the concept code - for Surgeries List Section
    this.objCode = new ConceptDescriptor("47519-4");
  }
}
