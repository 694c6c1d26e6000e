package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.ImmunizationRecommendation;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Immunization Recommendations section
 * It contains the summarized recommendations pertaining to a patient having upcoming or overdue immunizations.
 */
public class ImmunizationRecommendationsSection extends EntrySection<ImmunizationRecommendation> implements Serializable {
	/**
	 * Serialization identifier. Changing it makes earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = -1183734286588680727L;

	/**
	 * Constructor
	 */
	public ImmunizationRecommendationsSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objImmunizationRecommendationList
	 */
	public ImmunizationRecommendationsSection(String strTitle,
											  ConceptDescriptor objCode,
											  ArrayList<ImmunizationRecommendation> objImmunizationRecommendationList) {
		// The recommendation list is forwarded to the base constructor as given.
		super(strTitle, objCode, objImmunizationRecommendationList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {			
		// Single template identifier, appended without clearing the list first.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.18.3.1"));
		// Replaces any section code previously held in objCode.
		this.objCode = new ConceptDescriptor("18776-5");
	}

}
