/*
 * ITK header for non-coded documents: the constructor forwards every argument unchanged to
 * ITKHeader, and two overrides supply the message type identifier and the rule that an author and
 * a custodian must be present.
 */
package com.lanbelor.cda.itk.ncc.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.itk.base.header.ITKHeader;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

public class NCCHeader extends ITKHeader {
	public NCCHeader(ConceptDescriptor[] objCountryCodeArray, Identifier objId, String strTypeCode, String strTitle, Date datEffectiveTime,
			String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient, ArrayList<MedicalPerson> objGuardianList, Device objAuthorDevice,  ArrayList<MedicalPerson> objAuthorList,
			MedicalPerson objDataEnterer, IOrganization objCustodian, ArrayList<MedicalPerson> objInformationRecipientList, MedicalPerson objLegalAuthenticator,
			ArrayList<MedicalPerson> objParticipantList, ArrayList<InFulfillmentOf> objInFulfillmentOfList, DocumentationOf objDocumentationOf,
			ArrayList<RelatedDocument> objRelatedDocumentList, EncompassingEncounter objEncounter) throws Exception {
		super(objCountryCodeArray, objId, strTypeCode, strTitle, datEffectiveTime, strConfidentialityCode, objLanguageCode, objPatient, objGuardianList,
			objAuthorDevice, objAuthorList, objDataEnterer, objCustodian, objInformationRecipientList, objLegalAuthenticator, objParticipantList,
			objInFulfillmentOfList, objDocumentationOf, objRelatedDocumentList, objEncounter);
	}

	@Override
	protected void initDocument()  {
		// Sets the inherited objMessageType to a fixed root and extension pair; the override reads
		// no state, so every NCCHeader gets the same value.
		objMessageType = new Identifier("2.16.840.1.113883.2.1.3.2.4.18.17", "POCD_MT010011GB02");
	}

	@Override
	protected void validation() throws CDAException {
		// An author counts as present if either list holds at least one entry. A null author list
		// with one authoring device passes, while both lists null or empty throws NoAuthor.
		if (((objAuthorList == null) || objAuthorList.isEmpty())  && ((objAuthoringDeviceList == null) || objAuthoringDeviceList.isEmpty())) {
			throw new CDAException(EnumFaultCode.NoAuthor);
		}
		else if (objCustodian == null) {
			// The checks are chained with else, so when no author is present the custodian is not
			// examined and only NoAuthor is reported.
			throw new CDAException(EnumFaultCode.NoCustodian);
		}
	}
}
