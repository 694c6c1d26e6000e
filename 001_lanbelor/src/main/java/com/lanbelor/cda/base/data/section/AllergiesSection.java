/*
 * Describes the allergies section as an entry section of Allergy entries; initSection appends
 * three fixed template identifiers, then sets the LOINC allergies code, and the constructors
 * forward unchanged to EntrySection.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class AllergiesSection extends EntrySection<Allergy> implements Serializable
{
	private static final long serialVersionUID = 6604146141513936721L;

	public AllergiesSection()
	{
		super();
	}
	
	public AllergiesSection(String strTitle, ConceptDescriptor objCode, ArrayList<Allergy> objAllergyList)
	{
        super(strTitle, objCode, objAllergyList);		
	}	

	@Override
	protected void initSection()
	{
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.13"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.2"));  
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.102"));	
		// Assigned after the identifiers and unconditionally, so any code the section held before
		// this hook ran is replaced.
		objCode = new ConceptDescriptor("48765-2", "Allergies, adverse reactions, alerts", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
