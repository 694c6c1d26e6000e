package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Health Insurance section
 * Insurance programs may represent actual legal insurance relationships 
 * (i.e. contractual obligations between the client and insurer) 
 * or be public benefit programs (e.g. government programs) 
 * with prescribed characteristics (e.g. covered services for an eligible population).
 */
public class PayersSection extends EntrySection<Payer> implements Serializable {
	/**
	 * Serialization identifier. Keep it unchanged or previously serialized instances will not
	 * load.
	 */
	private static final long serialVersionUID = -6156417255964591675L;

	/**
	 * Constructor
	 */
	public PayersSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objPayerList
	 */
	public PayersSection(String strTitle,
						 ConceptDescriptor objCode,
						 ArrayList<Payer> objPayerList) {
		super(strTitle, objCode, objPayerList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Two template identifiers, appended in this order. Nothing here clears the list, so a
		// repeat call duplicates them.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.7"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.9"));
		// Assigns the section code, overwriting any earlier objCode.
		this.objCode = new ConceptDescriptor("48768-6");
	}

}
