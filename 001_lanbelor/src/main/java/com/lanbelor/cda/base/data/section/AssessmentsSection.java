package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acuity assessments section
 * A clinical document section containing a set of observations that relate to an ED patient’s acuity.
 */
public class AssessmentsSection extends EntrySection<ObservationOrganizer> implements Serializable {
	/**
	 * Serialization identifier. Must stay constant for stored instances to deserialize.
	 */
	private static final long serialVersionUID = -2354610402202076707L;
	
	/**
	 * Constructor
	 */
	public AssessmentsSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objObservationOrganizerList
	 */
	public AssessmentsSection(String strTitle,
							  ConceptDescriptor objCode,
							  ArrayList<ObservationOrganizer> objObservationOrganizerList) {
		super(strTitle, objCode, objObservationOrganizerList);
	}

	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// Entries here are ObservationOrganizer. AcuityAssessmentSection, by contrast, holds plain
		// Observation entries.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.4"));
		// Overwrites objCode regardless of its earlier value.
		this.objCode = new ConceptDescriptor("51848-0");
	}

}
