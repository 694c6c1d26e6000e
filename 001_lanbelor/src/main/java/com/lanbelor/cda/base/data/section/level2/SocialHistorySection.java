/*
 * Narrative section for social history. Its initSection, which the Section constructor calls,
 * appends two template identifiers and sets the LOINC code 29762-2.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * Level 2 CDA structure : Social History Section (SocialHistorySection)
 *
 */
public class SocialHistorySection extends NarrativeTextSection 
								   implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6068068487183786984L;
	
	@Override 
	protected void initSection() {
		//Social history section template ids
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.16"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.15"));
			
		objCode = new ConceptDescriptor("29762-2", "SOCIAL HISTORY", "2.16.840.1.113883.6.1", "LOINC");
	}
}
