/*
 * Describes the coded results section, an entry section over plain Entry objects whose initSection
 * appends a single template identifier and sets a LOINC studies-summary code; the constructors
 * forward to EntrySection.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class CodedResultsSection extends EntrySection<Entry> implements Serializable
{
	private static final long serialVersionUID = 942294714566727589L;

	public CodedResultsSection()
	{
		super();
	}
	
	public CodedResultsSection(String strTitle, ConceptDescriptor objCode, ArrayList<Entry> objCodedResultsList)
	{
        super(strTitle, objCode, objCodedResultsList);		
	}	

	@Override
	protected void initSection()
	{
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.28"));
		// Unconditionally replaces any code the section held before this hook ran.
		objCode = new ConceptDescriptor("30954-2", "STUDIES SUMMARY", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
