package com.lanbelor.valueset.model.interfaces;

/**
 * Stand-in for the scheme set view of a code system of the maker's terminology library (not
 * served by any registry): the scheme sets of one code system definition, in one language.
 */
public interface SchemeSetSystem {

	/**
	 * @return The scheme set, or <code>null</code> if this code system does not hold it
	 */
	SchemeSet schemeSet(SchemeSetDefinition objSchemeSetDefinition);

	/**
	 * @return The scheme set; never <code>null</code>
	 * @throws java.util.NoSuchElementException if this code system does not hold it
	 */
	SchemeSet schemeSetNN(SchemeSetDefinition objSchemeSetDefinition);

	/**
	 * @return The code of the scheme set, or <code>null</code> if the scheme set or the code is unknown
	 */
	Code code(SchemeSetDefinition objSchemeSetDefinition, String strCode);
}
