/*
 * Builds the header of a clinical document in its local ITK form as DOM elements, by overriding
 * the CdaHeader steps that createHeaderInformation calls in a fixed sequence. Each step reads
 * state held by the base class, chiefly elemOwnerDocument, the patient and the person, device,
 * document and encounter lists, and appends elements beneath that root or beneath elements it has
 * just created. Most participant steps follow one pattern: an outer element with a typeCode, an
 * npfitlc:contentId identifier in the NPFIT:HL7:Localisation namespace, template ids, then an
 * assigned entity filled by createITKAssignedEntity with person and organisation template
 * identifiers. Missing required codes or patient identifiers raise exceptions that stop the build,
 * while absent optional data is skipped or given a null flavor. Some steps also write generated
 * ids, default times and emptied code system names back into the input objects.
 */
package com.lanbelor.cda.itk.base.header;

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
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.lanbelor.generalpurpose.utils.id.IDGeneratorRandomUUID;
import com.lanbelor.translation.Translation;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Abstract, so only a subclass can be created; that subclass inherits this ITK layout, including
 * the fixed version number and the freshly generated setId.
 */
public abstract class ITKHeader extends CdaHeader
{
	/**
	 * Written into npfitlc:messageType by createMessageType. No code in this class assigns it, so
	 * it holds whatever was set on the instance before createHeaderInformation runs.
	 */
	protected Identifier objMessageType;

	/**
	 * Forwards all twenty arguments to CdaHeader unchanged and adds no state of its own. Several
	 * neighbouring parameters share a type, for example the ArrayList<MedicalPerson> lists, so a
	 * swap in the super call would still compile but would put people into the wrong header role.
	 */
	public ITKHeader(
			ConceptDescriptor[] objCountryCodeArray,
			Identifier objId,
			String strTypeCode,
			String strTitle,
			Date datEffectiveTime,
			String strConfidentialityCode,
			ConceptDescriptor objLanguageCode,
			EhrPatientClientDto objPatient,
			ArrayList<MedicalPerson> objGuardianList,
			Device objAuthorDevice,
			ArrayList<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer,
			IOrganization objCustodian,
			ArrayList<MedicalPerson> objInformationRecipientList,
			MedicalPerson objLegalAuthenticator,
			ArrayList<MedicalPerson> objParticipantList,
			ArrayList<InFulfillmentOf> objInFulfillmentOfList,
			DocumentationOf objDocumentationOf,
			ArrayList<RelatedDocument> objRelatedDocumentList,
			EncompassingEncounter objEncounter) throws Exception
	{
		super(	objCountryCodeArray,
				objId,
				strTypeCode,
				strTitle,
				datEffectiveTime,
				strConfidentialityCode,
				objLanguageCode,
				objPatient,
				objGuardianList,
				objAuthorDevice,
				objAuthorList,
				objDataEnterer,
				objCustodian,
				objInformationRecipientList,
                objLegalAuthenticator,
				objParticipantList,
				objInFulfillmentOfList,
				objDocumentationOf,
				objRelatedDocumentList,
				objEncounter);
	}

	/**
	 * Runs every header step against one root element. Because each step adds its children to that
	 * root as it goes, the sequence of calls below is the sequence of child elements in the
	 * output; moving a call moves its elements.
	 */
	@Override
	public void createHeaderInformation(Element elemOwnerDocument) throws Exception
	{
		// Has to be stored before the first step: every create method reads this field as the
		// parent it appends to, and a stale value from an earlier call would send elements into
		// the previous document.
		this.elemOwnerDocument = elemOwnerDocument;

		// ClinicalDocument/typeId
		createTypeId();

		// ClinicalDocument/npfitlc:messageType
		createMessageType();

		// ClinicalDocument/id
		createId();

		// ClinicalDocument/code
		createCode();

		// ClinicalDocument/title
		createTitle();

		// ClinicalDocument/effectiveTime
		createEffectiveTime();

		// ClinicalDocument/confidentialityCode
		createConfidentialityCode();

		// ClinicalDocument/setId
		createSetId();

		// ClinicalDocument/versionNumber
		createVersion();

		// ClinicalDocument/recordTarget
		createRecordTarget();

		// ClinicalDocument/author
		createAuthor();

        // ClinicalDocument/author/assignedAuthor/assignedAuthoringDevice
        createAuthoringDevice();

        // ClinicalDocument/dataEnterer
        createDataEnterer();

		// ClinicalDocument/informant
		createInformant();

		// ClinicalDocument/custodian
		createCustodian();

		// ClinicalDocument/informationRecipient
		createInformationRecipient();

		// ClinicalDocument/legalAuthenticator
		createLegalAuthenticator();

		// ClinicalDocument/authenticator
		createAuthenticator();

		// ClinicalDocument/participant
		createParticipant();

		// ClinicalDocument/inFulfillmentOf
		createInFulfillmentOf();

		// ClinicalDocument/documentationOf
		createDocumentationOf();

		// ClinicalDocument/relatedDocument
		createParentDocument();

		// ClinicalDocument/authorization
		createAuthorization();

		// ClinicalDocument/componentOf/encompassingEncounter
		createEncompassingEncounter();
	}

	/**
	 * The element name carries the npfitlc prefix and is created through the namespace-aware
	 * helper, so it lands in the NPFIT:HL7:Localisation namespace rather than the default one.
	 */
	protected void createMessageType() throws Exception
	{
		// ClinicalDocument/npfitlc:messageType
		createIdentifierNS(
				this.elemOwnerDocument,
				"NPFIT:HL7:Localisation",
				"npfitlc:messageType",
				objMessageType
		);
	}

	/**
	 * Passes NoInformation as the null flavor to use for the document id when objId carries no
	 * value.
	 */
	@Override
	protected void createId() throws Exception
	{
		createIdentifier(this.elemOwnerDocument, "id", objId, EnumNullFlavor.NoInformation);
	}

	@Override
	protected void createVersion() throws Exception
	{
		// Always writes "1": nothing in the inputs sets the version, so every header built here
		// claims a first version.
		appendElement(this.elemOwnerDocument, "versionNumber", "value", "1");
	}

	@Override
	protected void createSetId() throws Exception
	{
		// A new random UUID is drawn on every call and upper-cased, unrelated to objId. Building
		// the header twice from the same object therefore gives two different setIds.
		createIdentifier(	elemOwnerDocument,
							"setId",
							new Identifier(new IDGeneratorRandomUUID().generate().toUpperCase()),
							EnumNullFlavor.NoInformation
		);
	}

	@Override
	protected void createRecordTarget() throws Exception
	{
		// recordTarget is written whether or not a patient is known; only its content changes with
		// objPatient.
		Element elemRecordTarget = (Element) appendElement(this.elemOwnerDocument, "recordTarget");
		addAttribute(elemRecordTarget, "typeCode", "RCT");
		addAttribute(elemRecordTarget, "contextControlCode", "OP");
		// contentId uses the .16 root while the templateIds below use the .2 root with the same
		// PatientRole extension; the same pairing recurs in every section of this class.
		createIdentifierNS(
				elemRecordTarget,
				"NPFIT:HL7:Localisation",
				"npfitlc:contentId",
				new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP145201GB01#PatientRole")
		);

		// patientRole is created before the patient check so that both branches below have a
		// parent to write into.
		Element elemPatientRole = (Element) appendElement(elemRecordTarget, "patientRole");
		addAttribute(elemPatientRole, "classCode", "PAT");

		// With a patient, writes the submit PID, the other PIDs, address, telecom, the patient
		// element and guardians. Without one, the else branch writes only an empty id with
		// NoInformation null flavor and no templateId or patient element.
		if (this.objPatient != null)
		{
			// ClinicalDocument/recordTarget/patientRole/templateId
			createIdentifier(	elemPatientRole,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145201GB01#PatientRole")
			);

			// XDSPIDforSubmit
			EhrPIDClientDto objXDSPID = objPatient.getXDSPIDForSubmit();
			// A patient with no submit PID aborts the whole header, since the first patientRole id
			// is built from it.
			if (objXDSPID == null)
			{
				throw new Exception("No XDS PID for Submit is available for Patient '" + objPatient.getFamilyName() + "'.");
			}
			// Validation
			if (	objXDSPID.getDomain().getAuthUniversalID() == null ||
					objXDSPID.getDomain().getAuthUniversalID().equals("")	)
			{
				// Fires when the submit PID domain has no AuthUniversalID, null or empty; this
				// value becomes the root of the first id.
				throw new Exception( "AuthUniversalID and AuthNamespaceID are NOT available." );
			}
			if (	objXDSPID.getPatientID() == null ||
					objXDSPID.getPatientID().equals("")	   )
			{
				// A null or empty patient id also aborts; a root with no extension is not written.
				throw new Exception( "XDS PatientId is NOT available.");
			}
			// ClinicalDocument/recordTarget/patientRole/id
			String strXdsDomain = objXDSPID.getDomain().getAuthUniversalID();
			String strXdsPatientId = objXDSPID.getPatientID();
			// The submit PID is always the first id under patientRole; further ids from getPid
			// follow it.
			createIdentifier(	elemPatientRole,
								"id",
								new Identifier(strXdsDomain, strXdsPatientId),
								EnumNullFlavor.NoInformation
			);

			// List: PIDs (besides XDSPIDForSubmit)
			String strDomain;
			String strPatientId;
			// Example: submit PID ("A","1") and getPid returning ("A","1"), ("A","2") and a PID
			// with null domain and id "1" gives extra ids ("A","2") and ("","1"), the first being
			// a repeat of the submit PID. A PID with a null patient id is also written, since
			// equals(null) is false.
			for (EhrPIDClientDto objPid : objPatient.getPid())
			{
				strDomain   =  objPid.getDomain()!=null ? objPid.getDomain().getAuthUniversalID() : "";
				strPatientId = objPid.getPatientID();
				// An extra PID is written unless its domain and its patient ID both match the
				// submit PID. A PID that shares both values with the submit PID is left out.
				if (	!strDomain.equals(strXdsDomain) ||
						!strXdsPatientId.equals(strPatientId)	)
				{
					// ClinicalDocument/recordTarget/patientRole/id
					createIdentifier(	elemPatientRole,
										"id",
										new Identifier(	strDomain, strPatientId),
										EnumNullFlavor.NoInformation
					);
				}
			}

			// ClinicalDocument/recordTarget/patientRole/addr
			String strLocale = objLanguageCode != null ? objLanguageCode.getCode() : null;
			// The locale comes from the document language code, or null when none is set; the
			// language derived here is used both for the address text and for looking up the
			// gender code.
			String strLanguageCode = Translation.getLanguageFromLocale(strLocale);
			createAddr(elemPatientRole, this.objPatient, strLanguageCode);

			// ClinicalDocument/recordTarget/patientRole/telecom
			String strHomePhone = objPatient.getHomePhone();
			String strBusinessPhone = objPatient.getBusinessPhone();
			String strEmailHome = objPatient.getEmailHome();
			String strEmailBusiness = objPatient.getEmailBusiness();

			// If any one of the four contact values is non-empty, all four setTelecom calls run
			// with the home or work use code; setTelecom receives the empty ones too. Only when
			// all four are null or empty is a single telecom with a NoInformation null flavor
			// written.
			if (	(strHomePhone != null && !strHomePhone.equals("")) ||
					(strBusinessPhone != null && !strBusinessPhone.equals("")) ||
					(strEmailHome != null && !strEmailHome.equals("")) ||
					(strEmailBusiness != null && !strEmailBusiness.equals(""))   )
			{
				setTelecom(elemPatientRole, "tel:", strHomePhone, "HP");
				setTelecom(elemPatientRole, "tel:", strBusinessPhone, "WP");
				setTelecom(elemPatientRole, "mailto:", strEmailHome, "HP");
				setTelecom(elemPatientRole, "mailto:", strEmailBusiness, "WP");
			}
			else
				setTelecomNullFlavor(elemPatientRole, EnumNullFlavor.NoInformation);

			// ClinicalDocument/recordTarget/patientRole/patient
			Element elemPatient = (Element) appendElement( elemPatientRole, "patient" );
			// PSN with INSTANCE marks the patient as one specific person.
			addAttribute( elemPatient, "classCode", "PSN");
			addAttribute( elemPatient, "determinerCode", "INSTANCE");

			// ClinicalDocument/recordTarget/patientRole/patient/templateId
			createIdentifier(	elemPatient,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145201GB01#patientPatient")
			);

			// ClinicalDocument/recordTarget/patientRole/patient/name
			createName(elemPatient, objPatient);

			// ClinicalDocument/recordTarget/patientRole/patient/administrativeGenderCode
			ConceptDescriptor objConceptDescriptor = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.Gender, strLanguageCode, objPatient.getSex() );
			// The gender lookup may return null, so the code system name is only emptied when a
			// descriptor exists; the null case then falls to the NoInformation null flavor passed
			// below.
			if (objConceptDescriptor != null)
				objConceptDescriptor.setCodeSystemName( "" );
			createConceptDescriptor(	elemPatient,
										"administrativeGenderCode",
										objConceptDescriptor,
										EnumNullFlavor.NoInformation
			);

			// ClinicalDocument/recordTarget/patientRole/patient/birthTime
			appendRequiredElement(	elemPatient,
									"birthTime",
									"value",
									objPatient.getBirthdate(),
									EnumNullFlavor.NoInformation
			);

			// ClinicalDocument/recordTarget/patientRole/patient/guardian
			if (objGuardianList != null)
			{
				// Guardians are written inside the patient element; null entries in the list are
				// passed on and skipped by createGuardian.
				for (MedicalPerson objGuardian : objGuardianList)
				{
					createGuardian(elemPatient, objGuardian);
				}
			}
		}
		else
		{
			// ClinicalDocument/recordTarget/patientRole/id
			createIdentifier(elemPatientRole, "id", new Identifier(), EnumNullFlavor.NoInformation);
		}
	}

	@Override
	protected void createGuardian(Element elemParent, MedicalPerson objGuardian) throws Exception
	{
		// Null guardians produce nothing. The classCode comes from the guardian object itself
		// rather than a fixed value.
		if (objGuardian != null)
		{
			// ClinicalDocument/recordTarget/patientRole/patient/guardian
			Element elemGuardian = appendElement(elemParent, "guardian", "classCode", objGuardian.getClassCode());

			// ClinicalDocument/recordTarget/patientRole/patient/guardian/templateID
			createTemplateIds(elemGuardian, objGuardian.getTemplateIdList());

			// Left null unless the person has a login organisation, so only then does
			// createAssignedEntity get an element name for an organisation; the strLanguageCode
			// passed here is the field, not the local set in createRecordTarget.
			String strElemNameOrganization = null;
			if (objGuardian.getPerson().getLoginOrganisation() != null)
				strElemNameOrganization = "guardianOrganization";

			// ClinicalDocument/recordTarget/patientRole/patient/guardian/person
			// elementAssignedEntity, organisationName, medicalPerson, languageCode
			createAssignedEntity(elemGuardian, "guardianPerson", strElemNameOrganization, objGuardian, strLanguageCode);
		}
	}

	@Override
	protected void createAuthor() throws Exception
	{
		// A null list writes no author; each entry goes through the overload below, which skips
		// null entries.
		if (objAuthorList != null)
		{
			for (MedicalPerson objAuthor : objAuthorList)
			{
				createAuthor(elemOwnerDocument, objAuthor, strLanguageCode);
			}
		}
	}

	/**
	 * The time element gets both the author's own time and the document effective time; which one
	 * is written is decided by appendElementAttribute. The strLanguageCode argument is accepted
	 * but not read here.
	 */
	@Override
	public void createAuthor(Element elemParent, MedicalPerson objAuthor, String strLanguageCode) throws Exception
	{
		if (objAuthor != null)
		{
			// ClinicalDocument/author
			Element elemAuthor = appendElement(elemParent, "author", "typeCode", "AUT");
			// OP is set on every author, fixed, independent of the MedicalPerson.
			addAttribute(elemAuthor, "contextControlCode", "OP");

			createIdentifierNS(
					elemAuthor,
					"NPFIT:HL7:Localisation",
					"npfitlc:contentId",
					new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP145200GB01#AssignedAuthor")
			);

			// ClinicalDocument/author/functionCode
			createConceptDescriptor(elemAuthor, "functionCode", objAuthor.getFunctionCode(), EnumNullFlavor.NotApplicable);

			// ClinicalDocument/author/time
			appendElementAttribute(	elemAuthor,
									"time",
									"value",
									DateTimeUtilities.getDateTime(objAuthor.getEffectiveTime()),
									DateTimeUtilities.getDateTime(this.datEffectiveTime)
			);

			// ClinicalDocument/author/assignedAuthor
			Element elemAssignedAuthor = appendElement(elemAuthor, "assignedAuthor", "classCode", "ASSIGNED");

			createIdentifier(	elemAssignedAuthor,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#AssignedAuthor")
			);

			// Fills assignedAuthor with an assignedPerson and a representedOrganization, each
			// tagged with its own template identifier under the COCD_TP145200GB01 extension.
			createITKAssignedEntity(	elemAssignedAuthor,
										"assignedPerson",
										"PSN", "INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#assignedPerson"),

										"representedOrganization",
										"ORG", "INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#representedOrganization"),
										objAuthor
			);
		}
	}

	@Override
	protected void createAuthoringDevice() throws Exception
	{
		// Devices come from objAuthoringDeviceList and are written as further author elements
		// after the person authors, following createAuthor in createHeaderInformation.
		if (objAuthoringDeviceList != null)
		{
			for (Device objAuthoringDevice : objAuthoringDeviceList)
			{
				createAuthoringDevice(elemOwnerDocument, objAuthoringDevice);
			}
		}
	}

	/**
	 * Expects a non-null device, since its function code is read at once. Builds the same author
	 * shape as a person author but with the COCD_TP145207GB01 templates and a DEV class code.
	 */
	@Override
	protected void createAuthoringDevice(Element elemParent, Device objAuthoringDevice) throws Exception
	{
		// ClinicalDocument/author
		Element elemAuthor = appendElement(elemParent, "author", "typeCode", "AUT");
		// The device time uses getDateTime of the device, with the document effective time passed
		// alongside as for person authors.
		addAttribute(elemAuthor, "contextControlCode", "OP");

		createIdentifierNS(
				elemAuthor,
				"NPFIT:HL7:Localisation",
				"npfitlc:contentId",
				new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP145207GB01#AssignedAuthorDevice")
		);

		// ClinicalDocument/author/functionCode
		createConceptDescriptor(elemAuthor, "functionCode", objAuthoringDevice.getFunctionCode(), EnumNullFlavor.NotApplicable);

		// ClinicalDocument/author/time
		appendElementAttribute(	elemAuthor,
								"time",
								"value",
								DateTimeUtilities.getDateTime(objAuthoringDevice.getDateTime()),
								DateTimeUtilities.getDateTime(this.datEffectiveTime)
		);

		// ClinicalDocument/author/assignedAuthor
		Element elemAssignedAuthor = appendElement(elemAuthor, "assignedAuthor", "classCode", "ASSIGNED");

		createIdentifier(	elemAssignedAuthor,
							"templateId",
							new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145207GB01#AssignedAuthorDevice")
		);

		createITKAssignedEntity(	elemAssignedAuthor,
									"assignedAuthoringDevice",
									"DEV", "INSTANCE",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145207GB01#assignedAuthoringDevice"),

									"representedOrganization",
									"ORG", "INSTANCE",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145207GB01#representedOrganization"),
									objAuthoringDevice
		);
}

	@Override
	protected void createDataEnterer() throws Exception
	{
		// No data enterer means no dataEnterer element at all; nothing is null-flavored.
		if (objDataEnterer != null)
		{
			Element elemDataEnterer = appendElement(elemOwnerDocument, "dataEnterer", "typeCode", objDataEnterer.getTypeCode());
			addAttribute(elemDataEnterer, "contextControlCode", "OP");

			// The data enterer always uses this one extension for its contentId and all three
			// templates, unlike the roles that choose it through getPersonExtension.
			String strExtension = "COCD_TP145205GB01";
			// ClinicalDocument/dataEnterer/npfitlc:contentId
			createIdentifierNS(
					elemDataEnterer,
					"NPFIT:HL7:Localisation",
					"npfitlc:contentId",
					new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssignedEntity")
			);
			createTemplateIds(elemDataEnterer, objDataEnterer.getTemplateIdList());

			// ClinicalDocument/dataEnterer/assignedEntity
			Element elemAssignedEntity = appendElement(elemDataEnterer, "assignedEntity", "classCode", "ASSIGNED");

			createIdentifier(	elemAssignedEntity,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#AssignedEntity")
			);

			createITKAssignedEntity(	elemAssignedEntity,
										"assignedPerson",
										"PSN",
										"INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#assignedPerson"),
										"representedOrganization",
										"ORG",
										"INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#representedOrganization"),
										objDataEnterer
			);
		}
	}

	// Persons with a login organisation OID get the user template extension
	private String getPersonExtension(MedicalPerson objPerson) {

		// The three checks short-circuit, so a null person or a null login organisation falls
		// through to COCD_TP145205GB01 without dereferencing further. Example: a person whose
		// login organisation has an OID gets COCD_TP145210GB01; the same person with a null OID
		// gets COCD_TP145205GB01.
		if ((objPerson.getPerson() != null) &&
				(objPerson.getPerson().getLoginOrganisation() != null) &&
				(objPerson.getPerson().getLoginOrganisation().getOid() != null)	    ) {
			return "COCD_TP145210GB01";
		}
		else{
			return "COCD_TP145205GB01";
		}
	}
	
	@Override
	protected void createInformant() throws Exception
	{
		// Informants come from objInformantList; null entries are skipped by the overload below.
		if (objInformantList != null)
		{
			for (MedicalPerson objInformant : objInformantList)
			{
				createInformant(elemOwnerDocument, objInformant, strLanguageCode);
			}
		}
	}

	@Override
	protected void createInformant(Element elemParent, MedicalPerson objInformant, String strLanguageCode) throws Exception
	{
		if (objInformant != null)
		{
			Element elemInformant = appendElement(elemParent, "informant", "typeCode", objInformant.getTypeCode());
			// The chosen extension feeds the contentId and both assignedPerson and
			// representedOrganization templates, so all three always agree for one informant.
			String strExtension = getPersonExtension(objInformant);
			createIdentifierNS(
					elemInformant,
					"NPFIT:HL7:Localisation",
					"npfitlc:contentId",
					new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssignedEntity")
			);
			createTemplateIds(elemInformant, objInformant.getTemplateIdList());
			// ClinicalDocument/informant/assignedEntity
			Element elemAssignedEntity = appendElement(elemInformant, "assignedEntity", "classCode", "ASSIGNED");
			createITKAssignedEntity(	elemAssignedEntity,
										"assignedPerson",
										"PSN",
										"INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#assignedPerson"),
										"representedOrganization",
										"ORG",
										"INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#representedOrganization"),
										objInformant
			);
		}
	}

	/**
	 * Always writes a custodian, even when objCustodian is null; what is written then depends on
	 * createITKOrganization.
	 */
	@Override
	protected void createCustodian() throws Exception
	{
		// ClinicalDocument/custodian
		Element elemCustodian = appendElement(this.elemOwnerDocument, "custodian", "typeCode", "CST");
		createIdentifierNS(
				elemCustodian,
				"NPFIT:HL7:Localisation",
				"npfitlc:contentId",
				new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP145018UK03#AssignedCustodian")
		);
		// ClinicalDocument/custodian/assignedCustodian
		Element elemAssignedCustodian = appendElement(elemCustodian, "assignedCustodian", "classCode", "ASSIGNED");
		createIdentifier(	elemAssignedCustodian,
							"templateId",
							new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145018UK03#AssignedCustodian")
		);
		// ClinicalDocument/custodian/assignedCustodian/representedCustodianOrganization
		Element elemRepCustodianOrg = (Element) appendElement(elemAssignedCustodian, "representedCustodianOrganization");
		addAttribute(elemRepCustodianOrg, "classCode", "ORG");
		addAttribute(elemRepCustodianOrg, "determinerCode", "INSTANCE");
		createIdentifier(	elemRepCustodianOrg,
							"templateId",
							new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145018UK03#representedCustodianOrganization")
		);

		// The organisation's own details go inside representedCustodianOrganization, after its
		// classCode, determinerCode and templateId.
		createITKOrganization(elemRepCustodianOrg, objCustodian);
	}

	@Override
	protected void createInformationRecipient() throws Exception
	{
		// One informationRecipient per list entry, with its typeCode read from the entry.
		if (objInformationRecipientList != null)
		{
			for (MedicalPerson objInformationRecipient : objInformationRecipientList)
			{
				// ClinicalDocument/informationRecipient
				Element elemInformationRecipient = appendElement(elemOwnerDocument, "informationRecipient", "typeCode", objInformationRecipient.getTypeCode());

				createIdentifierNS(
						elemInformationRecipient,
						"NPFIT:HL7:Localisation",
						"npfitlc:contentId",
						new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP145202GB01#IntendedRecipient")
				);

				// ClinicalDocument/informationRecipient/intendedRecipient
				Element elemIntendedRecipient = appendElement(elemInformationRecipient, "intendedRecipient", "classCode", "ASSIGNED");
				createIdentifier(	elemIntendedRecipient,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145202GB01#IntendedRecipient")
				);

				// Here the person element is named informationRecipient and the organisation
				// receivedOrganization, while the templates still use the assignedPerson and
				// representedOrganization extensions.
				createITKAssignedEntity(	elemIntendedRecipient,
											"informationRecipient",
											"PSN", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145202GB01#assignedPerson"),

											"receivedOrganization",
											"ORG", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145202GB01#representedOrganization"),
											objInformationRecipient
				);
			}
		}
	}

	@Override
	protected void createLegalAuthenticator() throws Exception
	{
		if (objLegalAuthenticator != null)
		{
			// ClinicalDocument/legalAuthenticator
			Element elemLegalAuthenticator = (Element) appendElement(elemOwnerDocument, "legalAuthenticator");

			// The extension picked here sets the contentId and the assignedEntity template, but
			// the assignedPerson and representedOrganization templates below use the fixed
			// COCD_TP145200GB01 extension.
			String strExtension = getPersonExtension(objLegalAuthenticator);
			createIdentifierNS(
					elemLegalAuthenticator,
					"NPFIT:HL7:Localisation",
					"npfitlc:contentId",
					new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssignedEntity")
			);

			// Template ids supplied on the person are added after the contentId and before time,
			// so they appear in that position under legalAuthenticator.
			createTemplateIds(elemLegalAuthenticator, objLegalAuthenticator.getTemplateIdList());

			// ClinicalDocument/legalAuthenticator/time
			appendRequiredElement(	elemLegalAuthenticator,
									"time",
									"value",
									DateTimeUtilities.getDateTime(objLegalAuthenticator.getEffectiveTime()),
									EnumNullFlavor.NoInformation
			);

			// ClinicalDocument/legalAuthenticator/signatureCode
			appendElement(elemLegalAuthenticator, "signatureCode", "code", "S");

			// ClinicalDocument/legalAuthenticator/assignedEntity
			Element elemAssignedEntity = appendElement(elemLegalAuthenticator, "assignedEntity", "classCode", "ASSIGNED");
			createIdentifier(	elemAssignedEntity,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#AssignedEntity")
			);


			// createITKAssignedEntity fills the person and organisation beneath assignedEntity;
			// the signatureCode written above is always "S", whatever the person data.
			createITKAssignedEntity(	elemAssignedEntity,
										"assignedPerson",
										"PSN", "INSTANCE",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#assignedPerson"),

										"representedOrganization",
										"ORG", "INSTANCE",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#representedOrganization"),
										objLegalAuthenticator
			);
		}
	}

	@Override
	protected void createAuthenticator() throws Exception
	{
		// One authenticator element per entry, built like the legal authenticator, with a required
		// time and a fixed signature code.
		if (objAuthenticatorList != null)
		{
			for (MedicalPerson objAuthenticator : objAuthenticatorList)
			{
				// ClinicalDocument/authenticator
				Element elemAuthenticator = (Element) appendElement(elemOwnerDocument, "authenticator");
				// Chosen per entry, so in one list some authenticators can carry COCD_TP145210GB01
				// and others COCD_TP145205GB01.
				String strExtension = getPersonExtension(objAuthenticator);
				createIdentifierNS(	elemAuthenticator,
									"NPFIT:HL7:Localisation",
									"npfitlc:contentId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssignedEntity")
				);
				createTemplateIds(elemAuthenticator, objAuthenticator.getTemplateIdList());

				// ClinicalDocument/authenticator/time
				appendRequiredElement(	elemAuthenticator,
										"time",
										"value",
										DateTimeUtilities.getDateTime(objAuthenticator.getEffectiveTime()),
										EnumNullFlavor.NoInformation
				);

				// ClinicalDocument/authenticator/signatureCode
				appendElement(elemAuthenticator, "signatureCode", "code", "S");

				// ClinicalDocument/authenticator/assignedEntity
				Element elemAssignedEntity = appendElement(elemAuthenticator, "assignedEntity", "classCode", "ASSIGNED");
				createIdentifier(	elemAssignedEntity,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#AssignedEntity")
				);
				createITKAssignedEntity(	elemAssignedEntity,
											"assignedPerson",
											"PSN", "INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#assignedPerson"),

											"representedOrganization",
											"ORG", "INSTANCE",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145200GB01#representedOrganization"),
											objAuthenticator
				);

			}
		}
	}

	@Override
	protected void createParticipant() throws Exception
	{
		if (objParticipantList != null)
		{
			for (MedicalPerson objParticipant : objParticipantList)
			{
				createParticipant(elemOwnerDocument, objParticipant);
			}
		}
	}

	@Override
	protected void createParticipant(Element elemParent, MedicalPerson objParticipant) throws Exception
	{
		// Null participants are skipped; non-null ones must carry both typeCode and classCode,
		// otherwise the exception text includes the participant's toString output.
		if (objParticipant != null)
		{
			// Validation
			String strTypeCode = objParticipant.getTypeCode();
			if (strTypeCode == null || strTypeCode.equals(""))
			{
				throw new Exception("No required typeCode given for participant:\n" + objParticipant.toString());
			}
			String strClassCode = objParticipant.getClassCode();
			if (strClassCode == null || strClassCode.equals(""))
			{
				throw new Exception("No required classCode given for participant:\n" + objParticipant.toString());
			}
			// Participants always use this extension for their contentId and all three templates.
			String strExtension = "COCD_TP145214GB01";
			// ClinicalDocument/participant
			Element elemParticipant = appendElement(elemParent, "participant", "typeCode", objParticipant.getTypeCode());
			addAttribute(elemParticipant,"contextControlCode", "OP");
			createIdentifierNS(	elemParticipant,
								"NPFIT:HL7:Localisation",
								"npfitlc:contentId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssociatedEntity")
			);
			createTemplateIds(elemParticipant, objParticipant.getTemplateIdList());
			// ClinicalDocument/participant/functionCode
			createConceptDescriptor(elemParticipant, "functionCode", objParticipant.getFunctionCode());

			// ClinicalDocument/participant/time
			appendElementOnlyWithAttribute(	elemParticipant,
											"time",
											"value",
											DateTimeUtilities.getDateTime(objParticipant.getEffectiveTime())
			);

			// ClinicalDocument/participant/associatedEntity
			Element elemAssociatedEntity = appendElement(elemParticipant, "associatedEntity", "classCode", strClassCode);
			// The validated classCode is used on associatedEntity, not on participant, which
			// carries the typeCode instead.
			createIdentifier(	elemAssociatedEntity,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#AssociatedEntity")
			);
			createITKAssignedEntity(		elemAssociatedEntity,
											"associatedPerson",
											"PSN", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#associatedPerson"),

											"scopingOrganization",
											"ORG", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", strExtension + "#scopingOrganization"),
											objParticipant
			);
		}
	}

	@Override
	protected void createInFulfillmentOf() throws Exception
	{
		if (objInFulfillmentOfList != null)
		{
			// Each InFulfillmentOf becomes one inFulfillmentOf with one order; every order id
			// becomes an id child of that order, so an empty id list gives an order with no id.
			for (InFulfillmentOf objInFulfillmentOf : objInFulfillmentOfList)
			{
				// ClinicalDocument/inFulfillmentOf
				Element elemInFulfillmentOf = (Element) appendElement(elemOwnerDocument, "inFulfillmentOf");

				// ClinicalDocument/inFulfillmentOf/order
				Element elemOrder = (Element) appendElement(elemInFulfillmentOf, "order");

				// ClinicalDocument/inFulfillmentOf/order/id
				for (Identifier objOrderId : objInFulfillmentOf.getOrderIdList())
				{
					// Ids without a value fall back to the NoInformation null flavor rather than
					// being dropped.
					createIdentifier(elemOrder, "id", objOrderId, EnumNullFlavor.NoInformation);
				}
			}
		}
	}

	@Override
	protected void createDocumentationOf() throws Exception
	{
		if (objDocumentationOfList != null)
		{
			for (DocumentationOf objDocumentationOf : objDocumentationOfList)
			{
				// typeCode for documentationOf, and classCode and moodCode for serviceEvent, are
				// copied from the input object without checks.
				Element elemDocumentationOf = appendElement(elemOwnerDocument, "documentationOf", "typeCode", objDocumentationOf.getTypeCode());
				createIdentifierNS(	elemDocumentationOf,
									"NPFIT:HL7:Localisation",
									"npfitlc:contentId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP146227GB02#ServiceEvent")
				);

				// ClinicalDocument/documentationOf/serviceEvent
				Element elemServiceEvent = (Element) appendElement(elemDocumentationOf, "serviceEvent");
				addAttribute(elemServiceEvent, "classCode", objDocumentationOf.getClassCode());
				addAttribute(elemServiceEvent, "moodCode", objDocumentationOf.getMoodCode());
				createIdentifier(	elemServiceEvent,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146227GB02#ServiceEvent")
				);

				createTemplateIds(elemServiceEvent, objDocumentationOf.getTemplateIdList());

				// A missing or valueless id is replaced by a random upper-cased UUID and stored
				// back on the object, so a second build from the same object reuses that id
				// instead of drawing a new one.
				if (objDocumentationOf.getId() == null || !objDocumentationOf.getId().hasValue())
				{
					objDocumentationOf.setId(new Identifier(	new IDGeneratorRandomUUID().generate().toUpperCase()));
				}

				// ClinicalDocument/documentationOf/serviceEvent/id
				createIdentifier(elemServiceEvent, "id", objDocumentationOf.getId());
				// The service event code also decides whether a missing effective time is
				// defaulted: only when a code is present does the document effective time get
				// copied in.
				ConceptDescriptor objServiceEventCode = objDocumentationOf.getServiceEventCode();

				// ClinicalDocument/documentationOf/serviceEvent/code
				if (objServiceEventCode != null)
				{
					if (objServiceEventCode != null)
						objServiceEventCode.setCodeSystemName( "" );
					createConceptDescriptor(	elemServiceEvent,
												"code",
												objServiceEventCode,
												EnumNullFlavor.NoInformation);

					// ClinicalDocument/documentationOf/serviceEvent/effectiveTime
					if (	objDocumentationOf.getEffectiveTime() == null ||
							objDocumentationOf.getEffectiveTime().equals("")	  )
					{
						// Writes the document effective time back into the DocumentationOf, so the
						// default stays on the input object after this call.
						objDocumentationOf.setEffectiveTime(this.datEffectiveTime);
					}
				}

				Date datTime = objDocumentationOf.getEffectiveTime();

				// Without a start time, for example no code and no time given, the serviceEvent
				// has no effectiveTime element at all.
				if (datTime != null)
				{
					// Validation: DateTimePeriod
					boolean bolIsValid = DateTimeUtilities.isValidTimePeriod(objDocumentationOf.getEffectiveTime(),	objDocumentationOf.getEndTime());
					// Checks the start and end time together and throws CDAException with
					// InvalidTimePeriod and both values before anything of effectiveTime is
					// written.
					if( !bolIsValid)
					{
						throw new CDAException(	EnumFaultCode.InvalidTimePeriod,
								"DateFrom=" + objDocumentationOf.getEffectiveTime() + ", DateTo=" + objDocumentationOf.getEndTime());
					}

					Element elemEffectiveTime = (Element) appendElement(elemServiceEvent, "effectiveTime");
					appendRequiredElement(	elemEffectiveTime,
											"low",
											"value",
											DateTimeUtilities.getDateTime(datTime),
											EnumNullFlavor.NoInformation
					);
					// A missing end time still yields a high element, carrying the NoInformation
					// null flavor.
					appendRequiredElement(	elemEffectiveTime,
											"high",
											"value",
											DateTimeUtilities.getDateTime(objDocumentationOf.getEndTime()),
											EnumNullFlavor.NoInformation
					);
				}

				// ClinicalDocument/documentationOf/serviceEvent/performer
				if (objDocumentationOf.getPerformerList() != null)
				{
					for (MedicalPerson objPerformer : objDocumentationOf.getPerformerList())
					{
						createPerformer(elemServiceEvent, objPerformer);
					}
				}
			}
		}
	}

	@Override
	protected void createPerformer(Element elemParent, MedicalPerson objPerformer) throws Exception
	{
		// Null performers are skipped; a non-null performer without a typeCode throws with its
		// toString in the message.
		if (objPerformer != null)
		{
			// Validation
			String strTypeCode = objPerformer.getTypeCode();
			if (strTypeCode == null || strTypeCode.equals(""))
			{
				throw new Exception( "No required typeCode given for performer:\n" + objPerformer.toString() );
			}

			// ClinicalDocument/documentationOf/serviceEvent/performer
			Element elemPerformer = appendElement(elemParent, "performer", "typeCode", objPerformer.getTypeCode());
			createIdentifier(	elemPerformer,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146227GB02#performer")
			);
			createTemplateIds(elemPerformer, objPerformer.getTemplateIdList());
			// The extension is chosen after the templateIds are written, and is then shared by the
			// contentId, the assignedEntity template and both entity templates.
			String strExtension = getPersonExtension(objPerformer);
			createIdentifierNS(	elemPerformer,
								"NPFIT:HL7:Localisation",
								"npfitlc:contentId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16",strExtension + "#AssignedEntity")
			);

			// ClinicalDocument/documentationOf/serviceEvent/performer/functionCode
			createConceptDescriptor(elemPerformer, "functionCode", objPerformer.getFunctionCode());

			// ClinicalDocument/documentationOf/serviceEvent/performer/time
			appendElementOnlyWithAttribute(	elemPerformer,
											"time",
											"value",
											DateTimeUtilities.getDateTime(objPerformer.getEffectiveTime())
			);

			// ClinicalDocument/documentationOf/serviceEvent/performer/assignedEntity
			Element elemAssignedEntity = appendElement(elemPerformer, "assignedEntity", "classCode", "ASSIGNED");

			createIdentifier(	elemAssignedEntity,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#AssignedEntity")
			);

			createITKAssignedEntity(	elemAssignedEntity,
										"assignedPerson",
										"PSN", "INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#assignedPerson"),

										"representedOrganization",
										"ORG", "INSTANCE",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#representedOrganization"),
										objPerformer
			);
		}
	}

	@Override
	protected void createParentDocument() throws Exception
	{
		if (objRelatedDocumentList != null)
		{
			for (RelatedDocument objRelatedDocument : objRelatedDocumentList)
			{
				// Related documents without ids are skipped without error; the typeCode is only
				// checked for entries that do have ids.
				if (objRelatedDocument.getDocumentIdList() != null && !objRelatedDocument.getDocumentIdList().isEmpty())
				{
					String strTypeCode = objRelatedDocument.getTypeCode();
					// All ids of one entry go into a single parentDocument under one
					// relatedDocument.
					if (strTypeCode != null && !strTypeCode.equals(""))
					{
						// ClinicalDocument/relatedDocument
						Element elemRelatedDocument = appendElement(elemOwnerDocument, "relatedDocument",
								"typeCode", objRelatedDocument.getTypeCode());

						// ClinicalDocument/relatedDocument/parentDocument
						Element elemParentDocument = (Element) appendElement(elemRelatedDocument, "parentDocument");

						// ClinicalDocument/relatedDocument/parentDocument/id
						for (Identifier objDocumentId : objRelatedDocument.getDocumentIdList())
						{
							createIdentifier(elemParentDocument, "id", objDocumentId);
						}
					}
					else
					{
						// A related document with ids but a null or empty typeCode stops the
						// build.
						throw new Exception("No required typeCode given for related document:\n" + objRelatedDocument.toString());
					}
				}
			}
		}
	}

	@Override
	protected void createAuthorization() throws Exception
	{
		if (objAuthorizationList != null)
		{
			// One authorization per list entry, each with a fixed AUTH typeCode, CONS classCode
			// and EVN moodCode.
			for (Authorization objAuthorization : objAuthorizationList)
			{
				// ClinicalDocument/authorization
				Element elemAuthorization = appendElement(elemOwnerDocument, "authorization", "typeCode", "AUTH");
				createIdentifierNS(	elemAuthorization,
									"NPFIT:HL7:Localisation",
									"npfitlc:contentId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP146226GB02#Consent")
				);

				// ClinicalDocument/authorization/consent
				Element elemConsent = (Element) appendElement(elemAuthorization, "consent");
				addAttribute(elemConsent, "classCode", "CONS");
				addAttribute(elemConsent, "moodCode", "EVN");
				createIdentifier(	elemConsent,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146226GB02#Consent")
				);
				// The consent gets a second templateId that has a root and no extension, after the
				// one with the COCD_TP146226GB02 extension.
				createIdentifier(	elemConsent,
									"templateId",
									new Identifier("1.3.6.1.4.1.19376.1.5.3.1.2.5")
				);

				// ClinicalDocument/authorization/consent/id
				createIdentifier(elemConsent, "id", objAuthorization.getId());

				// ClinicalDocument/authorization/consent/code
				createConceptDescriptor(elemConsent, "code", objAuthorization.getCode());

				// ClinicalDocument/authorization/consent/statusCode
				appendElement(elemConsent, "statusCode", "code", EnumStatusCode.Completed.toString());
			}
		}
	}

	/**
	 * Writes componentOf only when an encounter is set. Its participant list is iterated without a
	 * null check, so getEncounterParticipantList must return a list, possibly empty, whenever an
	 * encounter is given.
	 */
	@Override
	protected void createEncompassingEncounter() throws Exception
	{
		if (objEncompassingEncounter != null)
		{
			// typeCode is added after creation here, and the contentId follows, matching the
			// attribute-then-contentId order of the other sections.
			Element elemComponentOf = (Element) appendElement(elemOwnerDocument, "componentOf");
			addAttribute(elemComponentOf, "typeCode", "COMP");
			createIdentifierNS(	elemComponentOf,
								"NPFIT:HL7:Localisation",
								"npfitlc:contentId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", "COCD_TP146228GB01#EncompassingEncounter")
			);

			// ClinicalDocument/componentOf/encompassingEncounter
			Element elemEncompassingEncounter = (Element) appendElement(elemComponentOf, "encompassingEncounter");
			addAttribute(elemEncompassingEncounter, "classCode", "ENC");
			addAttribute(elemEncompassingEncounter, "moodCode", "EVN");
			createIdentifier(	elemEncompassingEncounter,
								"templateId",
								new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146228GB01#EncompassingEncounter")
			);

			// ClinicalDocument/componentOf/encompassingEncounter/id
			if (objEncompassingEncounter.getEncounterIdList() != null && objEncompassingEncounter.getEncounterIdList().size() > 0)
			{
				// Given ids are written as they are. With none, a random upper-cased UUID is
				// written but, unlike the documentationOf id, not stored on the encounter, so each
				// build gets a new one.
				for (Identifier objEncounterId : objEncompassingEncounter.getEncounterIdList())
				{
					createIdentifier(elemEncompassingEncounter, "id", objEncounterId);
				}
			}
			else
			{
				// ClinicalDocument/componentOf/encompassingEncounter/id (generated)
				createIdentifier(	elemEncompassingEncounter,
									"id",
									new Identifier(new IDGeneratorRandomUUID().generate().toString().toUpperCase())
				);
			}

			// ClinicalDocument/componentOf/encompassingEncounter/code
			createConceptDescriptor(elemEncompassingEncounter, "code", objEncompassingEncounter.getCode());

			// ClinicalDocument/componentOf/encompassingEncounter/effectiveTime
			Element elemEffectiveTime = (Element) appendElement(elemEncompassingEncounter, "effectiveTime");
			// With no admission time the whole effectiveTime carries NoInformation and no low or
			// high child; with one, low is written and high is required, null-flavored if no
			// discharge time exists.
			if (objEncompassingEncounter.getAdmitDateTime() == null)
			{
				setNullFlavor(elemEffectiveTime, EnumNullFlavor.NoInformation);
			}
			else
			{
				// ClinicalDocument/componentOf/encompassingEncounter/effectiveTime/low
				appendElement(
						elemEffectiveTime,
						"low",
						"value",
						DateTimeUtilities.getDate(objEncompassingEncounter.getAdmitDateTime(), "yyyyMMddHHmmssZ")
				);

				// ClinicalDocument/componentOf/encompassingEncounter/effectiveTime/high
				appendRequiredElement(	elemEffectiveTime,
										"high",
										"value",
										DateTimeUtilities.getDate(objEncompassingEncounter.getDischargeDateTime(), "yyyyMMddHHmmssZ"),
										EnumNullFlavor.NoInformation
				);
			}

			// ClinicalDocument/componentOf/encompassingEncounter/dischargeDispositionCode
			createConceptDescriptor(
					elemEncompassingEncounter,
					"dischargeDispositionCode",
					objEncompassingEncounter.getDischargeDispositionCode(),
					EnumNullFlavor.NotApplicable
			);

			// ClinicalDocument/componentOf/encompassingEncounter/encounterParticipant
			for (MedicalPerson objEncounterParticipant : objEncompassingEncounter.getEncounterParticipantList())
			{
				// ClinicalDocument/componentOf/encompassingEncounter/encounterParticipant
				Element elemEncounterParticipant = appendElement(
						elemEncompassingEncounter,
						"encounterParticipant",
						"typeCode",
						objEncounterParticipant.getTypeCode()
				);
				createIdentifier(	elemEncounterParticipant,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146228GB01#encounterParticipant")
				);

				// Each participant gets its own extension, shared by its contentId and its three
				// templates.
				String strExtension = getPersonExtension(objEncounterParticipant);
				createIdentifierNS(	elemEncounterParticipant,
									"NPFIT:HL7:Localisation",
									"npfitlc:contentId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16", strExtension + "#AssignedEntity")
				);
				// The participant's time range goes in before assignedEntity; a missing start uses
				// the NoInformation null flavor passed here.
				createEffectiveTime(
						elemEncounterParticipant,
						objEncounterParticipant.getEffectiveTime(),
						objEncounterParticipant.getEndTime(),
						EnumNullFlavor.NoInformation
				);

				// ClinicalDocument/componentOf/encompassingEncounter/encounterParticipant/assignedEntity
				Element elemAssignedEntity = appendElement(elemEncounterParticipant, "assignedEntity", "classCode", "ASSIGNED");
				createIdentifier(	elemAssignedEntity,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#AssignedEntity")
				);
				createITKAssignedEntity(	elemAssignedEntity,
											"assignedPerson",
											"PSN", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#assignedPerson"),

											"representedOrganization",
											"ORG", "INSTANCE",
											new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2",strExtension + "#representedOrganization"),
											objEncounterParticipant
				);
			}
			// Without a healthcare facility no location element is written; each of the facility's
			// organisation and location parts is also optional.
			if (objEncompassingEncounter.getHealthcareFacility() != null)
			{
				HealthcareFacility objFacility = objEncompassingEncounter.getHealthcareFacility();

				// ClinicalDocument/componentOf/encompassingEncounter/location
				Element elemLocation = appendElement(elemEncompassingEncounter, "location", "typeCode", "LOC");
				createIdentifier(	elemLocation,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP146228GB01#location")
				);
				createIdentifierNS(	elemLocation,
									"NPFIT:HL7:Localisation",
									"npfitlc:contentId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.16","COCD_TP145211GB01#HealthCareFacility")
				);

				// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility
				Element elemHealthCareFacility = appendElement(elemLocation, "healthCareFacility", "classCode", "SDLOC");
				createIdentifier(	elemHealthCareFacility,
									"templateId",
									new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2","COCD_TP145211GB01#HealthCareFacility")
				);

				// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/id
				createIdentifier(elemHealthCareFacility, "id", objFacility.getId());

				// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/code
				if (objFacility.getCode() != null)
					objFacility.getCode().setCodeSystemName( "" );
				// The code system name is emptied on the facility's own code object first, so the
				// change also remains on the input.
				createConceptDescriptor(elemHealthCareFacility,	"code", objFacility.getCode(), EnumNullFlavor.NotApplicable);

				// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/serviceProviderOrganization
				if (objFacility.getOrganization() != null)
				{
					// The organisation is filled by createOrganization, not createITKOrganization
					// as used for the custodian.
					Element elemOrg = (Element) appendElement(elemHealthCareFacility, "serviceProviderOrganization");
					createOrganization(elemOrg, objFacility.getOrganization());
				}

				// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/location
				if (objFacility.getLocation() != null)
				{
					// The facility's place is written with a name and address; the name element
					// only appears when the location name has content.
					Element elemFacilityLocation = (Element) appendElement(elemHealthCareFacility, "location");
					addAttribute(elemFacilityLocation, "classCode", "PLC");
					addAttribute(elemFacilityLocation, "determinerCode", "INSTANCE");
					createIdentifier(	elemFacilityLocation,
										"templateId",
										new Identifier("2.16.840.1.113883.2.1.3.2.4.18.2", "COCD_TP145211GB01#location")
					);

					// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/location/name
					appendElementOnlyWithContent(elemFacilityLocation, "name", objFacility.getLocation().getLocationName());

					// ClinicalDocument/componentOf/encompassingEncounter/location/healthCareFacility/location/addr
					createAddr(elemFacilityLocation, objFacility.getLocation().getAddr());
				}
			}
		}
	}
}
