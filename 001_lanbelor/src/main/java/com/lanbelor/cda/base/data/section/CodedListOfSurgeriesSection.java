/*
 * Defines a section whose entries are CodedResult items. initSection supplies its fixed template
 * identifiers and section code, while both constructors hand the title, code and entry list up to
 * EntrySection without changing them.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Surgical Operations section 
 * It contains patient history of surgical operations
 */
public class CodedListOfSurgeriesSection extends EntrySection<CodedResult> implements Serializable {
	/**
	 * Fixed serialization identifier; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2338520257421077977L;

	/**
	 * Constructor
	 */
	public CodedListOfSurgeriesSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objCodedResultList
	 */
	public CodedListOfSurgeriesSection(String strTitle,
									   ConceptDescriptor objCode, 
									   ArrayList<CodedResult> objCodedResultList) {
		// The list reference is passed on as given, and nothing in this class checks it for null
		// or emptiness.
		super(strTitle, objCode, objCodedResultList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Appends three template identifiers, in this fixed order, onto the inherited list rather
		// than replacing its contents.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.11"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.12"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.12"));
		this.objCode = new ConceptDescriptor("47519-4");
	}

}
