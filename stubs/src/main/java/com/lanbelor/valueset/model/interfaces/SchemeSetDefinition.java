package com.lanbelor.valueset.model.interfaces;

import com.lanbelor.codesystem.model.CSDefinition;

/**
 * Stand-in for the scheme set (value set) names of the maker's terminology library (not served by
 * any registry). Each constant names a section of the data file
 * <code>com/lanbelor/valueset/valuesets.txt</code> and the code system definition that holds it.
 */
public enum SchemeSetDefinition {

	ClassCodes(CSDefinition.XdsCodes),
	TypeCodes(CSDefinition.XdsCodes),
	FormatCodes(CSDefinition.XdsCodes),
	EventCodes(CSDefinition.XdsCodes),
	ContentTypeCodes(CSDefinition.XdsCodes),
	FolderCodes(CSDefinition.XdsCodes),
	PracticeSettingCode(CSDefinition.XdsCodes),
	HealthcareFacilityTypeCode(CSDefinition.XdsCodes),
	ConfidentialityCode(CSDefinition.XdsCodes),
	Gender(CSDefinition.PatientDemographics),
	MaritalStatus(CSDefinition.PatientDemographics),
	Religion(CSDefinition.PatientDemographics),
	Race(CSDefinition.PatientDemographics),
	Nationality(CSDefinition.PatientDemographics),
	Cities(CSDefinition.GeoAdminUnits),
	Municipality(CSDefinition.GeoAdminUnits),
	SectionTypeCodes(CSDefinition.ClinicalCodes),
	HL7ObservationInterpretation(CSDefinition.ClinicalCodes),
	HL7CodeSystem(CSDefinition.ClinicalCodes),
	ObservationStatus(CSDefinition.ClinicalCodes),
	DiagnosticReportStatus(CSDefinition.ClinicalCodes),
	CompositionStatus(CSDefinition.ClinicalCodes);

	private CSDefinition objCSDefinition;

	private SchemeSetDefinition(CSDefinition objCSDefinition) {
		this.objCSDefinition = objCSDefinition;
	}

	/**
	 * @return The code system definition that holds this scheme set
	 */
	public CSDefinition getCSDefinition() {
		return objCSDefinition;
	}
}
