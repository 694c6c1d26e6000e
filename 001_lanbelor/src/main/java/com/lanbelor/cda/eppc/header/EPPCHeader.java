/*
 * Header for privacy consent documents: the constructor hands all values to CdaHeader,
 * initDocument adds this document type's two template ids, and validation rejects a header that
 * lacks both authors and authoring devices, or lacks a custodian.
 */
package com.lanbelor.cda.eppc.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;

import java.util.Date;

public class EPPCHeader extends CdaHeader {

    public EPPCHeader (ConceptDescriptor[] objCountryCodeArray, String strTypeCode, String strTitle, Date datEffectiveTime,
    					String strConfidentialityCode, ConceptDescriptor objLanguageCode, EhrPatientClientDto objPatient,
    					MedicalPerson objAuthor) throws Exception {
    
        super(objCountryCodeArray, strTypeCode,  strTitle,  datEffectiveTime,
				strConfidentialityCode, objLanguageCode,  objPatient, objAuthor);    	
    }

	/**
	 * Adds the document-level template ids to the list inherited from the base header.
	 */
	@Override
    protected void initDocument() {
        //Initialize templateId node
        this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.445.1.1"));
        this.objTemplateIdList.add(new Identifier("1.2.276.0.76.3.1.81.81.12.1.10.11"));//PrivacyConsent
    }

	/**
	 * Passing needs at least one author or one authoring device, plus a custodian; a null list and
	 * an empty list count the same.
	 */
	@Override
	protected void validation() throws CDAException {
		//if there is not an Author throw exception
		if ((objAuthorList == null || objAuthorList.isEmpty()) &&
			(objAuthoringDeviceList == null || objAuthoringDeviceList.isEmpty())) {
			// For example, a null author list with one authoring device passes this check.
			throw new CDAException(EnumFaultCode.NoAuthor);
		}
		
		//if there is not a Custodian throw exception
		if (objCustodian == null) {
			throw new CDAException(EnumFaultCode.NoCustodian);
		}
	}

}//end class
