package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Concrete class for Coded Family Medical History Section
 * 
 * Sample CDA Sections
 * Family History Section   10157-6 OID: 1.3.6.1.4.1.19376.1.5.3.1.3.14
 */

/**
 * @category Coded Family Medical History Section
 */
public class CodedFamilyMedicalHistorySection extends EntrySection<ObservationOrganizer> implements Serializable {
	/**
	 * Serialization identifier. Altering it breaks deserialization of existing serialized
	 * instances.
	 */
	private static final long serialVersionUID = 3670358927431291557L;

	/**
	 * Constructor
	 */
	public CodedFamilyMedicalHistorySection() {
		super();		
	}
	
	/**
	 * Constructor 
	 * @param strTitle
	 * @param objCode
	 * @param objObservationOrganizerList
	 */
	public CodedFamilyMedicalHistorySection(String strTitle,
											ConceptDescriptor objCode,
											ArrayList<ObservationOrganizer> objObservationOrganizerList) {
		super(strTitle, objCode, objObservationOrganizerList);
	}
	
	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// The class comment names only the ...3.14 identifier. Here ...3.15 is added ahead of it,
		// followed by a third identifier.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.15"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.14"));	
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.4"));
		// Matches the section code given in the class comment. Any earlier objCode is replaced.
		this.objCode = new ConceptDescriptor("10157-6");	
	}


}
