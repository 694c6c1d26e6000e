package com.lanbelor.constant;

/**
 * Values for the typeCode attribute, covering both participation and act relationship types.
 * Subject "SUBJ" and SubjectType "SBJ" are different strings and do not match each other.
 */
public class ConstTypeCode 
{
	/** Default XML Attribute */
	public static final String TypeCode = "typeCode";
	
	/** Participation verifier.*/
	public static final String Verifier = "VRF";
	
	/** Participation authenticator */
	public static final String Authenticator = "AUTHEN";

	/** Participation Type responsible person */
	public static final String ResponsiblePerson = "RESP";
	
	/** Participation Type responsible device */
	public static final String Device = "DEV";
	
	/** Participation performer*/
	public static final String Performer = "PRF";
	
	/** Act composition component*/
	public static final String Component = "COMP";
	
	/**
	 * Written verbatim as the typeCode value.
	 */
	public static final String Driv =  "DRIV";
	
	/** Participation specimen.*/
	public static final String Specimen = "SPC";
	
	/** Participation author.*/
	public static final String Author = "AUT";
	
	/** Participation authorization.*/
	public static final String Authorization = "AUTH";
	
	/**
	 * Used as their own typeCode values, unchanged.
	 */
	public static final String REFV = "REFV";
	
	public static final String PRCN = "PRCN";

	/** Participation referral.*/
	public static final String Referral = "REF";
	
	/**
	 * Written verbatim as the typeCode value.
	 */
	public static final String RCT = "RCT";
	
	/** Act relationship reference*/
	public static final String Reference = "REFR";
	
	/** Participation subject */
	public static final String Subject = "SUBJ";
	
	/** SBJ Participation subject */
	public static final String SubjectType = "SBJ";
	
	/** Participation document.*/
	public static final String Document = "DOC";
	
	/** Act relationship for appending*/
	public static final String Append = "APND";
	
	/** Act relationship for replacing*/
	public static final String Replace = "RPLC";
	
	/**
	 * Written verbatim as the typeCode value.
	 */
	public static final String ProviderData = "PRD";
	
	/** Participation consumable*/
	public static final String Consumable = "CSM";
	
	/** ActRelationship is manifestation of a certain act*/
	public static final String IsManifestationOf = "MFST";
	
	/** Participation organization*/
	public static final String Organization = "ORG";
	
	/** Participation covered party*/
	public static final String CoveredParty = "COV";
	
	/** Participation holder*/
	public static final String Holder = "HLD";
	
	/** Participation indirect.*/
	public static final String IndirectParticipant = "IND";
	
	/** Participation Type Attender*/
	public static final String Attender = "ATND";
	
	/** Participation Type Consultant*/
	public static final String Consulant = "CON";
	
	/** Participation Type Admitter*/
	public static final String Admitter = "ADM";
	
	/** Participation Type Discharger*/
	public static final String Discharger = "DIS";
	
	/** Participation Type Custodian*/
	public static final String Custodian = "CST";
	
	/** Participation Type Primary Information Recipient*/
	public static final String PrimaryInformationRecipient = "PRCP";
	
	/** Participation Location*/
	public static final String Location = "LOC";
	
	/**
	 * Same string as EnumNullFlavor.Trace's code "TRC", but used for a different attribute.
	 */
	public static final String Trace =  "TRC";
	
	/** Participation Enterer/Transcriber*/
	public static final String Enterer = "ENT";
	
	/**
	 * Written verbatim as the typeCode value.
	 */
	public static final String FLFS = "FLFS";
	
	/** Participation Receiving Person*/
	public static final String Receiving = "RCV";
	
	/** Participation Callback person*/
	public static final String Callback =  "CALLBCK";
	
	/** Participation Support person*/
	public static final String Support = "SPRT";
}
