package com.lanbelor.codesystem.model;

/**
 * Stand-in for the code system definitions of the maker's terminology library (not served by any
 * registry): names the code systems whose scheme sets (value sets) are read from the data file
 * <code>com/lanbelor/valueset/valuesets.txt</code> by
 * {@link com.lanbelor.valueset.model.access.SchemeSetAccess}.
 * Each {@link com.lanbelor.valueset.model.interfaces.SchemeSetDefinition} belongs to one of them.
 */
public enum CSDefinition {

	/** XDS metadata codes (class, type, format, practice setting, facility, confidentiality, ...) */
	XdsCodes,
	/** Codes of the patient's demographics (gender, marital status, religion, race, nationality) */
	PatientDemographics,
	/** Geographic administrative units (cities, municipalities) */
	GeoAdminUnits,
	/** Clinical codes of CDA documents (section types, statuses, interpretations, HL7 code systems) */
	ClinicalCodes,
	/** General configuration; it holds no scheme sets */
	general;
}
