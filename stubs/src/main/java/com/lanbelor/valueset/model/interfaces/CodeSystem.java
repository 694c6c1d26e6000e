package com.lanbelor.valueset.model.interfaces;

/**
 * Stand-in for the code system of a code of the maker's terminology library (not served by any
 * registry), e.g. LOINC: its OID, name, version and attributes (<code>fhirSystem</code>).
 */
public interface CodeSystem {

	/**
	 * @return The OID of the code system
	 */
	String code();

	String name();

	/**
	 * @return The version, or "" if none is given
	 */
	String version();

	/**
	 * @return The attribute's value, or <code>null</code>
	 */
	String getAttrVal(String strName);
}
