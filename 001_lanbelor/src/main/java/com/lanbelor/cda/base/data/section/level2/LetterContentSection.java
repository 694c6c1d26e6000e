package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * This class supports the Letter Content Section content module.
 * <p/> 
 * <b>Template Name:</b> Letter Content Section<br/>
 * <b>Description:</b> The body of a letter<br/>
 * <b>Template Id:</b> 1.2.40.0.34.11.1.2.1<br/>
 * <b>Object Identifiers:</b> 2.16.840.1.113883, 1.3.6.1.4.1 <br/>
 * Map to the following concepts...
 * <ul>
 *   <li>BRIEFT: Letter content</li>
 * </ul>
 * <p/>
 * <b>Constraints:</b>
 * <p/>
 * A clinical letter MUST contain only one section containing the letter prose.  The section MUST be identified by
 * a section/code containing the BRIEFT code and be coded to the section/id Letter Content Module.
 * 
 */
public class LetterContentSection extends NarrativeTextSection implements Serializable {
  /**
   * The serialized form is tied to this value, so changing it stops stored LetterContentSection
   * objects from deserializing. The class declares no fields, so only the template id and the
   * BRIEFT code set by initSection make it different from its base class.
   */
  private static final long serialVersionUID = 7369464273201995790L;
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void initSection() {
    // Define the template id
    this.objTemplateIdList.add(new Identifier("1.2.40.0.34.11.1.2.1"));

    // Create the concept code - for content section
    this.objCode = new ConceptDescriptor("BRIEFT");
  }
}
