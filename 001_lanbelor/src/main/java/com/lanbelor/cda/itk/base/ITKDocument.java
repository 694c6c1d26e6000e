/*
 * Base for ITK documents: passes an ITK header and a CDA body to ClinicalDocument with the fixed
 * strings "DOCCLIN" and "EVN" and one npfitlc namespace declaration.
 */
package com.lanbelor.cda.itk.base;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.itk.base.header.ITKHeader;

public abstract class ITKDocument extends
		ClinicalDocument<ITKHeader, CdaBody> {
	public ITKDocument(ITKHeader objCdaHeader, CdaBody objCdaBody)
			throws Exception {
		super(objCdaHeader, objCdaBody, "DOCCLIN", "EVN", new String[][] {
				{ "xmlns:npfitlc", "NPFIT:HL7:Localisation" } });
	}
}
