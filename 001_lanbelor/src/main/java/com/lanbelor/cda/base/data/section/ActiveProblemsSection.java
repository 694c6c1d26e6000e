/*
 * Describes the problem-list section as an entry section holding Problem entries; its initSection
 * override appends three fixed template identifiers and sets a LOINC problem-list code, while both
 * constructors simply forward to EntrySection.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

public class ActiveProblemsSection extends EntrySection<Problem> implements Serializable
{
	private static final long serialVersionUID = -5615225084615968943L;

	public ActiveProblemsSection()
	{
		super();
	}
	
	public ActiveProblemsSection(String strTitle, ConceptDescriptor objCode, ArrayList<Problem> objProblemList)
	{
        super(strTitle, objCode, objProblemList);		
	}	

	@Override
	protected void initSection()
	{
		// Appends to the inherited list, so it must already exist; each repeated call adds the
		// three identifiers again.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.6"));
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.11"));  
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.103"));	
		objCode = new ConceptDescriptor("11450-4", "Problem List", "2.16.840.1.113883.6.1", "LOINC");			
	}
}
