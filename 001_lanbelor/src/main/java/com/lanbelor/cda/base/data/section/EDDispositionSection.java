/*
 * Models the encounter disposition section as an EntrySection of EncounterDisposition entries.
 * initSection adds a single template identifier and sets a fixed section code.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.EncounterDisposition;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ED Disposition Section
 * It contains the disposition of the ED encounter
 */
public class EDDispositionSection extends EntrySection<EncounterDisposition> implements Serializable {
	/**
	 * Pinned so serialized forms stay readable; altering it breaks deserialization of stored
	 * instances.
	 */
	private static final long serialVersionUID = 4071837649916725184L;

	/**
	 * Constructor
	 */
	public EDDispositionSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objEncounterDispositionList
	 */
	public EDDispositionSection(String strTitle,
								ConceptDescriptor objCode,
								ArrayList<EncounterDisposition> objEncounterDispositionList) {
		// The list is passed on as given; nothing here checks it for null or emptiness.
		super(strTitle, objCode, objEncounterDispositionList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Unlike the sections that add several template identifiers, this one adds only one.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.10"));
		this.objCode = new ConceptDescriptor("11302-7");
	}

}
