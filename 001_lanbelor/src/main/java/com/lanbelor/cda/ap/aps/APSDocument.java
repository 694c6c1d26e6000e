package com.lanbelor.cda.ap.aps;

import com.lanbelor.cda.ap.aps.body.APSBody;
import com.lanbelor.cda.ap.aps.header.APSHeader;
import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * <strong>APS Document</strong>
 */
public class APSDocument extends ClinicalDocument<APSHeader,APSBody>{
		
	/**
	 * <p>
	 * Constructor for an APS compliant CDA document based on L1 and L2 template data.
	 * </p>
	 * 
	 * @param strCountryCode CDA country code
	 * @param objId Unique CDA identifier
	 * @param strTypeCode CDA Type code
	 * @param strTitle Explicit Document Title
	 * @param datEffectiveTime CDA Effective Time
	 * @param strConfidentialityCode CDA Confidentiality Code
	 * @param strLocale CDA Language Code (locale)
	 * @param objPatient CDA Patient
	 * @param objGuardianList CDA Guardian List
	 * @param objAuthorDevice CDA Authoring Device
	 * @param objAuthorList CDA Author List
	 * @param objDataEnterer CDA DataEnterer
	 * @param objCustodian CDA Custodian
	 * @param objInformationRecipientList CDA InformationRecipient List
	 * @param objLegalAuthenticator CDA LegalAuthenticator
	 * @param objParticipantList CDA Participant List
	 * @param objInFulfillmentOfList CDA InFulfillmentOf List
	 * @param objDocumentationOf CDA DocumentationOf
	 * @param objRelatedDocumentList CDA RelatedDocument List
	 * @param objEncounter CDA Encounter
	 * @param strL2TemplateFilename File name of L2 template document XML flat file representation
	 * @param objSectionList L3 template document section list (Lx) representation
	 * @throws Exception
	 */
	public APSDocument(String strCountryCode,
					   Identifier objId,
			           String strTypeCode,
			           String strTitle,
			           Date datEffectiveTime,
			           String strConfidentialityCode,
			           String strLocale,
			           EhrPatientClientDto objPatient,
			           List<MedicalPerson> objGuardianList,
			           Device objAuthorDevice,
			           List<MedicalPerson> objAuthorList,
			           MedicalPerson objDataEnterer,
			           IOrganization objCustodian,
			           List<MedicalPerson> objInformationRecipientList,
			           MedicalPerson objLegalAuthenticator,
			           List<MedicalPerson> objParticipantList,
			           List<InFulfillmentOf> objInFulfillmentOfList,
			           DocumentationOf objDocumentationOf,
			           List<RelatedDocument> objRelatedDocumentList,
	                   EncompassingEncounter objEncounter,
	                   String strL2TemplateFilename,
	                   List<Section> objSectionList)
		   throws Exception {
		
		// The country code is wrapped as a one-element concept array. The locale is used twice: as
		// the header language code and, through Translation.getLanguageFromLocale, as the body
		// language, so header and body always take their language from the same strLocale. The
		// parent constructor serializes header and body at once, so every argument must be
		// complete here. Any failure comes out of this constructor as an Exception, and no
		// document object is produced.
		super(new APSHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
				objId,
				strTypeCode, 
				strTitle,
				datEffectiveTime, 
				strConfidentialityCode, 
				new ConceptDescriptor(strLocale), 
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
				objEncounter), 
			  new APSBody(strL2TemplateFilename,
				          Translation.getLanguageFromLocale(strLocale),
				          objSectionList));
	}
	/**
	 * <p>
	 * CDA document based on an externally provided file
	 * </p>
	 * 
	 * @param strCountryCode CDA country code
	 * @param strTypeCode CDA Type code
	 * @param strTitle Explicit Document Title
	 * @param strConfidentialityCode CDA Confidentiality Code
	 * @param strLocale CDA Language Code (locale)
	 * @param objPatient CDA Patient
	 * @param objAuthor CDA Author
	 * @param objDocumentationOf CDA DocumentationOf
	 * @param objEncounter CDA Encounter
	 * @param byteFile Externally provided file content
	 * @param strMediaType Media type of the externally provided content
	 * @throws Exception
	 */
	public APSDocument(String strCountryCode,
	                   String strTypeCode,
        	           String strTitle,
        	           String strConfidentialityCode,
                       String strLocale,
                       EhrPatientClientDto objPatient,
                       SpiritUserClientDto objAuthor,
                       DocumentationOf objDocumentationOf,
                       EncompassingEncounter objEncounter,
                       byte[] byteFile,
                       String strMediaType)
			throws Exception {
		
		// This variant passes no identifier, effective time, custodian or participant lists, and
		// takes a single SpiritUserClientDto as author. The locale feeds only the header language
		// code, because the body gets the raw bytes and media type and no language. Whether this
		// reduced header passes the author and custodian rules depends on how CdaHeader fills
		// those fields from these arguments.
		super(new APSHeader(new ConceptDescriptor[]{new ConceptDescriptor(strCountryCode)},
				         strTypeCode, 
				         strTitle,
				         strConfidentialityCode,
				         new ConceptDescriptor(strLocale), 
				         objPatient,
				         objAuthor,
				         objDocumentationOf,
				         objEncounter), 
			  new APSBody(byteFile,
				          strMediaType));
	}
			   
}
