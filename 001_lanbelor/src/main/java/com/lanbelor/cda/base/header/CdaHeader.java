/*
 * Builds the header of an HL7 CDA clinical document as DOM elements and holds the header data used
 * to build it. Each constructor overload fills the protected fields, supplying defaults such as a
 * generated OID, the current time, or the author's login organisation as custodian, and then calls
 * the subclass hooks validation() and initDocument() in that order. Later,
 * createHeaderInformation(Element) stores the target element in elemOwnerDocument and calls the
 * create methods in a fixed sequence. Each create method appends its children to that element
 * through helpers inherited from CdaBaseSection. The language string derived in setLanguageCode is
 * shared by value-set lookups and by person and address output. Writing the header also stores the
 * document effective time into author and documentationOf objects that lack one.
 */
package com.lanbelor.cda.base.header;

import com.lanbelor.cda.base.CdaBaseSection;
import com.lanbelor.cda.base.data.Authorization;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.HealthcareFacility;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.lanbelor.translation.Translation;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Subclasses must implement validation() and initDocument(), and may override any single create
 * method to change one header element. The order in which elements appear in the output stays
 * fixed by createHeaderInformation.
 */
public abstract class CdaHeader extends CdaBaseSection {
	/**
	 * Each entry becomes one realmCode element, written in array order; a null array writes no
	 * realmCode at all.
	 */
	protected ConceptDescriptor[] objCountryCodeArray;
	/**
	 * Shared by every instance and written unchanged as typeId by createTypeId. Because it is
	 * static, reassigning it would change the typeId of all headers, including ones already
	 * constructed.
	 */
	protected static Identifier objTypeId = new Identifier("2.16.840.1.113883.1.3","POCD_HD000040");
	/**
	 * Every constructor creates a fresh list here, so template ids passed by a caller are copied
	 * in rather than kept by reference.
	 */
	protected List<Identifier> objTemplateIdList;
	/**
	 * Only the constructor taking an id and a parent document can leave this null, because it
	 * stores the id as given. Every other constructor ends with a non-null id, generating an OID
	 * where none is supplied.
	 */
	protected Identifier objId;
	/**
	 * Built from a plain type-code string by setTypeCode, which looks it up in the TypeCodes value
	 * set in the language held by strLanguageCode.
	 */
	protected ConceptDescriptor objTypeCode;
	protected String strTitle;
	/**
	 * Besides being written as effectiveTime, this value fills in author times and documentationOf
	 * start times that are missing when the header is written. The constructor taking an id and a
	 * parent document leaves it null.
	 */
	protected Date datEffectiveTime;
	protected ConceptDescriptor objConfidentialityCode;
	protected ConceptDescriptor objLanguageCode;
	/**
	 * Written only when non-null and hasValue() is true. Some constructors default it to the
	 * document id, and others leave it null.
	 */
	protected Identifier objSetId;
	/**
	 * An empty string, which most constructors set, means that no versionNumber element is
	 * written.
	 */
	protected String strVersion;
	/**
	 * Derived from objLanguageCode by setLanguageCode. It drives every value-set lookup for type,
	 * confidentiality and patient codes, and it is passed to the person and address helpers.
	 */
	protected String strLanguageCode;

	//Participants
	protected EhrPatientClientDto objPatient;
	/**
	 * Guardians are written as children of the patient element, so they only appear when a patient
	 * is set.
	 */
	protected List<MedicalPerson> objGuardianList;
	protected List<MedicalPerson> objAuthorList;
	protected List<Device> objAuthoringDeviceList;
	protected MedicalPerson objDataEnterer;
	protected List<MedicalPerson> objInformantList;
	/**
	 * When no custodian is passed in, constructors take the author's login organisation.
	 * createCustodian writes the custodian element even when this field is null.
	 */
	protected IOrganization objCustodian;
	protected List<MedicalPerson> objInformationRecipientList;
	protected MedicalPerson objLegalAuthenticator;
	protected List<MedicalPerson> objAuthenticatorList;
	protected List<MedicalPerson> objParticipantList;

	//Closest Documents, Services
	protected List<InFulfillmentOf> objInFulfillmentOfList;
	protected List<DocumentationOf> objDocumentationOfList;

	//Parent Document
	protected List<RelatedDocument> objRelatedDocumentList;

	//OIDs of data for which patient gave his consent
	protected List<Authorization> objAuthorizationList; 

	protected EncompassingEncounter objEncompassingEncounter; //specifies Encounter for whole document
	

	protected Element elemOwnerDocument; //the header is added as child elements to this document

	/**
	 * Called as the last step of every constructor, after validation() succeeds. Because it runs
	 * inside this constructor, a subclass override executes before the subclass's own constructor
	 * body and field initializers have run.
	 */
	protected abstract void initDocument();
	/**
	 * Called in every constructor once all fields are assigned. A CDAException thrown here aborts
	 * construction before initDocument() runs.
	 */
	protected abstract void validation() throws CDAException;

	/**
	 * Minimal form. The id is stored exactly as given, with no OID generated. The effective time
	 * and the set id stay null, and the version stays empty. The author is added to the author
	 * list even when it is null. The custodian is the author's login organisation when both the
	 * author and its person exist. A non-null parent becomes the only related document.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray, Identifier id,
					 String confidentialityCode, ConceptDescriptor languageCode, String typeCode,
					 EncompassingEncounter encounter, EhrPatientClientDto patient, MedicalPerson author,
					 RelatedDocument objParent) throws CDAException {

		//Collect all attributes.
		//Note: At this point, no validation is done - only a few adjustments of the input if possible.

		//Document specific interals
		this.objLanguageCode = languageCode;
		// This call must come before setTypeCode and setConfidentialityCode, because both read
		// strLanguageCode for their value-set lookups. If it were moved later, they would look up
		// codes with a null language.
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = id;
		setTypeCode(typeCode);
		this.strTitle = "";
		this.datEffectiveTime = null;
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();
		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		objAuthorList.add(author);
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		// Both the author and its person are null-checked, so a missing author yields a null
		// custodian instead of an exception.
		this.objCustodian = author != null && author.getPerson() != null ? author.getPerson().getLoginOrganisation() : null;
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Documents/Services
		objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		objDocumentationOfList = new ArrayList<DocumentationOf>();

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encounter
		objEncompassingEncounter = encounter;

		elemOwnerDocument = null;				

		if (objParent != null)
			objRelatedDocumentList.add(objParent);
		
		// validation() sees every field already assigned; initDocument() runs only if validation()
		// returns normally.
		validation();
		initDocument();
	}

	/**
	 * Several defaults apply: a missing document id gets a generated OID, a missing effective time
	 * becomes the current time, and a missing set id reuses the document id. The author,
	 * recipient, participant, order and documentationOf lists are stored as the caller's own list
	 * objects. Later changes to those lists therefore show up in the written header.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray, 
					 Identifier docId,
					 String typeCode,
					 String title,
					 Date effectiveTime,					
					 String confidentialityCode, 
					 ConceptDescriptor languageCode, 
					 Identifier setId,
					 String version,
					 EhrPatientClientDto patient,
					 Device authoringDevice,
					 List<MedicalPerson> author,
					 MedicalPerson dataEnterer,
					 IOrganization custodian,
					 List<MedicalPerson> recipient,
					 List<MedicalPerson> participant,
					 List<InFulfillmentOf> orderList,
					 List<DocumentationOf> documentationOfList,
					 EncompassingEncounter encompassingEncounter)
	throws CDAException {

		//Collect all attributes.
		//Note: At this point, no validation is done - only a few adjustments of the input if possible.

		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = docId != null ? docId : new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		// Calendar.getInstance().getTime() captures the moment of construction, not the moment the
		// header is written out.
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime();
		setConfidentialityCode(confidentialityCode);
		// This must follow the objId assignment above. With setId null, the set id becomes the
		// same Identifier object as the document id, generated or supplied.
		this.objSetId = setId != null ? setId: this.objId;
		this.strVersion = version;

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		this.objAuthorList = author;
		this.objAuthoringDeviceList = new ArrayList<Device>();
		// A null device leaves the device list empty, so no authoringDevice element is written.
		if(authoringDevice != null)
			this.objAuthoringDeviceList.add(authoringDevice);
		this.objDataEnterer = dataEnterer;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian = custodian;
		this.objInformationRecipientList = recipient;
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = participant;

		//Closest Document/Service
		this.objInFulfillmentOfList = orderList;
		this.objDocumentationOfList = documentationOfList;

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encompassing encounter
		this.objEncompassingEncounter = encompassingEncounter;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}

	/**
	 * In this form the effective time is always the moment of construction, and the custodian is
	 * taken as passed rather than derived from the author. A non-null parent becomes the only
	 * related document.
	 */
	public CdaHeader(ConceptDescriptor[] arrCountryCode,
			String strTypeCode,
			String strTitle,
			String strConfidentialityCode,
			ConceptDescriptor objLang,
			EhrPatientClientDto objPatient,
			MedicalPerson objAuthor,
			IOrganization objCustodian,
			RelatedDocument objParent,
			EncompassingEncounter objEncounter)
	throws CDAException {

		//Document specific interals
		this.objLanguageCode = objLang;
		setLanguageCode();
		this.objCountryCodeArray = arrCountryCode;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = objId != null ? objId : new Identifier(CdaUtilities.generateOID());
		setTypeCode(strTypeCode);
		this.strTitle = strTitle;
		this.datEffectiveTime = Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(strConfidentialityCode);
		// This reads objId after it was assigned above, so the set id refers to the same
		// Identifier object as the document id.
		this.objSetId = objId;
		this.strVersion = "";

		//Participants		
		this.objPatient = objPatient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		objAuthorList.add(objAuthor);
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian =  objCustodian;
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Document/Service
		this.objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		if (objParent != null)
			objRelatedDocumentList.add(objParent);
		objAuthorizationList = new ArrayList<Authorization>();

		//Encompassing encounter
		this.objEncompassingEncounter = objEncounter;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * This form takes a user object instead of a MedicalPerson. The user is wrapped in a new
	 * MedicalPerson stamped with the document effective time. The user's login organisation
	 * becomes the custodian. No encounter is kept, and the documentationOf list is stored as
	 * passed.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray, 
					 String typeCode,
					 String title,					 
					 String confidentialityCode, 
					 ConceptDescriptor languageCode, 
					 EhrPatientClientDto patient,
					 SpiritUserClientDto author,					 
					 List<DocumentationOf> documentationOfList)
	throws CDAException {
		
		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		// This must be set before the author is built below, because the MedicalPerson wrapper
		// takes this time. Before this line the field is still null.
		this.datEffectiveTime = Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		objAuthorList.add(new MedicalPerson(this.datEffectiveTime, author));
		
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		// The user is dereferenced without a null check, so this form requires a non-null author.
		this.objCustodian =  author.getLoginOrganisation();
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Document/Service
		this.objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		this.objDocumentationOfList = documentationOfList;

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encompassing encounter
		this.objEncompassingEncounter = null;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * The effective time is optional and falls back to the current time. There is a single
	 * MedicalPerson author, added even when null. The custodian is derived from the author's
	 * person, the same way as in the minimal form.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray, 
					 String typeCode,
					 String title,					 
					 Date effectiveTime, 
					 String confidentialityCode, 
					 ConceptDescriptor languageCode, 
					 EhrPatientClientDto patient,
					 MedicalPerson author)
	throws CDAException {
		
		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		objAuthorList.add(author);
		
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian =  author != null && author.getPerson() != null ? author.getPerson().getLoginOrganisation() : null;
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Document/Service
		this.objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encompassing encounter
		this.objEncompassingEncounter = null;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * Device-authored form. No human author is added, so the author list stays empty. The
	 * custodian, the order list and the documentationOf list are taken exactly as passed.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray,
					 String typeCode,
					 String title,
					 Date effectiveTime, 
					 String confidentialityCode, 
					 ConceptDescriptor languageCode,
					 EhrPatientClientDto patient,
					 Device authoringDevice,
					 IOrganization custodian,					 
					 List<InFulfillmentOf> orderList,
					 List<DocumentationOf> documentationOfList,
					 EncompassingEncounter encounter)
	throws CDAException {
		
		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		this.objAuthoringDeviceList = new ArrayList<Device>();
		// The device is added without a null check, so a null device becomes a null entry that
		// reaches createAuthoringDevice.
		this.objAuthoringDeviceList.add(authoringDevice);
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian =  custodian;
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Document/Service
		this.objInFulfillmentOfList = orderList;
		this.objDocumentationOfList = documentationOfList;

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encompassing encounter
		this.objEncompassingEncounter = encounter;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * Like the other user-based form, but it takes a single optional documentationOf, wrapped in a
	 * fresh list, and an optional encounter.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray, 
					 String typeCode,
					 String title,
					 String confidentialityCode,
					 ConceptDescriptor languageCode, 
					 EhrPatientClientDto patient,
					 SpiritUserClientDto user,					
					 DocumentationOf documentationOf,					
					 EncompassingEncounter encounter)
	throws CDAException {
		
		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		// This uses datEffectiveTime assigned a few lines above. Moving this line before that
		// assignment would give the author a null time.
		objAuthorList.add(new MedicalPerson(this.datEffectiveTime, user));
		
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		// The user must be non-null, because its login organisation is read here without a check.
		this.objCustodian =  user.getLoginOrganisation();
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();

		//Closest Document/Service
		this.objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();
		if (documentationOf != null)
			objDocumentationOfList.add(documentationOf);
		

		//Parent Document
		objRelatedDocumentList = new ArrayList<RelatedDocument>();
		objAuthorizationList = new ArrayList<Authorization>();

		//Encounter
		this.objEncompassingEncounter = encounter;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();		
	}

	/**
	 * Fullest form with template ids and guardians. Template ids are copied, and the single
	 * documentationOf is wrapped in a new list. All other lists, including guardians and parent
	 * documents, are kept as the caller's objects. The set id and version are taken as passed,
	 * with no fallback to the document id.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray,
					 List<Identifier> templateIds,
					 Identifier docId,
					 String typeCode,
					 String title,
					 Date effectiveTime,
					 String confidentialityCode,
					 ConceptDescriptor languageCode,
					 Identifier setId,
					 String version,
					 EhrPatientClientDto patient,
					 List<MedicalPerson> guardian,
					 Device authoringDevice,
					 List<MedicalPerson> author,
					 MedicalPerson dataEnterer,
					 IOrganization custodian,
					 List<MedicalPerson> recipient,
					 MedicalPerson legalAuthenticator,				     			     					 
					 List<MedicalPerson> participant,
					 List<InFulfillmentOf> orderList,
					 DocumentationOf documentationOf,
					 List<RelatedDocument> parentDocument,
					 EncompassingEncounter encompassingEncounter)
	throws CDAException {

		//Collect all attributes.
		//Note: At this point, no validation is done - only a few adjustments of the input if possible.

		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();
		// addAll copies the entries, so later changes to the caller's list do not reach this
		// header.
		if (templateIds != null)
			this.objTemplateIdList.addAll(templateIds);

		//Document Id
		this.objId = docId != null ? docId : new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = setId;
		this.strVersion = version;

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = guardian;
		this.objAuthorList = author;
		this.objAuthoringDeviceList = new ArrayList<Device>();
		if (authoringDevice != null)
			this.objAuthoringDeviceList.add(authoringDevice);
		this.objDataEnterer = dataEnterer;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian =  custodian;
		this.objInformationRecipientList = recipient;
		this.objLegalAuthenticator = legalAuthenticator;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = participant;

		//Order of Document?
		this.objInFulfillmentOfList = orderList;
		
		//Results of a medical service
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();
		if (documentationOf != null)
			objDocumentationOfList.add(documentationOf);

		//Parent Documents
		this.objRelatedDocumentList = parentDocument;
		this.objAuthorizationList = new ArrayList<Authorization>();
		this.objEncompassingEncounter = encompassingEncounter;

		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}

	/**
	 * Same as the form with template ids, except that it takes no template ids, set id or version.
	 * The set id stays null and the version empty, so neither setId nor versionNumber is written.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray,
			Identifier docId, 
			String typeCode,
			String title,
			Date effectiveTime,
			String confidentialityCode,
			ConceptDescriptor languageCode,
			EhrPatientClientDto patient,
			List<MedicalPerson> guardian, Device authoringDevice,
			List<MedicalPerson> author, 
			MedicalPerson dataEnterer,
			IOrganization custodian,
			List<MedicalPerson> recipient,
			MedicalPerson legalAuthenticator,
			List<MedicalPerson> participant,
			List<InFulfillmentOf> orderList,
			DocumentationOf documentationOf, 
			List<RelatedDocument> parentDocument, 
			EncompassingEncounter encompassingEncounter)
	throws CDAException {

		//Collect all attributes.
		//Note: At this point, no validation is done - only a few adjustments of the input if possible.

		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = docId != null ? docId : new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null;
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = guardian;
		this.objAuthorList = author;
		this.objAuthoringDeviceList = new ArrayList<Device>();
		if (authoringDevice != null)
			this.objAuthoringDeviceList.add(authoringDevice);
		this.objDataEnterer = dataEnterer;
		this.objInformantList = new ArrayList<MedicalPerson>();
		this.objCustodian =  custodian;
		this.objInformationRecipientList = recipient;
		this.objLegalAuthenticator = legalAuthenticator;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = participant;

		//Order of Document?
		this.objInFulfillmentOfList = orderList;
		
		//Results of a medical service
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();
		if (documentationOf != null)
			objDocumentationOfList.add(documentationOf);

		//Parent Documents
		this.objRelatedDocumentList = parentDocument;
		this.objAuthorizationList = new ArrayList<Authorization>();
		this.objEncompassingEncounter = encompassingEncounter;

		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * User-based form with template ids. The user becomes both the author (stamped with the
	 * current time) and, through its login organisation, the custodian. Every other participant
	 * and relationship list starts empty.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray,
					 List<Identifier> templateIds,
					 String typeCode,
					 String title,
					 String confidentialityCode,
					 ConceptDescriptor languageCode,
					 EhrPatientClientDto patient,
					 SpiritUserClientDto author)
	throws CDAException {

		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = new Identifier(CdaUtilities.generateOID());
		if (templateIds != null)
			objTemplateIdList.addAll(templateIds);
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = null; 
		this.strVersion = "";

		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();		
		
		this.objAuthorList = new ArrayList<MedicalPerson>();
		// datEffectiveTime has already been set above, so the wrapped author carries the document
		// time.
		objAuthorList.add(new MedicalPerson(this.datEffectiveTime, author));
		
		this.objAuthoringDeviceList = new ArrayList<Device>();
		this.objDataEnterer = null;
		this.objInformantList = new ArrayList<MedicalPerson>();
		// A null author fails here, so this form requires a user.
		this.objCustodian = author.getLoginOrganisation();
		this.objInformationRecipientList = new ArrayList<MedicalPerson>();
		this.objLegalAuthenticator = null;
		this.objAuthenticatorList = new ArrayList<MedicalPerson>();
		this.objParticipantList = new ArrayList<MedicalPerson>();
		this.objInFulfillmentOfList = new ArrayList<InFulfillmentOf>();
		
		//Results of a medical service
		this.objDocumentationOfList = new ArrayList<DocumentationOf>();

		//Parent Documents
		this.objRelatedDocumentList = new ArrayList<RelatedDocument>();
		this.objAuthorizationList = new ArrayList<Authorization>();
		this.objEncompassingEncounter = null;

		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	
	/**
	 * The only form that accepts informants, authenticators and authorizations. Every list is
	 * stored as passed, including authoring devices, while the guardian list always starts empty.
	 * Any list may be null, because each create method that writes a list checks it for null
	 * first.
	 */
	public CdaHeader(ConceptDescriptor[] countryCodeArray,
			Identifier docId,
			String typeCode,
			String title,
			Date effectiveTime,
			String confidentialityCode,
			ConceptDescriptor languageCode,
			Identifier setId,
			String version,			
			EhrPatientClientDto patient,
			List<Device> authoringDeviceList,
			List<MedicalPerson> author,
			MedicalPerson dataEnterer,
			List<MedicalPerson> informantList,
			IOrganization custodian,
			List<MedicalPerson> recipient,
			MedicalPerson legalAuthenticator,
			List<MedicalPerson> authenticatorList,			     			     					 
			List<MedicalPerson> participant,
			List<InFulfillmentOf> orderList,
			List<DocumentationOf> documentationOfList, 
			List<RelatedDocument> parentDocumentList, 
			List<Authorization> authorizationList,
			EncompassingEncounter encompassingEncounter)
	throws CDAException {

		//Collect all attributes.
		//Note: At this point, no validation is done - only a few adjustments of the input if possible.

		//Document specific interals
		this.objLanguageCode = languageCode;
		setLanguageCode();
		this.objCountryCodeArray = countryCodeArray;
		this.objTemplateIdList = new ArrayList<Identifier>();

		this.objId = docId != null ? docId : new Identifier(CdaUtilities.generateOID());
		setTypeCode(typeCode);
		this.strTitle = title;
		this.datEffectiveTime = effectiveTime != null ? effectiveTime : Calendar.getInstance().getTime(); //Current time
		setConfidentialityCode(confidentialityCode);
		this.objSetId = setId;
		this.strVersion = version;
		
		//Participants		
		this.objPatient = patient;
		this.objGuardianList = new ArrayList<MedicalPerson>();
		this.objAuthorList = author;
		this.objAuthoringDeviceList = authoringDeviceList;
		this.objDataEnterer = dataEnterer;
		this.objInformantList = informantList;
		this.objCustodian =  custodian;
		this.objInformationRecipientList = recipient;
		this.objLegalAuthenticator = legalAuthenticator;
		this.objAuthenticatorList = authenticatorList;
		this.objParticipantList = participant;

		//Order of Document?
		this.objInFulfillmentOfList = orderList;
		
		//Results of am medical service
		this.objDocumentationOfList = documentationOfList;

		//Parent Document
		this.objRelatedDocumentList = parentDocumentList;

		//Patients consent
		this.objAuthorizationList = authorizationList;
		
		//Encounter
		this.objEncompassingEncounter = encompassingEncounter;
		
		this.elemOwnerDocument = null;

		validation();
		initDocument();
	}
	
	/**
	 * Call this once construction has finished. It stores elemParent as the owner for every create
	 * method and then appends the header children in this fixed order. The CDA header schema
	 * defines these children as a sequence, so reordering the calls changes the element order in
	 * the output. Author and documentationOf objects that have no time of their own are updated in
	 * place along the way.
	 */
	public void createHeaderInformation(Element elemParent) throws Exception {

		this.elemOwnerDocument = elemParent;			//Will be inserted in tree as child of this element
		createRealm();
		createTypeId();
		createTemplateIds();
		createId();												//obligatory
		createCode();
		createTitle();
		createEffectiveTime();									//obligatory
		createConfidentialityCode();
		createLanguageCode();
		createSetId();
		createVersion();
		createRecordTarget();									//obligatory
		createAuthor();
		createAuthoringDevice();
		createDataEnterer();
		createInformant();
		createCustodian();										//obligatory
		createInformationRecipient();
		createLegalAuthenticator();
		createAuthenticator();
		createParticipant();
		createInFulfillmentOf();
		createDocumentationOf();
		createParentDocument();
		createAuthorization();
		createEncompassingEncounter();
	}

	/**
	 * Writes one realmCode per array entry and passes NoInformation as the null flavor for each
	 * entry.
	 */
	protected void createRealm() throws Exception {
		if (objCountryCodeArray != null)
			for (int i=0; i<objCountryCodeArray.length; i++)
				createConceptDescriptor(elemOwnerDocument, "realmCode", objCountryCodeArray[i], EnumNullFlavor.NoInformation);
	}

	/**
	 * Always written from the shared static identifier, with no null flavor passed.
	 */
	protected void createTypeId() throws Exception {
		 createIdentifier(elemOwnerDocument, "typeId", objTypeId);
	}

	protected void createTemplateIds() throws Exception {
		createTemplateIds(elemOwnerDocument, objTemplateIdList);
	}

	/**
	 * NoInformation is passed as the null flavor, which matters when only the minimal constructor
	 * has left objId null.
	 */
	protected void createId() throws Exception {
		createIdentifier(elemOwnerDocument, "id", objId, EnumNullFlavor.NoInformation);
	}

	protected void createCode() throws Exception {
		createConceptDescriptor(elemOwnerDocument, "code", objTypeCode, EnumNullFlavor.NoInformation);
	}

	protected void createTitle() throws Exception {
		appendElementOnlyWithContent(elemOwnerDocument, "title", strTitle);
	}

	/**
	 * The effective time is formatted with DateTimeUtilities.getDateTime. NoInformation is passed
	 * as the null flavor for the case where no value results.
	 */
	protected void createEffectiveTime() throws Exception {
		appendRequiredElement(elemOwnerDocument, "effectiveTime", "value", DateTimeUtilities.getDateTime(datEffectiveTime), EnumNullFlavor.NoInformation);
	}

	protected void createConfidentialityCode() throws Exception {
		createConceptDescriptor(elemOwnerDocument, "confidentialityCode", objConfidentialityCode, EnumNullFlavor.NoInformation);
	}

	/**
	 * Unlike the type and confidentiality codes, no null flavor is passed here.
	 */
	protected void createLanguageCode() throws Exception {
		createConceptDescriptor(elemOwnerDocument, "languageCode", objLanguageCode);
	}

	/**
	 * setId appears only for a non-null identifier that reports a value; otherwise the element is
	 * omitted entirely.
	 */
	protected void createSetId() throws Exception {
		if (objSetId != null && objSetId.hasValue())
			createIdentifier(elemOwnerDocument, "setId", objSetId);
	}

	/**
	 * Null and empty strings are treated alike: neither produces a versionNumber element.
	 */
	protected void createVersion() throws Exception {
		if (strVersion != null && !strVersion.equals("")) {
			appendElementNS(elemOwnerDocument, NS_Cda, "versionNumber", "value", strVersion);
		}
	}

	/**
	 * The default record target passes no template ids and no type or class codes. Subclasses that
	 * need them call the four-argument form.
	 */
	protected void createRecordTarget() throws Exception {
		createRecordTarget(null, null, null, null);
	}

	/**
	 * Builds recordTarget/patientRole. With a patient, it writes in this order: the ids, the
	 * address, the telecoms, and then the patient element with names, coded demographics, birth
	 * time and guardians. Without a patient, patientRole holds only an empty id with nullFlavor
	 * NoInformation. The three code arguments are passed to addAttribute and may be null.
	 */
	protected void createRecordTarget(List<Identifier> recordTargetTemplateIdList, String recordTargetTypeCode,  
			String patientRoleClassCode, String patientClassCode) throws Exception {
		//recordTarget
		Element elemRecordTarget = appendElementNS(elemOwnerDocument, NS_Cda, "recordTarget");
		addAttribute(elemRecordTarget, "typeCode", recordTargetTypeCode);
		createTemplateIds(elemRecordTarget,recordTargetTemplateIdList);
		
		//patientRole
		Element elemPatientRole = appendElementNS(elemRecordTarget, NS_Cda, "patientRole");
		addAttribute(elemPatientRole, "classCode", patientRoleClassCode);				
				
		if (objPatient != null) {
			
			//patient identifiers
			createPID(elemPatientRole);			
						
			//Patient address			
			String strLocale = objLanguageCode != null ? objLanguageCode.getCode() : null;
			String strLanguageCode = Translation.getLanguageFromLocale(strLocale);
			createAddr(elemPatientRole, objPatient, strLanguageCode);
			
			//Telecom
			String strHomePhone = objPatient.getHomePhone();
			String strBusinessPhone = objPatient.getBusinessPhone();
			String strEmailHome = objPatient.getEmailHome();
			String strEmailBusiness = objPatient.getEmailBusiness();
			// If any of the four contact values is non-empty, all four are passed to setTelecom
			// with their use codes. Only when all four are null or empty is a single telecom with
			// nullFlavor Unknown written instead.
			if ((strHomePhone != null && !strHomePhone.equals("")) || 
				(strBusinessPhone != null && !strBusinessPhone.equals("")) || 
				(strEmailHome != null && !strEmailHome.equals("")) || 
				(strEmailBusiness != null && !strEmailBusiness.equals(""))) {				
					setTelecom(elemPatientRole, "tel:"   , strHomePhone   , "HP"); //Home address
					setTelecom(elemPatientRole, "tel:"   , strBusinessPhone, "WP"); //Business address
					setTelecom(elemPatientRole, "mailto:", strEmailHome, "HP"); //Home email address
					setTelecom(elemPatientRole, "mailto:", strEmailBusiness, "WP"); //Business email address
			}
			else
				setTelecomNullFlavor(elemPatientRole, EnumNullFlavor.Unknown);
			
			//patient
			Element elemPatient = appendElementNS(elemPatientRole, NS_Cda, "patient");
			addAttribute(elemPatient, "classCode", patientClassCode);
			
			//Patient names
			createName(elemPatient, objPatient);
			
			//Sex
			createConceptDescriptor(elemPatient, "administrativeGenderCode", SchemeSetDefinition.Gender, strLanguageCode, objPatient.getSex(), EnumNullFlavor.Unknown);			
						
			//Birthday
			appendRequiredElement(elemPatient, "birthTime", "value", objPatient.getBirthdate(), EnumNullFlavor.Unknown);
				
			//Marial Status
			createConceptDescriptor(elemPatient, "maritalStatusCode", SchemeSetDefinition.MaritalStatus, strLanguageCode, objPatient.getMaritalStatus(), EnumNullFlavor.Unknown);				
								
			//Religion
			createConceptDescriptor(elemPatient, "religiousAffiliationCode", SchemeSetDefinition.Religion, strLanguageCode, objPatient.getReligion(), EnumNullFlavor.Unknown);

			//RaceCode
			createConceptDescriptor(elemPatient, "raceCode", SchemeSetDefinition.Race, strLanguageCode, objPatient.getRace());
			
			//Guardian
			if (objGuardianList != null) {
				Iterator<MedicalPerson> it = objGuardianList.iterator();
				while(it.hasNext()) {
					createGuardian(elemPatient, it.next());
				}
			}
		}
		else
			//No patient: only an id with nullFlavor is written
			createIdentifier(elemPatientRole, "id", new Identifier(), EnumNullFlavor.NoInformation);			
	}
	
	/**
	 * Writes the local id first, then the XDS id, then every other healthcare id, each as an id
	 * under patientRole. When the local or XDS id lacks a domain OID or a patient id, an id with
	 * nullFlavor Unknown is written in its place. Example: local 1.2.3/42, XDS 1.2.3/42 and one
	 * other id 1.2.3/42 produce a single concrete id element, because both later ids match the
	 * local one.
	 */
	protected void createPID(Element elemPatientRole) throws Exception {		
		String strLocalDomain = null;
		String strLocalPatientId = null;						
		EhrPIDClientDto objLocalPID = objPatient.getPIPIDForSubmit();
		if (objLocalPID != null && 
				(objLocalPID.getDomain().getAuthUniversalID() != null && 
					!objLocalPID.getDomain().getAuthUniversalID().equals("")) && 
				(objLocalPID.getPatientID() != null && 
					!objLocalPID.getPatientID().equals(""))) {
				// These two values are kept for the duplicate checks that follow. They stay null
				// when the local id is incomplete.
				strLocalDomain = objLocalPID.getDomain().getAuthUniversalID();
				strLocalPatientId = objLocalPID.getPatientID();
				createIdentifier(elemPatientRole, "id", new Identifier(strLocalDomain, strLocalPatientId), EnumNullFlavor.Unknown);
		} else {
			createIdentifier(elemPatientRole, "id", null, EnumNullFlavor.Unknown);
		}
	
		String strXdsDomain = null;
		String strXdsPatientId = null;				
		EhrPIDClientDto objXDSPID = objPatient.getXDSPIDForSubmit();
		if (objXDSPID != null && 
				(objXDSPID.getDomain().getAuthUniversalID() != null && 
					!objXDSPID.getDomain().getAuthUniversalID().equals("")) && 
				(objXDSPID.getPatientID() != null && 
					!objXDSPID.getPatientID().equals(""))) {
			strXdsDomain = objXDSPID.getDomain().getAuthUniversalID();
			strXdsPatientId = objXDSPID.getPatientID();				
			
			//only init IF XDS PID is different from Local HC PID
			if (strLocalDomain == null || strLocalPatientId == null || (!strLocalDomain.equals(strXdsDomain) || !strLocalPatientId.equals(strXdsPatientId))) 
				createIdentifier(elemPatientRole, "id", new Identifier(strXdsDomain, strXdsPatientId), EnumNullFlavor.Unknown);			
		} else {
			createIdentifier(elemPatientRole, "id", null, EnumNullFlavor.Unknown);
		}
		
		//create identifier for all other HC PIDs
		//only create if HC PID differs from local PID from step before!
		List<EhrPIDClientDto> lstHCPIDs = objPatient.getHCPIDs();
		for (EhrPIDClientDto objPid : lstHCPIDs) {
			// A missing domain becomes an empty string, so only a null authority id or a null
			// patient id triggers the skip below.
			String strDomain = objPid.getDomain() != null ? objPid.getDomain().getAuthUniversalID() : "";
			String strPatientId = objPid.getPatientID();		
			
			if (strDomain == null || strPatientId == null) {
				continue;
			}
			
			// Each id is compared only with the local id captured above, not with the XDS id. When
			// the local values are null, no entry matches.
			boolean bolIsLocalPID = strDomain.equals(strLocalDomain) && strPatientId.equals(strLocalPatientId);
			if (bolIsLocalPID) {
				continue;
			}			
			
			createIdentifier(elemPatientRole, "id", new Identifier(strDomain, strPatientId), EnumNullFlavor.Unknown);
		}		
	}
		
	/**
	 * Null guardians write nothing. The classCode and template ids come from the guardian object,
	 * and the language field is passed on for names and addresses.
	 */
	protected void createGuardian(Element elemParent, MedicalPerson objGuardian) throws Exception {
		if (objGuardian != null) {			
			Element elemGuardian = appendElementNS(elemParent, NS_Cda, "guardian", "classCode", objGuardian.getClassCode());
			createTemplateIds(elemGuardian, objGuardian.getTemplateIdList());		
			String strElemNameOrganization = null;
			//a guardianOrganization only if there are assigned organization inside person
			if (objGuardian.getPerson().getLoginOrganisation() != null)
				strElemNameOrganization = "guardianOrganization";
			createAssignedEntity(elemGuardian, "guardianPerson", strElemNameOrganization, objGuardian, strLanguageCode);
		}		
	}

	/**
	 * An author without its own time gets the document effective time set on the MedicalPerson
	 * itself, so the caller's object keeps that time after this call. Null entries are not
	 * updated, but they are still passed to the per-author createAuthor.
	 */
	protected void createAuthor() throws Exception {				
		if (objAuthorList != null) {			
			Iterator<MedicalPerson> it = objAuthorList.iterator();
			while(it.hasNext()) {
				MedicalPerson objAuthor = it.next();
				if (objAuthor != null) {
					if (objAuthor.getEffectiveTime() == null)
						objAuthor.setEffectiveTime(datEffectiveTime); //Use document effective time
				}
				createAuthor(elemOwnerDocument, objAuthor, strLanguageCode);
			}
		}
	}
		
	/**
	 * Each list entry, including a null one, is passed to the per-device overload.
	 */
	protected void createAuthoringDevice() throws Exception {
		if (objAuthoringDeviceList != null) {		
			Iterator<Device> it = objAuthoringDeviceList.iterator();
			while(it.hasNext()) {
				createAuthoringDevice(elemOwnerDocument, it.next());
			}
		}
	}	
	
	/**
	 * Written only when a data enterer is set. representedOrganization is requested only when the
	 * person has a login organisation; otherwise null is passed as the organisation element name.
	 */
	protected void createDataEnterer() throws Exception {
		if (objDataEnterer != null) {	
			//DataEnterer Element
			Element elemDataEnterer = appendElementNS(elemOwnerDocument, NS_Cda, "dataEnterer", "typeCode", objDataEnterer.getTypeCode());
			createTemplateIds(elemDataEnterer, objDataEnterer.getTemplateIdList());
			//Effective Time
			appendElementOnlyWithAttribute(elemDataEnterer, "time", "value", DateTimeUtilities.getDateTime(objDataEnterer.getEffectiveTime()));
			//Assigned Entity
			Element elemAssignedEntity = appendElementNS(elemDataEnterer, NS_Cda, "assignedEntity", "classCode", objDataEnterer.getClassCode());
			
			String strElemOrganizationName = null;
			IOrganization objOrganization = objDataEnterer != null && objDataEnterer.getPerson() != null ? objDataEnterer.getPerson().getLoginOrganisation() : null;
			
			if (objOrganization != null)
				strElemOrganizationName = "representedOrganization";
			
			createAssignedEntity(elemAssignedEntity, "assignedPerson", strElemOrganizationName, objDataEnterer, strLanguageCode);
		}
	}		

	protected void createInformant() throws Exception {
		if (objInformantList != null) {		
			Iterator<MedicalPerson> it = objInformantList.iterator();
			while(it.hasNext()) {
				createInformant(elemOwnerDocument, it.next(), strLanguageCode);
			}
		}
	}

	/**
	 * Always writes custodian/assignedCustodian/representedCustodianOrganization, even without a
	 * custodian, because this element is required. In that case only an id with nullFlavor
	 * NoInformation is written.
	 */
	protected void createCustodian() throws Exception {
		//custodian
		Element elemCustodian = appendElementNS(elemOwnerDocument, NS_Cda, "custodian");
	
		//assignedCustodian
		Element elemAssignedCustodian = appendElementNS(elemCustodian, NS_Cda, "assignedCustodian");
		
		Element elemRepCustodianOrg =  appendElementNS(elemAssignedCustodian, NS_Cda, "representedCustodianOrganization");
		Identifier objOID = null;
		// Example: an oid of "urn:oid:1.2.3" with extension "A7" gives root 1.2.3 and extension
		// A7, and an empty or null extension gives a root-only identifier. A null or empty oid
		// leaves objOID null, so the id gets nullFlavor NoInformation.
		if (objCustodian != null &&  objCustodian.getOid() != null && !objCustodian.getOid().equals("")){
			//check if OID extension available				
			if (objCustodian.getOidExt() != null && !objCustodian.getOidExt().equals("")){					
				objOID = new Identifier(objCustodian.getOid().replace("urn:oid:", ""), objCustodian.getOidExt());
			} else {
				objOID = new Identifier(objCustodian.getOid().replace("urn:oid:", ""));
			}
		}
		createIdentifier(elemRepCustodianOrg, "id", objOID, EnumNullFlavor.NoInformation);
		
		if (objCustodian != null) {	
			appendElementNS(elemRepCustodianOrg, NS_Cda, "name", objCustodian.getOrganisationName());	
					
			// Only one telecom is written. The first telephone number takes precedence over the
			// email. With neither, a telecom with nullFlavor NoInformation is written.
			if (objCustodian.getTelephoneNumber() != null && objCustodian.getTelephoneNumber().length > 0) {
				setTelecom(elemRepCustodianOrg, "tel:", objCustodian.getTelephoneNumber()[0], "WP");
			} else if (objCustodian.getEmail() != null && !objCustodian.getEmail().equals("")) {
				setTelecom(elemRepCustodianOrg, "mailto:", objCustodian.getEmail(), "WP");
			} else {
				setTelecomNullFlavor(elemRepCustodianOrg, EnumNullFlavor.NoInformation);
			}
			//Address
			createAddr(elemRepCustodianOrg, objCustodian);
		}
	}

	/**
	 * Writes one informationRecipient per entry. Each entry is dereferenced for its template ids,
	 * so the list must not hold null. receivedOrganization is always passed as the organisation
	 * element name.
	 */
	protected void createInformationRecipient() throws Exception {
		if (objInformationRecipientList != null) {							
			Iterator<MedicalPerson> it = objInformationRecipientList.iterator();
			while(it.hasNext()) {
				MedicalPerson objInformationRecipient = it.next();
				Element elemInformationRecipient = appendElementNS(elemOwnerDocument, NS_Cda, "informationRecipient");
				createTemplateIds(elemInformationRecipient, objInformationRecipient.getTemplateIdList());
				Element elemIntendedRecipient = appendElementNS(elemInformationRecipient, NS_Cda, "intendedRecipient");
				createAssignedEntity(elemIntendedRecipient, "informationRecipient", "receivedOrganization", objInformationRecipient, strLanguageCode);
			}
		}
	}
	
	/**
	 * Written only when set. The signature code S is fixed. A missing time passes Unknown as the
	 * null flavor, whereas authenticators pass NoInformation.
	 */
	protected void createLegalAuthenticator() throws Exception {
		if (objLegalAuthenticator != null) {
			Element elemLegalAuthenticator = appendElementNS(elemOwnerDocument, NS_Cda, "legalAuthenticator");
			createTemplateIds(elemLegalAuthenticator, objLegalAuthenticator.getTemplateIdList());
			appendRequiredElement(elemLegalAuthenticator, "time", "value", DateTimeUtilities.getDateTime(objLegalAuthenticator.getEffectiveTime()), EnumNullFlavor.Unknown);
			appendElementNS(elemLegalAuthenticator, NS_Cda, "signatureCode", "code", "S");
			Element elemAssignedEntity = appendElementNS(elemLegalAuthenticator, NS_Cda, "assignedEntity");
			createAssignedEntity(elemAssignedEntity, "assignedPerson", "representedOrganization", 
					objLegalAuthenticator, strLanguageCode);      
		}
	}

	/**
	 * Writes one authenticator per entry with the same structure as the legal authenticator.
	 * Entries are dereferenced directly, so null entries are not allowed.
	 */
	protected void createAuthenticator() throws Exception {
		if (objAuthenticatorList != null) {
			Iterator<MedicalPerson> it = objAuthenticatorList.iterator();
			while(it.hasNext()) {
				MedicalPerson objAuthenticator = it.next();
				Element objAuthenticatorElem = appendElementNS(elemOwnerDocument, NS_Cda, "authenticator"); 
				createTemplateIds(objAuthenticatorElem, objAuthenticator.getTemplateIdList());
				appendRequiredElement(objAuthenticatorElem, "time", "value", DateTimeUtilities.getDateTime(objAuthenticator.getEffectiveTime()), EnumNullFlavor.NoInformation);
				appendElementNS(objAuthenticatorElem, NS_Cda, "signatureCode", "code", "S");
				Element elemAssignedEntity = appendElementNS(objAuthenticatorElem, NS_Cda, "assignedEntity");
				createAssignedEntity(elemAssignedEntity, "assignedPerson", "representedOrganization",
						objAuthenticator, strLanguageCode);            
			}      
		}
	}

	protected void createParticipant() throws Exception {
		if (objParticipantList != null) {
			Iterator<MedicalPerson> it = objParticipantList.iterator();
			while (it.hasNext()) {
				MedicalPerson objParticipant = it.next();
				//ADD EACH PARTICIPANT!!
				createParticipant(elemOwnerDocument, objParticipant);
			}
		}
	}
	
	/**
	 * Requires a non-empty typeCode and classCode. If either is missing, a plain Exception naming
	 * the participant is thrown before any element is appended, so a failing participant leaves no
	 * partial element behind. Null entries are skipped.
	 */
	protected void createParticipant(Element elemParent, MedicalPerson objParticipant) throws Exception {
		if (objParticipant != null) {						
			String strTypeCode = objParticipant.getTypeCode();
			if (strTypeCode == null || strTypeCode.equals(""))
				throw new Exception("No required typeCode given for participant:\n" + objParticipant.toString());
			String strClassCode = objParticipant.getClassCode();
			if (strClassCode == null || strClassCode.equals(""))
				throw new Exception("No required classCode given for participant:\n" + objParticipant.toString());
			Element elemParticipant = appendElementNS(elemParent, NS_Cda, "participant", "typeCode", objParticipant.getTypeCode());
			createTemplateIds(elemParticipant, objParticipant.getTemplateIdList());
			createConceptDescriptor(elemParticipant, "functionCode", objParticipant.getFunctionCode());
			appendElementOnlyWithAttribute(elemParticipant, "time", "value", DateTimeUtilities.getDateTime(objParticipant.getEffectiveTime()));
			Element elemAssociatedEntity = appendElementNS(elemParticipant, NS_Cda, "associatedEntity", "classCode", strClassCode);
			createAssignedEntity(elemAssociatedEntity, "associatedPerson", "scopingOrganization", objParticipant, strLanguageCode);
		}
	}
	
	/**
	 * Writes one inFulfillmentOf per entry. Each order element carries every id in the entry's
	 * list, with NoInformation passed as the null flavor for each id.
	 */
	protected void createInFulfillmentOf() throws Exception {
		if (objInFulfillmentOfList != null) {		   
			Iterator<InFulfillmentOf> it = objInFulfillmentOfList.iterator();
			while(it.hasNext()) {
				InFulfillmentOf objInFulfillmentOf = it.next();
				Element elemInFulfillmentOf = appendElementNS(elemOwnerDocument, NS_Cda, "inFulfillmentOf", "typeCode", objInFulfillmentOf.getTypeCode());			   
				Element elemOrder = appendElementNS(elemInFulfillmentOf, NS_Cda, "order");
				addAttribute(elemOrder, "classCode", objInFulfillmentOf.getClassCode());
				addAttribute(elemOrder, "moodCode", objInFulfillmentOf.getMoodCode());
				Iterator<Identifier> itID = objInFulfillmentOf.getOrderIdList().iterator();
				while(itID.hasNext()) {
					Identifier objOrderId = itID.next();
					createIdentifier(elemOrder, "id", objOrderId, EnumNullFlavor.NoInformation);
				}
			}
		}
	}
	
	/**
	 * For each entry, writes serviceEvent with its template ids, id, code, a low/high effective
	 * time and its performers. The start time is checked against the end time with
	 * isValidTimePeriod. A failing pair throws CDAException InvalidTimePeriod with both dates in
	 * the message, after documentationOf and part of serviceEvent have already been appended.
	 */
	protected void createDocumentationOf() throws Exception {
		if (objDocumentationOfList != null) {		
			Iterator<DocumentationOf> itDoc = objDocumentationOfList.iterator();
			while(itDoc.hasNext()) {
				DocumentationOf objDocumentationOf = itDoc.next();
				Element elemDocumentationOf = appendElementNS(elemOwnerDocument, NS_Cda, "documentationOf", "typeCode", objDocumentationOf.getTypeCode());
				Element elemServiceEvent = appendElementNS(elemDocumentationOf, NS_Cda, "serviceEvent");				    			   
				addAttribute(elemServiceEvent, "classCode",objDocumentationOf.getClassCode());
				addAttribute(elemServiceEvent, "moodCode", objDocumentationOf.getMoodCode());	
				createTemplateIds(elemServiceEvent, objDocumentationOf.getTemplateIdList());
				createIdentifier(elemServiceEvent, "id", objDocumentationOf.getId());

				ConceptDescriptor objServiceEventCode = objDocumentationOf.getServiceEventCode();
				createConceptDescriptor(elemServiceEvent, "code", objServiceEventCode, EnumNullFlavor.Unknown);
				
				//fall back to the document effective time
				if (objDocumentationOf.getEffectiveTime() == null || objDocumentationOf.getEffectiveTime().equals(""))
					objDocumentationOf.setEffectiveTime(datEffectiveTime);
				
				boolean bolIsValid = DateTimeUtilities.isValidTimePeriod(objDocumentationOf.getEffectiveTime(), objDocumentationOf.getEndTime());
				if (! bolIsValid)
					throw new CDAException(EnumFaultCode.InvalidTimePeriod, "DateFrom=" + objDocumentationOf.getEffectiveTime() + ", DateTo=" + objDocumentationOf.getEndTime());

				Element elemEffectiveTime = appendElementNS(elemServiceEvent, NS_Cda, "effectiveTime");
				appendRequiredElement(elemEffectiveTime, "low", "value", DateTimeUtilities.getDateTime(objDocumentationOf.getEffectiveTime()), EnumNullFlavor.Unknown);
				// The high element uses the end time, with Unknown passed as the null flavor, so
				// an open-ended service event still gets a high element.
				appendRequiredElement(elemEffectiveTime, "high", "value", DateTimeUtilities.getDateTime(objDocumentationOf.getEndTime()), EnumNullFlavor.Unknown);
				
				
				//add all performer to serviceEvent
				List<MedicalPerson> lstPerformer = objDocumentationOf.getPerformerList();
				// A null performer list writes no performers, and null performers inside the list
				// are skipped by createPerformer.
				if (lstPerformer != null) {
					Iterator<MedicalPerson> itPerformer = lstPerformer.iterator();
					while (itPerformer.hasNext()){
						MedicalPerson objPerformer = itPerformer.next();
						createPerformer(elemServiceEvent, objPerformer);
					}
				}
			}
		}		
	}
	
	/**
	 * Only typeCode is checked and throws a plain Exception when missing; classCode is passed
	 * through as given.
	 */
	protected void createPerformer(Element elemParent, MedicalPerson objPerformer) throws Exception {
		if (objPerformer != null) {						
			String strTypeCode = objPerformer.getTypeCode();
			if (strTypeCode == null || strTypeCode.equals(""))
				throw new Exception("No required typeCode given for performer:\n" + objPerformer.toString());
			Element elemPerformer = appendElementNS(elemParent, NS_Cda, "performer", "typeCode", objPerformer.getTypeCode());
			createTemplateIds(elemPerformer, objPerformer.getTemplateIdList());
			createConceptDescriptor(elemPerformer, "functionCode", objPerformer.getFunctionCode());
			appendElementOnlyWithAttribute(elemPerformer, "time", "value", DateTimeUtilities.getDateTime(objPerformer.getEffectiveTime()));
			Element elemAssignedEntity = appendElementNS(elemPerformer, NS_Cda, "assignedEntity", "classCode", objPerformer.getClassCode());
			createAssignedEntity(elemAssignedEntity, "assignedPerson", "representedOrganization", objPerformer, strLanguageCode);
		}		
	}
	
	/**
	 * Entries without ids are skipped before the typeCode check, so a missing typeCode only throws
	 * for an entry that has ids. Each kept entry produces one relatedDocument/parentDocument
	 * containing all of its ids.
	 */
	protected void createParentDocument() throws Exception {
		if (objRelatedDocumentList != null) {			
			Iterator<RelatedDocument> it = objRelatedDocumentList.iterator();
			while (it.hasNext()) {
				RelatedDocument objRelatedDocument = it.next();
			
				if (objRelatedDocument.getDocumentIdList() == null || objRelatedDocument.getDocumentIdList().isEmpty())
					continue;
								
				String strTypeCode = objRelatedDocument.getTypeCode();
				if (strTypeCode == null || strTypeCode.equals(""))
					throw new Exception("No required typeCode given for related document:\n" + objRelatedDocument.toString());
				
				//relatedDocument
				Element elemRelatedDocument = appendElementNS(elemOwnerDocument, NS_Cda, "relatedDocument", "typeCode", objRelatedDocument.getTypeCode());
				//parentDocument  
				Element elemParentDocument = appendElementNS(elemRelatedDocument, NS_Cda, "parentDocument");
				//Id - can appear several times
				Iterator<Identifier> itId = objRelatedDocument.getDocumentIdList().iterator();
				while(itId.hasNext()) {
					Identifier objDocumentId = itId.next();
					createIdentifier(elemParentDocument, "id", objDocumentId);
				}
			}
		}
	}
	
	/**
	 * Every entry gets the same fixed typeCode AUTH, consent classCode CONS, moodCode EVN, one
	 * fixed template id and the statusCode from EnumStatusCode.Completed. Only the id and the code
	 * vary between entries.
	 */
	protected void createAuthorization() throws Exception {
		if (objAuthorizationList != null) {		
			Iterator<Authorization> it = objAuthorizationList.iterator();
			while(it.hasNext()) {
				Authorization objAuthorization = it.next();
				//authorization  
				Element elemAuthorization = appendElementNS(elemOwnerDocument, NS_Cda, "authorization", "typeCode", "AUTH");				
				Element elemConsent = appendElementNS(elemAuthorization, NS_Cda, "consent");
				addAttribute(elemConsent, "classCode", "CONS");
				addAttribute(elemConsent, "moodCode", "EVN");
				createIdentifier(elemConsent, "templateId", new Identifier("1.3.6.1.4.1.19376.1.5.3.1.2.5"));
				createIdentifier(elemConsent, "id", objAuthorization.getId());
				createConceptDescriptor(elemConsent, "code", objAuthorization.getCode());
				appendElementNS(elemConsent, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
			}
		}
	}
	
	/**
	 * Written as componentOf/encompassingEncounter only when an encounter is set. With no
	 * encounter ids, one id with nullFlavor NoInformation is written. Without an admit time, the
	 * whole effectiveTime gets NoInformation. Otherwise low is the admit time and high is the
	 * discharge time, with NoInformation passed for a missing discharge time.
	 */
	protected void createEncompassingEncounter() throws Exception {
		if (objEncompassingEncounter != null) {
			Element elemComponentOf = appendElementNS(elemOwnerDocument, NS_Cda, "componentOf");
			Element elemEncompassingEncounter = appendElementNS(elemComponentOf, NS_Cda, "encompassingEncounter");
			if (objEncompassingEncounter.getEncounterIdList() != null && objEncompassingEncounter.getEncounterIdList().size() > 0) {
				Iterator<Identifier> it = objEncompassingEncounter.getEncounterIdList().iterator();
				while(it.hasNext()) {
					Identifier objEncounterId = it.next();
					CdaUtilities.getValidIdentifier(objEncounterId);
					createIdentifier(elemEncompassingEncounter, "id", objEncounterId);
				}
			}
			else
				createIdentifier(elemEncompassingEncounter, "id", null, EnumNullFlavor.NoInformation);
			createConceptDescriptor(elemEncompassingEncounter, "code", objEncompassingEncounter.getCode());
			Element elemEffectiveTime = appendElementNS(elemEncompassingEncounter, NS_Cda, "effectiveTime");
			if (objEncompassingEncounter.getAdmitDateTime() == null)
				setNullFlavor(elemEffectiveTime, EnumNullFlavor.NoInformation);
			else {
				// Times use the pattern yyyyMMddHHmmssZ: year, month, day, hours, minutes and
				// seconds, followed by the numeric zone offset.
				appendElementNS(elemEffectiveTime, NS_Cda, "low", "value", DateTimeUtilities.getDate(objEncompassingEncounter.getAdmitDateTime(), "yyyyMMddHHmmssZ"));
				appendRequiredElement(elemEffectiveTime, "high", "value", DateTimeUtilities.getDate(objEncompassingEncounter.getDischargeDateTime(), "yyyyMMddHHmmssZ"), EnumNullFlavor.NoInformation);
			}
			createConceptDescriptor(elemEncompassingEncounter, "dischargeDispositionCode", objEncompassingEncounter.getDischargeDispositionCode());
			// Each encounter participant gets its typeCode, a time interval built from its
			// effective and end times, and an assignedEntity with person and
			// representedOrganization.
			Iterator<MedicalPerson> it = objEncompassingEncounter.getEncounterParticipantList().iterator();
			while(it.hasNext()) {
				MedicalPerson objEncounterParticipant =it.next();
				Element elemEncounterParticipant = appendElementNS(elemEncompassingEncounter, NS_Cda, "encounterParticipant", "typeCode", objEncounterParticipant.getTypeCode());
				//effectiveTime
				createEffectiveTime(elemEncounterParticipant, objEncounterParticipant.getEffectiveTime(), objEncounterParticipant.getEndTime(), EnumNullFlavor.NoInformation);
				//assignedEntity
				Element elemAssignedEntity = appendElementNS(elemEncounterParticipant, NS_Cda, "assignedEntity");
				createAssignedEntity(elemAssignedEntity, "assignedPerson", "representedOrganization", objEncounterParticipant, strLanguageCode);
			}
			// The location block is written only when the facility is set. Within it,
			// serviceProviderOrganization and the inner location are each written only when their
			// source is non-null.
			if (objEncompassingEncounter.getHealthcareFacility() != null) {
				HealthcareFacility objFacility = objEncompassingEncounter.getHealthcareFacility();
				Element elemLocation = appendElementNS(elemEncompassingEncounter, NS_Cda, "location");
				Element elemHealthCareFacility = appendElementNS(elemLocation, NS_Cda, "healthCareFacility");
				createIdentifier(elemHealthCareFacility, "id", objFacility.getId());
				createConceptDescriptor(elemHealthCareFacility, "code", objFacility.getCode());				
				//serviceProviderOrganization
				if (objFacility.getOrganization() != null) {
					Element elemOrg = appendElementNS(elemHealthCareFacility, NS_Cda, "serviceProviderOrganization");
					createOrganization(elemOrg, objFacility.getOrganization());
				}	
				//location
				if (objFacility.getLocation() != null) {
					Element elemFacilityLocation = appendElementNS(elemHealthCareFacility, NS_Cda, "location");
					appendElementOnlyWithContent(elemFacilityLocation, "name", objFacility.getLocation().getLocationName());
					createAddr(elemFacilityLocation, objFacility.getLocation().getAddr());
				}
			}
		}
	}
			
	
	//#########################
	// Get Methods
	//#########################
	
	public ConceptDescriptor[] getCountryCodeArray() {
		return objCountryCodeArray;
	}

	public Identifier getId() {
		return objId;
	}
	
	/**
	 * Looks the string up in the TypeCodes value set in the current language. Any exception from
	 * the lookup is rethrown as CDAException InvalidTypeCode, carrying the offending value.
	 */
	private void setTypeCode(String strTypeCode) throws CDAException {
		try {
			objTypeCode = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.TypeCodes, strLanguageCode, strTypeCode);						
		} catch(Exception e) {
			throw new CDAException(EnumFaultCode.InvalidTypeCode, e, "TypeCode=" + strTypeCode);
		}
	}

	public ConceptDescriptor getTypeCode() {
		return objTypeCode;
	}

	public String getTitle() {
		return strTitle;
	}
	
	public Date getEffectiveTime() {
		return datEffectiveTime;
	}
	
	/**
	 * Same lookup pattern as setTypeCode, using the ConfidentialityCode value set. Any failure
	 * becomes CDAException InvalidConfidentialityCode.
	 */
	private void setConfidentialityCode(String strConfidentialityCode) throws CDAException {
		try {
			
			objConfidentialityCode = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.ConfidentialityCode, strLanguageCode, strConfidentialityCode);						
		} catch (Exception e) {
			throw new CDAException(EnumFaultCode.InvalidConfidentialityCode, e, "ConfidentialityCode=" + strConfidentialityCode);
		}
	}
	
	public ConceptDescriptor getConfidentialityCode() {
		return objConfidentialityCode;
	}

	/**
	 * Returns the language concept as supplied; getLanguageCode returns the string derived from
	 * it.
	 */
	public ConceptDescriptor getLocale() {
		return objLanguageCode;
	}
	
	/**
	 * A null language concept passes a null locale to Translation.getLanguageFromLocale. Any
	 * exception from that call is rethrown as CDAException InvalidLanguageCode.
	 */
	private void setLanguageCode() throws CDAException {
		String strLocale = objLanguageCode != null ? objLanguageCode.getCode() : null;
		try {
			strLanguageCode = Translation.getLanguageFromLocale(strLocale);
		} catch (Exception e) {
			throw new CDAException(EnumFaultCode.InvalidLanguageCode, e);
		}
	}	

	public String getLanguageCode() {
		return strLanguageCode;
	}
	
	public String getVersion() {
		return strVersion;
	}
	
	public EhrPatientClientDto getPatient() {
		return objPatient;
	}

	/**
	 * Returns the stored list itself. Depending on the constructor, this is the caller's own list,
	 * and after header creation its entries may carry the document effective time.
	 */
	public List<MedicalPerson> getAuthorList() {		
		return objAuthorList;
	}
	public MedicalPerson getDataEnterer() {
		return objDataEnterer;
	}
		
	public List<MedicalPerson> getInformantList() {
		return objInformantList;
	}		
	
	public IOrganization getCustodian() {
		return objCustodian;
	}	
		
	public List<MedicalPerson> getInformationRecipientList() {
		return objInformationRecipientList;
	}

	public MedicalPerson getLegalAuthenticator() {
		return objLegalAuthenticator;
	}		
	
	public List<MedicalPerson> getAuthenticatorList() {
		return objAuthenticatorList;
	}		
	
	public List<MedicalPerson> getPatricipantList() {
		return objParticipantList;
	}		
	
	public List<InFulfillmentOf> getInFulfillmentOfList() {
		return objInFulfillmentOfList;
	}	
	
	/**
	 * Entries returned here may have had their start time set to the document effective time by
	 * createDocumentationOf.
	 */
	public List<DocumentationOf> getDocumentationOfList() {
		return objDocumentationOfList;
	}	
	
	public List<RelatedDocument> getRelatedDocumentList( ) {
		return objRelatedDocumentList;
	}	
	
	public List<Authorization> getAuthorizationList() {
		return objAuthorizationList;
	}		

	public EncompassingEncounter getEncompassingEncounter() {
		return objEncompassingEncounter;
	}
}
