/*
 * Discharge-summary body that passes either raw file bytes with a media type, or a template
 * filename, language code and section list, unchanged to CdaBody.
 */
package com.lanbelor.cda.xdsms.discharge.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class DischargeBody extends CdaBody {


	public DischargeBody(byte[] byteFile, String strMediaType) throws Exception {
		super(byteFile, strMediaType);
	}

	public DischargeBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception {
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}
}
