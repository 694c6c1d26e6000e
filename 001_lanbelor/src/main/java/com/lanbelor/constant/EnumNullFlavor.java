package com.lanbelor.constant;

/**
 * Collection of the allowed NullFlavor values. These values are defined by the 
 * code system: 2.16.840.1.113883.5.1008 HL7 nullFlavor (Codes).
 */
public enum EnumNullFlavor 
{
	/**
	 * Each constant pairs the code written to the nullFlavor attribute with a description.
	 */
	NoInformation("NI", "No Information"),
	Invalid("INV", "Invalid"),
	Derived("DER", "Derived"),
	Other("OTH", "Other"),
	NegativeInfinity("NINF", "NegativeInfinity"), // Negative Infinity (for QTY Numbers)
	PositiveInfinity("PINF", "PositiveInfinity"), // Positive Infinity (for QTY Numbers)
	Unencoded("UNC", "Unencoded"),
	Masked("MSK", "Masked"),
	NotApplicable("NA", "NotApplicable"),
	Unknown("UNK", "Unknown"),
	AskedButUnknown("ASKU", "Unknown"),
	TemporarilyUnavailable("NAV", "TemporarilyUnavailable"), // Not available, temporarily
	NotAsked("NASK", "NotAsked"), // not asked
	SufficientQuantity("QS", "SufficientQuantity"),
	Trace("TRC", "Trace");

	/**
	 * Assigned only in the constructor.
	 */
	private String strCode;
	private String strDescription;
	
	/**
	 * Identifier of the code system that these codes belong to.
	 */
	public static final String CodeSystem = "2.16.840.1.113883.5.1008";
	public static final String CodeSystemName = "HL7 NullFlavor";
	
	/** Default XML Attribute. */
	public static final String NullFlavor = "nullFlavor";
	
	/**
	 * Constructor for EnumNullFlavor
	 * 
	 * @param strCode code found into the code system
	 * @param strDescription code description
	 */
	private EnumNullFlavor(String strCode, String strDescription)
	{
		this.strCode = strCode;
		this.strDescription = strDescription;
	}
	
	/**
	 * Returns the short code, e.g. NoInformation.getCode() gives "NI", whereas name() gives
	 * "NoInformation".
	 */
	public String getCode()
	{
		return strCode;
	}
	
	/**
	 * Descriptions are not unique across constants, so a constant can be identified only by its
	 * code.
	 */
	public String getDescription()
	{
		return strDescription;
	}
}
