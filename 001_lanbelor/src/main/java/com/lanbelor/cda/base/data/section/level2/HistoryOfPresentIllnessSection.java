package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * Level 2 CDA structure : History of Present Illness (HistoryOfPresentIllnessSection)
 *
 */

public class HistoryOfPresentIllnessSection extends NarrativeTextSection 
											implements Serializable
{
	private static final long serialVersionUID = 9011489227299506223L;
	
	/**
	 * Called from the Section constructor before this class's fields are initialised, so it may
	 * use only fields that Section sets. The code here replaces any that was passed in.
	 */
	@Override 
	protected void initSection() {
		//History of present illness section template id
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.4"));
			
		objCode = new ConceptDescriptor("10164-2","History of Present Illness","2.16.840.1.113883.6.1","LOINC");
	}
}
