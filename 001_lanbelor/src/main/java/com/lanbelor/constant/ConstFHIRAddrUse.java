/*
 * String constants for the FHIR address use codes home, work, temp and old.
 */
package com.lanbelor.constant;

public class ConstFHIRAddrUse {
	public static final String Home = "home";
	public static final String Work = "work";
	public static final String Temp = "temp";
	public static final String Old = "old";	
}
