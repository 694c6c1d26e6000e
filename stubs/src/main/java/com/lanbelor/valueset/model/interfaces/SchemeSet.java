package com.lanbelor.valueset.model.interfaces;

/**
 * Stand-in for a scheme set (value set) of the maker's terminology library (not served by any
 * registry).
 */
public interface SchemeSet {

	/**
	 * @return The code, or <code>null</code> if the scheme set does not hold it
	 */
	Code getCode(String strCode);
}
