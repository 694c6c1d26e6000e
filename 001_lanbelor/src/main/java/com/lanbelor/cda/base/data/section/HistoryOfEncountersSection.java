/*
 * Describes the encounter-history section as an entry section of Encounters objects; initSection
 * appends one template identifier and sets a LOINC encounter-history code, and both constructors
 * forward to EntrySection.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Encounters;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryOfEncountersSection extends EntrySection<Encounters> implements Serializable
{
	private static final long serialVersionUID = 5934905389037620421L;

	public HistoryOfEncountersSection()
	{
		super();
	}
	
	public HistoryOfEncountersSection(String strTitle, ConceptDescriptor objCode, ArrayList<Encounters> objEncountersList)
	{
        super(strTitle, objCode, objEncountersList);		
	}	

	@Override
	protected void initSection()
	{
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.3"));
		// Set unconditionally, replacing any code the section held before this hook ran.
		objCode = new ConceptDescriptor("46240-8", "History of Encounters", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
