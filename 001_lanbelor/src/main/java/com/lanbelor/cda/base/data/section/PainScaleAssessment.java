package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.util.ArrayList;

/**
 * Pain Scale Assessment section
 * It contains the observation for a pain scale assessment
 */
public class PainScaleAssessment extends EntrySection<Observation> {
	//serialization identifier	
	private static final long serialVersionUID = -5980095364521993879L;

	/**
	 * Constructor
	 */
	public PainScaleAssessment() {
	
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objObservationList
	 */
	public PainScaleAssessment(String strTitle,
								 		ConceptDescriptor objCode,
								 		ArrayList<Observation> objObservationList) {
			// Passes everything through to the base constructor. The no-argument constructor
			// above, despite its empty body, still runs the superclass no-argument constructor
			// implicitly.
			super(strTitle, objCode, objObservationList);
	}
	
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Single template identifier. It is appended, not replacing earlier entries.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.12.2.2"));
		// Replaces any section code already set on objCode.
		this.objCode = new ConceptDescriptor("38208-5");
	}

}
