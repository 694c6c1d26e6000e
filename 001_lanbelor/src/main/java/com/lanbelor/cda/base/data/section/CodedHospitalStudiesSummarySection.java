package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hospital Studies Summary Section
 * The hospital studies summary section provides a narrative summary, headed by the label "Narrative", 
 *  of the key findings and advice from all clinical notes, results, and other reports related to 
 *  hospitalized care.
 */
public class CodedHospitalStudiesSummarySection extends EntrySection<CodedResult> implements Serializable {
	/**
	 * Serialization identifier. It must not change, or instances serialized before will not
	 * deserialize.
	 */
	private static final long serialVersionUID = -4239615071633640067L;

	/**
	 * Constructor
	 */
	public CodedHospitalStudiesSummarySection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objCodedResultList
	 */
	public CodedHospitalStudiesSummarySection(String strTitle,
											  ConceptDescriptor objCode, 
											  ArrayList<CodedResult> objCodedResultList) {
		super(strTitle, objCode, objCodedResultList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Two template identifiers, appended in this order. A second call of the hook duplicates
		// them.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.29"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.30"));
		// Overwrites objCode, discarding the value it held before this call.
		this.objCode = new ConceptDescriptor("11493-4");
	}

}
