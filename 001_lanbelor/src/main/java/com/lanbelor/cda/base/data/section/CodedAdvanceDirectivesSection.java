package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Advance Directives Section
 * A required alternate code entry for the Advance Directives Section 
 *  for encoding the up-to-date advance directives information.
 */
public class CodedAdvanceDirectivesSection extends EntrySection<Observation> implements Serializable {
	/**
	 * Serialization identifier. Keep it stable so earlier serialized sections still load.
	 */
	private static final long serialVersionUID = 3162059673563237073L;
	
	/**
	 * Constructor
	 */
	public CodedAdvanceDirectivesSection() {	
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objObservationList
	 */
	public CodedAdvanceDirectivesSection(String strTitle,
										 ConceptDescriptor objCode,
										 ArrayList<Observation> objObservationList) {
		super(strTitle, objCode, objObservationList);
	}

	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Three template identifiers, appended in order. Nothing here clears the list, so a repeat
		// call adds them again.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.35"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.34"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.1"));
		// Assigns the section code, replacing any previous objCode.
		this.objCode = new ConceptDescriptor("42348-3");
	}

}
