package com.lanbelor.valueset.model.interfaces;

/**
 * Stand-in for a code of a scheme set of the maker's terminology library (not served by any
 * registry): the code, its display in the language of the access, its attributes and its code
 * system.
 */
public interface Code {

	String getCode();

	/**
	 * @return The display in the language of the access, else the English one
	 */
	String getDisplay();

	/**
	 * @return The attribute's value in the language of the access, else its plain value, else <code>null</code>
	 */
	String getAttrVal(String strName);

	CodeSystem codeSystem();

	/**
	 * @return The coding scheme (the OID of the code system), as XDS metadata name it
	 */
	String getCodingScheme();
}
