/*
 * Narrative section for the plan of care. Its initSection, which the Section constructor calls,
 * adds two template identifiers and sets the LOINC code 18776-5.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

/**
 * Level 2 CDA structure : Plan of Care Section (CarePlanSection)
 *
 */
public class CarePlanSection extends NarrativeTextSection 
							 implements Serializable
{
	private static final long serialVersionUID = -9206321629444375618L;
	
	@Override 
	protected void initSection() {
		//Plan of care section template ids
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.31"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.10"));
		
		// Replaces any code that the Section constructor stored before it called initSection.
		objCode = new ConceptDescriptor("18776-5","Plan of care note","2.16.840.1.113883.6.1","LOINC");
	}
	
}
