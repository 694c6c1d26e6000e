/*
 * Describes a health-concerns section over plain Entry objects; initSection appends one template
 * identifier and sets a LOINC health-concerns code, and the constructors forward to EntrySection
 * unchanged.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthConcernsSection extends EntrySection<Entry> implements Serializable
{
	private static final long serialVersionUID = 942294714566727589L;

	public HealthConcernsSection()
	{
		super();
	}
	
	/**
	 * The list argument is stored by reference in EntrySection, so later changes by the caller
	 * show in this section.
	 */
	public HealthConcernsSection(String strTitle, ConceptDescriptor objCode, ArrayList<Entry> objCodedResultsList)
	{
        super(strTitle, objCode, objCodedResultsList);		
	}	

	@Override
	protected void initSection()
	{
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.22.2.58"));
		objCode = new ConceptDescriptor("75310-3", "HEALTH CONCERNS DOCUMENT", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
