package com.lanbelor.constant;

/**
 * Values for the moodCode attribute, plus the code system they are reported under.
 */
public class ConstMoodCode
{
// CodeSystem: 2.16.840.1.113883.5.60 LanguageAbilityMode (Codes)
	
	/** Default Attribute */ 
	public static final String MoodCode = "moodCode";
	
	/**
	 * Code system identifier and name are kept together and should change together.
	 */
	public static final String CodeSystem = "2.16.840.1.113883.5.60";
	public static final String CodeSystemName = "LanguageAbilityMode";

	// Definition of an act
	public static final String Define = "DEF";
	
	// An act that has occurred
	public static final String Event =	"EVN";
	
	/**
	 * Shares the "EVN" start with Event. A prefix match on Event would also accept this value.
	 */
	public static final String EventCrt = "EVN.CRT";
	
	// An intent to do an act
	public static final String Intent = "INT";
	
	// A proposal of an act
	public static final String Proposal = "PRP";
	
	// A goal
	public static final String Goal = "GOL";
	
	// A promise to do an act
	public static final String Promise = "PRMS";
	
	// A request to do an act
	public static final String RQO = "RQO";
	
	// A request for an appointment
	public static final String AppointmentRequest = "ARQ";
}
