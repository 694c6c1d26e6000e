/*
 * Builds a CDA document by pairing a PRPHCaHeader with a PRPHCaBody and handing both to
 * ClinicalDocument. There are two ways in: one takes the full set of header participants plus a
 * list of sections and a template filename, the other takes a single author and a raw file with
 * its media type. In each case the header is built before the body, because Java evaluates the
 * super arguments left to right. In the structured case the locale string feeds both the header
 * and the body.
 */
package com.lanbelor.cda.prphca;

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
import com.lanbelor.cda.prphca.body.PRPHCaBody;
import com.lanbelor.cda.prphca.header.PRPHCaHeader;
import com.lanbelor.translation.Translation;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * This class represents a CDA document
 */
public class PRPHCaDocument extends ClinicalDocument<PRPHCaHeader, PRPHCaBody> {

	/**
	 * Structured variant: every participant, relation and encounter argument goes to the header
	 * unchanged, while strL2TemplateFilename and objSectionList go to the body.
	 */
	public PRPHCaDocument(	String strCountryCode,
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
					        List<Section> objSectionList) throws Exception {
        // strCountryCode is always wrapped in a one-element ConceptDescriptor array and strLocale
        // in a ConceptDescriptor, with no null or empty check here. The same strLocale is
        // converted by Translation.getLanguageFromLocale to give the body's language code, so the
        // header language and the body language come from one value.
        super(new PRPHCaHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, new ConceptDescriptor(strLocale), objPatient, objGuardianList, objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList, objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter), new PRPHCaBody(strL2TemplateFilename, Translation.getLanguageFromLocale(strLocale), objSectionList));
	}
	
	
	/**
	 * File variant for a document whose body is one embedded file: there is no id, effective time,
	 * custodian, guardian or recipient argument, and only one author is accepted.
	 */
	public PRPHCaDocument(String strCountryCode, 
                          String strTypeCode,
                          String strTitle,
                          String strConfidentialityCode,
                          String strLocale,
                          EhrPatientClientDto objPatient,
                          SpiritUserClientDto objAuthor,
                          DocumentationOf objDocumentationOf,
                          EncompassingEncounter objEncounter,
                          byte[] byteFile, 
                          String strMediaType) throws Exception {           
        // byteFile and strMediaType go only to the body; the header gets the other values, with
        // country code and locale wrapped the same way as in the structured variant.
        super(new PRPHCaHeader(new ConceptDescriptor[] { new ConceptDescriptor(strCountryCode) }, 
                               strTypeCode, 
                               strTitle, 
                               strConfidentialityCode,
                               new ConceptDescriptor(strLocale),
                               objPatient,
                               objAuthor,
                               objDocumentationOf,
                               objEncounter), new PRPHCaBody(byteFile, strMediaType));
    }
}
