package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.EDDObservation;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Obstetric Estimated Due Date section
 * An EDD section is the section of the C-CDA document that communicates the patient's current estimated due date. 
 * The section consists of a single entry for the current EDD.
 */
public class EstimatedDeliveryDateSection extends EntrySection<EDDObservation> implements Serializable {
	/**
	 * Serialization identifier. Keep it fixed so previously stored instances remain readable.
	 */
	private static final long serialVersionUID = -1515622881443754608L;

	/**
	 * Constructor
	 */
	public EstimatedDeliveryDateSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objEDDObservationList
	 */
	public EstimatedDeliveryDateSection(String strTitle,
								 		ConceptDescriptor objCode,
								 		ArrayList<EDDObservation> objEDDObservationList) {
			// The whole list is passed to the base constructor. No entry count is checked in this
			// class.
			super(strTitle, objCode, objEDDObservationList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Single template identifier. A repeated call of this hook appends it again.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.11.2.2.1"));
		// Overwrites objCode, so its earlier value is lost.
		this.objCode = new ConceptDescriptor("57060-6");
	}

}
