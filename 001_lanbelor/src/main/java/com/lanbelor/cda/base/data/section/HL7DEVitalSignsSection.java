/*
 * Describes a vital-signs entry section of HL7DEVitalSign entries whose initSection appends two
 * template identifiers and fixes both the title and the code, instead of the code alone as in its
 * sibling sections.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.HL7DEVitalSign;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class HL7DEVitalSignsSection extends EntrySection<HL7DEVitalSign> implements Serializable
{
	private static final long serialVersionUID = -3990312162824426231L;

	public HL7DEVitalSignsSection()
	{
		super();
	}
	
	public HL7DEVitalSignsSection(String strTitle, ConceptDescriptor objCode, ArrayList<HL7DEVitalSign> objCodedVitalSignsList)
	{
        super(strTitle, objCode, objCodedVitalSignsList);		
	}	

	@Override
	protected void initSection()
	{
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.25"));
		objTemplateIdList.add(new Identifier("1.2.276.0.76.10.3044"));  
		strTitle = "Vitalparameter";				
		// Built from the code value only, with no display name or code system given.
		objCode = new ConceptDescriptor("8716-3");			
	}
}
