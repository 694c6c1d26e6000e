/*
 * Holds the telecom attribute names, the scheme prefixes that start a telecom value, and two
 * separate sets of use codes.
 */
package com.lanbelor.constant;

/**
 * Attributes and values from General Data Type - Communication Address
 */
public class ConstTelecom 
{
	// Default Attributes
	public static final String Telecom = "telecom";
	public static final String Value = "value";
	public static final String Use = "use";
	
	// Default Attribute Values
	public static final String Telephone = "tel:";
	/**
	 * Like Telephone, each prefix already ends with a colon, so the address text is appended with
	 * no separator.
	 */
	public static final String Mail = "mailto:";
	public static final String InstantMassaging = "im:";
	public static final String Website = "http:";

	// Use Values
	// Primary Types
	public static final String AnsweringService = "AS";
	/**
	 * These short use codes and the three-letter HL7 use codes below are independent strings, and
	 * this class defines no mapping between the two sets.
	 */
	public static final String EmergencyContact = "EC";
	public static final String Home = "H";
	public static final String MobileContact = "MC";
	public static final String Pager = "PG";
	public static final String PrimaryHome = "HP";
	public static final String VacationHome = "HV";
	public static final String WorkPlace = "WP";
	
	// HL7 Use Values
	public static final String HL7AnsweringServiceNumber = "ASN";
	public static final String HL7BeeperNumber = "BPN";
	public static final String HL7EmergencyNumber = "EMR";
	public static final String HL7NetworkAddress = "NET";
	public static final String HL7OtherResidenceNumber = "ORN";
	public static final String HL7PrimaryResidenceNumber = "PRN";
	public static final String HL7VacationHomeNumber = "VHN";
	public static final String HL7WorkNumber = "WPN";

}
