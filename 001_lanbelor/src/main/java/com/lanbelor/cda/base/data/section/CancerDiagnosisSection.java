package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Concrete class for Cancer Diagnosis Section, a kind of Diagnosis Section
 * It records the history of cancer diagnosis
 */

/**
 * @category Cancer Diagnosis Section
 */
public class CancerDiagnosisSection extends EntrySection<CancerDiagnosis> implements Serializable {
	/**
	 * Serialization identifier. Changing it invalidates instances serialized before.
	 */
	private static final long serialVersionUID = 8229045373592744251L;
	
	/**
	 * Constructor
	 */
	public CancerDiagnosisSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objCancerDiagnosisList
	 */
	public CancerDiagnosisSection(String strTitle, 
			                      ConceptDescriptor objCode,
								  ArrayList<CancerDiagnosis> objCancerDiagnosisList) {
		// The diagnosis list is handed to the base constructor unchanged.
		super(strTitle, objCode, objCancerDiagnosisList);
	}

	
	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// The first two identifiers are the same strings ActiveProblemsSection adds. Only the
		// third differs between the two sections.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.6"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.11"));	
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.7.3.1.3.14.1"));
		this.objCode = new ConceptDescriptor("xxxxx-x");	
	}

}
