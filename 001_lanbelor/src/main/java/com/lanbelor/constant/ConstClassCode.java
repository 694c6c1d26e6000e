package com.lanbelor.constant;

/**
 * Values for the classCode attribute. Several of them are the same strings as ConstTypeCode values
 * ("DOC", "DEV", "AUT", "IND", "ORG"), and Entity "ENT" equals ConstTypeCode.Enterer. A string
 * alone therefore does not show which attribute it was meant for.
 */
public class ConstClassCode
{
	// =========================
	// Default Attribute
	// =========================
	
	/** The attribute's name 'classCode' */
	public static final String ClassCode = "classCode";
	
	
	/** A document. */
	public static final String Document = "DOC";
	
	/** A condition. */
	public static final String Condition = "COND";
	
	/** An act. */
	public static final String Act = "ACT";
	
	/**
	 * Written verbatim as the classCode value, like the documented constants.
	 */
	public static final String Cluster = "CLUSTER";
	
	public static final String Case = "CASE";
	
	/** An outbreak. */
	public static final String Outbreak = "OUTB";
	
	/** A specimen. */
	public static final String Specimen = "SPEC";
	
	/** A procedure. */
	public static final String Procedure = "PROC";
	
	/** A battery of observations. */
	public static final String Battery = "BATTERY";
	
	/** A microorganism, e.g. a bacterial strain. */
	public static final String Microorganism = "MIC";
	
	/** An observation. */ 
	public static final String Observation = "OBS";
	
	/** A patient. */
	public static final String Patient = "PAT";
	
	/** A person. */
	public static final String Person = "PSN";

	
	/** A provider. */
	public static final String Provider = "PROV";
	
	/** A consent. */
	public static final String Consent = "CONS";
	
	/** An assigned entity. */
	public static final String Assigned = "ASSIGNED";
	
	/** A patient care provision. */
	public static final String PatientCareProvision = "PCPR";
	
	/** A manufactured product role. */	
	public static final String Manufactured = "MANU";
	
	/** A manufactured material. */
	public static final String ManufacturedMaterial = "MMAT";
	
	/** An administration of a certain substance (material or chemical). */
	public static final String SubstanceAdministration = "SBADM";
	
	/** Next of kin. */
	public static final String NextOfKin = "NOK";
	
	/** A non-medical support person, such as a spouse, partner, etc. */
	public static final String OtherRelationRespectively = "PRS";
	
	/** An agent of the patient. */
	public static final String AgentOfThePatient = "AGNT";
	
	/** A caregiver. */
	public static final String Caregiver = "CAREGIVER";
	
	/** A person to be called in case of emergency. */
	public static final String EmergencyContact = "ECON";
	
	/** A guardian of the patient. */
	public static final String Guardian = "GUARD";

	// =========================
	// Participation
	// =========================
	
	/** Participation Class */
	public static final String IndirectParticipant = "IND";
	
	// =========================
	// Entity
	// =========================
	
	/** An entity. */
	public static final String Entity = "ENT";
	
	// =========================
	// Act
	// =========================
	
	/** A control act. */
	public static final String ControlAct = "CACT";
	
	// =========================
	// Participation
	// =========================
	
	/** An author. */
	public static final String Author = "AUT";
	
	// =========================
	// Entity
	// =========================
	
	/** A device. */
	public static final String Device = "DEV";
	
	/** An organized group of people with a particular purpose and joined by a formal affiliation. */
	public static final String Organization = "ORG";
	
	// =========================
	// Act
	// =========================
	
	/** An encounter. */
	public static final String Encounter = "ENC";
	
	// =========================
	// Role
	// =========================
	
	/** A role scoping an entity such as Facility that indicates in which entity's (i.e. scoper's) context the playing entity is a service delivery location. */
	public static final String ServiceDeliveryLocation = "SDLOC";
	

	// =========================
	// Document
	// =========================
	public static final String DocumentBody = "DOCBODY";
	
	/**
	 * A separate value from Document ("DOC"). The two do not match in comparisons.
	 */
	public static final String DOCCLIN = "DOCCLIN";

	
	// =========================
	// Place
	// =========================
	/** A place. */
	public static final String PLC = "PLC";
	
	// =========================
	// Role
	// =========================
	/** A role. */
	public static final String Role = "ROL";

}
