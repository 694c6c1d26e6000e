/*
 * Pairs each constant with a short code string. toString() returns the code, and getTypeCode()
 * goes back from a code to its constant by testing the constants one after another. Null, empty or
 * unrecognised input gives null, so callers must handle a null result.
 */
package com.lanbelor.constant;

public enum EnumTypeCode {

	Admitter("ADM"),
	Attender("ATND"),
	CallbackContact("CALLBCK"),
	Consultant("CON"),
	Discharger("DIS"),
	Escort("ESC"),
	Referrer("REF"),
	SecondaryPerformer("SPRF"),
	PrimaryPerformer("PPRF"),
	Participation("PART"),
	Verifier("VRF"),
	Authenticator("AUTHEN"),
	ResponsiblePerson("RESP"),
	Enterer("ENT"),
	PrimaryInformationRecipient("PRCP"),
	Performer("PRF"),
	Author("AUT"),
	IndirectParticipant("IND"),
	Device("DEV"),
	Component("COMP"),
	Driv("DRIV"),
	Specimen("SPC"),
	Authorization("AUTH"),
	REFV("REFV"),
	PRCN("PRCN"),
	RCT("RCT"),
	/**
	 * Reference is the only constant whose code is a mixed-case word; every other code is all
	 * uppercase.
	 */
	Reference("Reference"),
	Subject("SUBJ"),
	SubjectType("SBJ"),
	Document("DOC"),
	Append("APND"),
	Replace("RPLC"),
	ProviderData("PRD"),
	Consumable("CSM"),
	IsManifestationOf("MFST"),
	Organization("ORG"),
	CoveredParty("COV"),
	Holder("HLD"),
	Custodian("CST"),
	Location("LOC"),
	Trace("TRC"),
	FLFS("FLFS"),
	Receiving("RCV"),
	Support("SPRT"),
	;
	
	/**
	 * Set only by the constructor and read only through toString().
	 */
	private String strTypeCode;
	
	private EnumTypeCode(String strTypeCode){
		this.strTypeCode = strTypeCode;
	}
	
	/**
	 * Overridden so that concatenation and String.valueOf yield the code, for example "ATND" for
	 * Attender, instead of the constant name. name() still returns "Attender", and valueOf(String)
	 * expects the name, not the code, which is why getTypeCode exists.
	 */
	public String toString(){
		return this.strTypeCode;
	}
	
	/**
	 * Holds the literal text "typeCode". Being static, it belongs to the enum type rather than to
	 * any one constant.
	 */
	public static final String TypeCode = "typeCode";
	
	/**
	 * Comparison is exact and case-sensitive: "adm" or " ADM" gives null. Example: "SPRF" fails
	 * the first seven tests and returns SecondaryPerformer on the eighth. A constant added to the
	 * enum without a matching branch here is never returned, and its code maps to null. If two
	 * constants carried the same code, the earlier test would always win.
	 */
	public static EnumTypeCode getTypeCode(String strTypeCode){
		// Null is tested before equals is called, so a null argument returns null instead of
		// throwing.
		if((strTypeCode == null)||(strTypeCode.equals("")))
			return null;
		if(strTypeCode.equals(Admitter.toString()))
			return Admitter;
		if(strTypeCode.equals(Attender.toString()))
			return Attender;
		if(strTypeCode.equals(CallbackContact.toString()))
			return CallbackContact;
		if(strTypeCode.equals(Consultant.toString()))
			return Consultant;
		if(strTypeCode.equals(Discharger.toString()))
			return Discharger;
		if(strTypeCode.equals(Escort.toString()))
			return Escort;
		if(strTypeCode.equals(Referrer.toString()))
			return Referrer;
		if(strTypeCode.equals(SecondaryPerformer.toString()))
			return SecondaryPerformer;
		if(strTypeCode.equals(PrimaryPerformer.toString()))
			return PrimaryPerformer;
		if(strTypeCode.equals(Participation.toString()))
			return Participation;
		if(strTypeCode.equals(Verifier.toString()))
			return Verifier;
		if(strTypeCode.equals(Authenticator.toString()))
			return Authenticator;
		if(strTypeCode.equals(ResponsiblePerson.toString()))
			return ResponsiblePerson;	
		if(strTypeCode.equals(Enterer.toString()))
			return Enterer;
		if(strTypeCode.equals(PrimaryInformationRecipient.toString()))
			return PrimaryInformationRecipient;
		if(strTypeCode.equals(Performer.toString()))
			return Performer;	
		if(strTypeCode.equals(Author.toString()))
			return Author;
		if(strTypeCode.equals(IndirectParticipant.toString()))
			return IndirectParticipant;
		if(strTypeCode.equals(Device.toString()))
			return Device;
		if(strTypeCode.equals(Component.toString()))
			return Component;	
		if(strTypeCode.equals(Driv.toString()))
			return Driv;
		if(strTypeCode.equals(Specimen.toString()))
			return Specimen;
		if(strTypeCode.equals(Authorization.toString()))
			return Authorization;
		if(strTypeCode.equals(REFV.toString()))
			return REFV;
		if(strTypeCode.equals(PRCN.toString()))
			return PRCN;
		if(strTypeCode.equals(RCT.toString()))
			return RCT;
		if(strTypeCode.equals(Reference.toString()))
			return Reference;
		if(strTypeCode.equals(Subject.toString()))
			return Subject;
		if(strTypeCode.equals(SubjectType.toString()))
			return SubjectType;
		if(strTypeCode.equals(Document.toString()))
			return Document;
		if(strTypeCode.equals(Append.toString()))
			return Append;
		if(strTypeCode.equals(Replace.toString()))
			return Replace;
		if(strTypeCode.equals(ProviderData.toString()))
			return ProviderData;
		if(strTypeCode.equals(Consumable.toString()))
			return Consumable;
		if(strTypeCode.equals(IsManifestationOf.toString()))
			return IsManifestationOf;
		if(strTypeCode.equals(Organization.toString()))
			return Organization;
		if(strTypeCode.equals(CoveredParty.toString()))
			return CoveredParty;
		if(strTypeCode.equals(Holder.toString()))
			return Holder;
		if(strTypeCode.equals(Custodian.toString()))
			return Custodian;
		if(strTypeCode.equals(Location.toString()))
			return Location;
		if(strTypeCode.equals(Trace.toString()))
			return Trace;
		if(strTypeCode.equals(FLFS.toString()))
			return FLFS;
		if(strTypeCode.equals(Receiving.toString()))
			return Receiving;
		// The else branch is reached only when no code matched, including a code that differs from
		// a known one only in letter case.
		if(strTypeCode.equals(Support.toString()))
			return Support;
		else
			return null;
	}
}
