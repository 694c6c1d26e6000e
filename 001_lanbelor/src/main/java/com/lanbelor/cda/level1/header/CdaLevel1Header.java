/*
 * Builds the header of a level-1 clinical document. Its constructors pass their arguments on to
 * the base header, and it overrides protected methods of that header to handle initialisation,
 * validation, patient identifier output and participant output. Validation requires at least one
 * author or authoring device, plus a custodian. createPID writes the patient's local identifier
 * into the patientRole element, and also the identifier of one fixed domain when the patient has
 * one. createParticipant checks a participant's type and class codes before it appends any XML,
 * then writes the participant, its time and its associated entity.
 */
package com.lanbelor.cda.level1.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * creates clinical document header for CDA document Level1<br>
 *
 */
public class CdaLevel1Header extends CdaHeader {

    /**
     * Creates a representation of a CDA Level1 Header with given parameters.
     * @param strCountryCode
     * @param objTemplateIdList
     * @param strTypeCode
     * @param strTitle
     * @param strConfidentialityCode
     * @param strLocale
     * @param objPatient
     * @param objAuthor
     * @throws Exception
     */
    public CdaLevel1Header (String strCountryCode,
                            ArrayList<Identifier> objTemplateIdList,
                            String strTypeCode,
                            String strTitle,
                            String strConfidentialityCode,
                            String strLocale,
                            EhrPatientClientDto objPatient,
                            SpiritUserClientDto objAuthor) throws Exception {

        // The single country code is wrapped in a one-element ConceptDescriptor array and the
        // locale in a ConceptDescriptor. The other arguments pass through in the order the base
        // constructor expects.
        super(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
              objTemplateIdList,
              strTypeCode,
              strTitle,
              strConfidentialityCode,
              new ConceptDescriptor(strLocale),
              objPatient,
              objAuthor); 
    }
    
    /**
     * Creates complete CDA Level1 Header object which contains all required parts.
     * @param strCountryCode
     * @param objId
     * @param strTypeCode
     * @param strTitle
     * @param datEffectiveTime
     * @param strConfidentialityCode
     * @param strLocale
     * @param objSetId
     * @param strVersion
     * @param objPatient
     * @param objTemplateIdList
     * @param objGuardianList
     * @param objAuthorDevice
     * @param objAuthorList
     * @param objDataEnterer
     * @param objCustodian
     * @param objInformationRecipientList
     * @param objLegalAuthenticator
     * @param objParticipantList
     * @param objInFulfillmentOfList
     * @param objDocumentationOf
     * @param objRelatedDocumentList
     * @param objEncounter
     * @throws Exception
     */
    public CdaLevel1Header(String strCountryCode,
                           Identifier objId,
                           String strTypeCode,
                           String strTitle,
                           Date datEffectiveTime, 
                           String strConfidentialityCode,
                           String strLocale,
                           Identifier objSetId,
                           String strVersion,
                           EhrPatientClientDto objPatient,
                           ArrayList<Identifier> objTemplateIdList,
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
                           EncompassingEncounter objEncounter) throws Exception {

        // The base constructor takes the template id list second, ahead of objId, so the order
        // here differs from this constructor's own parameter order. As in the short constructor,
        // the country code becomes a one-element array and the locale a ConceptDescriptor.
        super(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
              objTemplateIdList,
              objId,
              strTypeCode,
              strTitle,
              datEffectiveTime,
              strConfidentialityCode,                                                    
              new ConceptDescriptor(strLocale),
              objSetId,
              strVersion,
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
     * no additional initialization required
     */
    @Override
    protected void initDocument() {}

    /**
     * Header content validation
     * @throws CDAException
     */
    @Override
    protected void validation() throws CDAException {
        // A null list counts the same as an empty one. The check fails only when neither human
        // authors nor authoring devices are present, so one device alone is enough.
        if ((objAuthorList == null || objAuthorList.isEmpty()) &&
            (objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())) {
            // Authors are checked before the custodian, so a header missing both reports NoAuthor.
            throw new CDAException(EnumFaultCode.NoAuthor);
        }
        // objCustodian, like the author lists, is inherited state set through the base
        // constructor.
        if (objCustodian == null) {
            throw new CDAException(EnumFaultCode.NoCustodian);
        }
    }

    /**
     * creates a representation of PID (ElgaPid).
     */
    @Override
    protected void createPID(Element elemPatientRole) throws Exception {
        // The local PID is required and is checked before anything is written to elemPatientRole.
        // A failure therefore leaves no partial id element behind.
        EhrPIDClientDto objLocalPID = objPatient.getLocalPIPID();

        // The exception message includes the patient's family name so the failing patient can be
        // identified.
        if (objLocalPID == null) {
            throw new Exception("No Local PID for Submit is available for Patient '" + objPatient.getFamilyName() + "'.");
        } 
        // The domain object, its universal id and a non-empty value are all required. The message
        // names the namespace id too, but only the universal id is checked.
        if (objLocalPID.getDomain() == null || objLocalPID.getDomain().getAuthUniversalID() == null || objLocalPID.getDomain().getAuthUniversalID().equals("")) {
            throw new Exception("Local AuthUniversalID and AuthNamespaceID are NOT available.");
        }
        // The patient id must be non-null and non-empty.
        if (objLocalPID.getPatientID() == null || objLocalPID.getPatientID().equals("")) {
            throw new Exception("Local PatientId is NOT available.");
        }

        // Both values were validated above, so the local identifier written next always has a
        // non-empty root and extension.
        String strLocalPatientId = objLocalPID.getPatientID();
        String strLocalDomain = objLocalPID.getDomain().getAuthUniversalID();
        // The local identifier becomes the first id child of patientRole, with Unknown passed as
        // the null flavor.
        createIdentifier(elemPatientRole, "id", new Identifier(strLocalDomain, strLocalPatientId), EnumNullFlavor.Unknown);

        // Tracks whether an identifier from the fixed domain below was written. If none was, a
        // null-flavored id is produced instead.
        boolean bolFoundSocialNr = false;
        String strDomain;
        String strPatientId;
        for (final EhrPIDClientDto objElgaPid : objPatient.getPid()) {
            // A PID without a domain maps to an empty string, which never matches, so such entries
            // are skipped without error.
            strDomain = (objElgaPid.getDomain() != null)? objElgaPid.getDomain().getAuthUniversalID() : "";

            // The null check covers a domain whose universal id is null. Only an exact string
            // match is accepted.
            if (strDomain != null && strDomain.equals("1.2.40.0.10.1.4.3.1")) {
                strPatientId = objElgaPid.getPatientID();
                // The matching PID's id is written as a second id element after the local one. Its
                // patient id is not checked for emptiness here.
                createIdentifier(elemPatientRole, "id", new Identifier(strDomain, strPatientId));
                bolFoundSocialNr = true;
                // Only the first matching entry is used. For example, with PIDs [other, match A,
                // match B] only match A produces an id.
                break;
            }
        }
        if (!bolFoundSocialNr) {
            // Reached when the PID list is empty or has no entry in the fixed domain. The id is
            // marked with the Unknown null flavor.
            setElementNullFlavor (elemPatientRole, "id", EnumNullFlavor.Unknown);
        }
    }

    /**
     * Creates participant section for given element (header or section).
     * @param elemParent
     * @param objParticipant
     * @throws Exception
     */
    @Override
    protected void createParticipant (Element elemParent, MedicalPerson objParticipant) throws Exception {

        // A null participant is ignored silently, so callers may pass list entries without
        // checking them first.
        if (objParticipant != null) {
            String strTypeCode = objParticipant.getTypeCode();
            // Both required codes are validated before any element is appended. A bad participant
            // therefore throws without leaving a half-built participant element in elemParent.
            if (strTypeCode == null || strTypeCode.equals("")) {
                throw new Exception("No required typeCode given for participant:\n" + objParticipant.toString());
            }

            String strClassCode = objParticipant.getClassCode();
            if (strClassCode == null || strClassCode.equals("")) {
                throw new Exception("No required classCode given for participant:\n" + objParticipant.toString());
            }

            // The typeCode is read again from the participant, which returns the value validated
            // above.
            Element elemParticipant = appendElementNS(elemParent, NS_Cda, "participant", "typeCode", objParticipant.getTypeCode());
            createTemplateIds(elemParticipant, objParticipant.getTemplateIdList());
            createConceptDescriptor(elemParticipant, "functionCode", objParticipant.getFunctionCode());

            // The effective time is formatted by DateTimeUtilities, with NotApplicable passed as
            // the null flavor for the time element.
            appendRequiredElement(elemParticipant, "time", "value", 
                                  DateTimeUtilities.getDateTime(objParticipant.getEffectiveTime()), EnumNullFlavor.NotApplicable);

            // The validated class code becomes the associatedEntity classCode attribute.
            Element elemAssociatedEntity = appendElementNS (elemParticipant, NS_Cda, "associatedEntity", "classCode", strClassCode);

            // The person and organization are written under the element names associatedPerson and
            // scopingOrganization, using the header's inherited language code.
            createAssignedEntity (elemAssociatedEntity,
                                  "associatedPerson",
                                  "scopingOrganization",
                                  objParticipant,
                                  strLanguageCode);
        }
    }
}
