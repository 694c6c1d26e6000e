/*
 * Represents pregnancy history as an EntrySection of Pregnancy entries. initSection supplies a
 * single template identifier and a fixed section code.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Pregnancy;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pregnancy history section
 * It contains patient history of pregnancy
 */
public class PregnancyHistorySection extends EntrySection<Pregnancy> implements Serializable {
	/**
	 * Fixed identifier for Java serialization; changing it makes earlier serialized forms fail to
	 * load.
	 */
	private static final long serialVersionUID = 4123931610379664576L;

	/**
	 * Constructor
	 */
	public PregnancyHistorySection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objPregnancyList
	 */
	public PregnancyHistorySection(String strTitle,
							  	   ConceptDescriptor objCode,
							  	   ArrayList<Pregnancy> objPregnancyList) {
		// The title, code and pregnancy list are forwarded unchanged to EntrySection, with no null
		// or empty check here.
		super(strTitle, objCode, objPregnancyList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.4"));
		// Overwrites the code field rather than adding to it, unlike the template list above.
		this.objCode = new ConceptDescriptor("10162-6");
	}

}
