package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nursing section for acuity assessment
 * A record of nursing findings when a patient’s illness is initially assessed 
 *  to determine their relative level of illness acuity. The nurse may reassess 
 *  the patient's acuity and record an additional set of findings.
 */
public class AcuityAssessmentSection extends EntrySection<Observation> implements Serializable {
	/**
	 * Serialization identifier. Keep it fixed or previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 4122241429022574266L;

	/**
	 * Constructor
	 */
	public AcuityAssessmentSection() {	
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objObservationList
	 */
	public AcuityAssessmentSection(String strTitle,
			 					   ConceptDescriptor objCode,
								   ArrayList<Observation> objObservationList) {
		super(strTitle, objCode, objObservationList);
	}

	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// This section has a single template identifier. It is appended, and nothing here removes
		// earlier entries.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.2"));
		// Overwrites objCode, so any value the field held before this call is lost.
		this.objCode = new ConceptDescriptor("11283-9");
	}

}
