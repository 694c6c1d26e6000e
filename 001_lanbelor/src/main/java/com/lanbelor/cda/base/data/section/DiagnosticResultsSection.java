package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Section for diagnostic results
 * A clinical document section which documents one or more diagnostic or therapeutic procedures or is
 *  the interpretation.
 */
public class DiagnosticResultsSection extends EntrySection<ObservationOrganizer> implements Serializable {
	/**
	 * Serialization identifier. Must stay unchanged for existing serialized data to load.
	 */
	private static final long serialVersionUID = -808953977456220173L;

	/**
	 * Constructor
	 */
	public DiagnosticResultsSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objDiagnosticResultList
	 */
	public DiagnosticResultsSection(String strTitle,
									ConceptDescriptor objCode, 
									ArrayList<ObservationOrganizer> objDiagnosticResultList) {
		super(strTitle, objCode, objDiagnosticResultList);
	}
	
	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// The only template identifier here. It differs from CodedResultsSection's, although both
		// sections set the same code.
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.14"));
		// Identical to the code CodedResultsSection assigns. Any prior objCode is overwritten.
		this.objCode = new ConceptDescriptor("30954-2");
	}

}
