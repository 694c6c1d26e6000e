/*
 * Narrative section for hospital discharge instructions. Its initSection, which the Section
 * constructor calls, adds one template id and sets the code.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * Level 2 CDA structure : Hospital Discharge Instructions (HospitalDischargeInstructionsSection)
 *
 */
public class HospitalDischargeInstructionsSection extends NarrativeTextSection 
												   implements Serializable
{

	private static final long serialVersionUID = 8109272173796432414L;
	
	@Override 
	protected void initSection() {
		//Hospital discharge instructions section template id
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.22.2.41"));
			
		// Only the code value is passed, without the display text and code system that the sibling
		// sections supply.
		objCode = new ConceptDescriptor("8653-8");
		
	}
}
