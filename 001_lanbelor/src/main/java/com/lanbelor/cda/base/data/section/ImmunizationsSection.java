/*
 * Describes the immunizations section as an entry section of Immunization entries; initSection
 * appends two fixed template identifiers and sets a LOINC immunization-history code, and both
 * constructors forward to EntrySection.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Immunization;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class ImmunizationsSection extends EntrySection<Immunization> implements Serializable
{
	private static final long serialVersionUID = -3157242351065585959L;

	public ImmunizationsSection()
	{
		super();
	}
	
	public ImmunizationsSection(String strTitle, ConceptDescriptor objCode, ArrayList<Immunization> objEntryList)
	{
        super(strTitle, objCode, objEntryList);		
	}	

	@Override
	protected void initSection()
	{
		// Appends to the inherited template list, which must already exist; running the hook twice
		// would list each identifier twice.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.23"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.6"));  
		objCode = new ConceptDescriptor("11369-6", "HISTORY OF IMMUNIZATIONS", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
