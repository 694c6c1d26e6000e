/*
 * Builds the CDA header for the APS L1 template by forwarding every constructor argument to
 * CdaHeader unchanged, and by overriding two of its hooks. initDocument adds two fixed template
 * identifiers to the inherited objTemplateIdList. validation checks the inherited author,
 * authoring device and custodian fields and throws a CDAException with a specific fault code when
 * a required party is missing. When these hooks run is decided by CdaHeader.
 */
package com.lanbelor.cda.ap.aps.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * Document header serialization for the APS L1 template
 * </p><br>
 *
 */
public class APSHeader extends CdaHeader{
	
	/**
	 * Full header form, reached from the long APSDocument constructor; the country code arrives
	 * already wrapped in a one-element ConceptDescriptor array and the locale as a
	 * ConceptDescriptor.
	 */
	public APSHeader(ConceptDescriptor[] objCountryCodeArray,
	               Identifier objId,
	               String strTypeCode,
	               String strTitle,
	               Date datEffectiveTime,
	               String strConfidentialityCode,
	               ConceptDescriptor objLanguageCode,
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
	               EncompassingEncounter objEncounter)
		   throws Exception {
		
		// Argument order must match the CdaHeader constructor exactly, since several neighbouring
		// parameters share the type List<MedicalPerson> and a swap would still compile.
		super(objCountryCodeArray,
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
	 * Short form used for externally provided file documents: a single SpiritUserClientDto author
	 * instead of person lists, and no id, effective time, custodian or recipients are passed in.
	 */
	public APSHeader(ConceptDescriptor[] objCountryCodeArray,
					   String strTypeCode,
					   String strTitle,
					   String strConfidentialityCode,
					   ConceptDescriptor objLanguageCode,
					   EhrPatientClientDto objPatient,
					   SpiritUserClientDto objAuthor,
					   DocumentationOf objDocumentationOf,
					   EncompassingEncounter objEncounter) 
			throws Exception {
		
		// Everything not passed here is left to the short CdaHeader constructor to fill or leave
		// unset.
		super(objCountryCodeArray,
			  strTypeCode,
			  strTitle,
			  strConfidentialityCode,
			  objLanguageCode, 
			  objPatient,
			  objAuthor,
			  objDocumentationOf,
			  objEncounter);
	}
	/**
	 * Default initialization of header template ids, 
	 * starting with template reference: 1.3.6.1.4.1.19376.1.5.3.1.1.2.
	 */
	@Override
	protected void initDocument() {
		// Added first, so this template id comes before the next one in the list.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.2"));  
		// The second template id is added after the first on every call, so the two always appear
		// in this order.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.11.2"));
	}
	/**
	 * Implementation specific static L1 conformance enforcement based on document type. 
	 */
	@Override
	protected void validation() throws CDAException {
		// AuthorList or authoring device must be present
		if (((this.objAuthorList == null || this.objAuthorList.isEmpty()) &&
				((this.objAuthoringDeviceList == null || this.objAuthoringDeviceList.isEmpty())))) {
			// Thrown only when both the author list and the authoring device list are null or
			// empty; for example, an empty author list with one authoring device passes. Because
			// this check runs first, a header missing both author and custodian reports NoAuthor.
			throw new CDAException(EnumFaultCode.NoAuthor);
		}
		// Custodian must be present
		if (this.objCustodian == null) {
			// Reached only once the author check has passed.
			throw new CDAException(EnumFaultCode.NoCustodian);
		}
	}
}
