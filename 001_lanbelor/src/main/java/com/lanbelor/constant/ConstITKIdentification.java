/*
 * Holds fixed strings for the ITK localisation namespace: its URI and prefix, two scheme
 * identifiers, and a set of identifier codes, each named after the domain type it labels. Nothing
 * here is computed; every value is a literal.
 */
package com.lanbelor.constant;

/**
 * ITK namespace, identification schemes and template identifiers.
 */
public class ConstITKIdentification 
{
	// ITK 
	public static final String ITKNamespaceURI = "NPFIT:HL7:Localisation";
	/**
	 * Namespace prefix that goes with ITKNamespaceURI.
	 */
	public static final String ITKPrefix = "npfitlc";
	/**
	 * ContentScheme and TemplateScheme share every component except the last, so an easy slip when
	 * copying them is swapping one for the other.
	 */
	public static final String ContentScheme = "2.16.840.1.113883.2.1.3.2.4.18.16";
	public static final String TemplateScheme = "2.16.840.1.113883.2.1.3.2.4.18.2";
	
	// Domain Types
	public static final String RelatedEntity = "COCD_TP145007UK03";
	public static final String CustodianOrganizationUniversal = "COCD_TP145018UK03";
	public static final String AuthorPersonUniversal = "COCD_TP145200GB01";
	public static final String PatientUniversal = "COCD_TP145201GB01";
	/**
	 * Three types have a second constant whose name ends in 2. Its code shares the base of the
	 * first and differs only in the last two characters, for example GB01 and GB02 here. Both
	 * codes remain available as separate constants.
	 */
	public static final String RecipientPersonUniversal = "COCD_TP145202GB01";
	public static final String RecipientPersonUniversal2 = "COCD_TP145202GB02";
	public static final String RecipientOrganizationUniversal = "COCD_TP145203GB02";
	public static final String RecipientOrganizationUniversal2 = "COCD_TP145203GB03";
	public static final String RecipientWorkgroupUniversal = "COCD_TP145204GB02";
	public static final String RecipientWorkgroupUniversal2 = "COCD_TP145204GB03";
	public static final String PersonUniversal = "COCD_TP145205GB01";
	public static final String AuthorDeviceUniversal = "COCD_TP145207GB01";
	public static final String AuthorNonNamedPersonUniversal = "COCD_TP145208GB01";
	public static final String PersonWithOrganizationUniversal = "COCD_TP145210GB01";
	public static final String HealthCareFacilityUniversal = "COCD_TP145211GB01";
	public static final String WorkgroupUniversal = "COCD_TP145212GB02";
	public static final String RelatedSubject = "COCD_TP145213GB01";
	public static final String DocumentParticipantUniversal = "COCD_TP145214GB01";
	public static final String Attachment = "COCD_TP146224GB02";
	public static final String Consent = "COCD_TP146226GB02";
	public static final String ServiceEvent = "COCD_TP146227GB02";
	public static final String EncompassingEncounter = "COCD_TP146228GB01";
	public static final String TextSection = "COCD_TP146229GB01";
	public static final String ReferenceURL = "COCD_TP146248GB01";

}
