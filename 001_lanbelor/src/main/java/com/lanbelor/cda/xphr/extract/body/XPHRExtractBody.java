/*
 * XPHR extract body that passes either file bytes with a media type, or a template filename,
 * language code and section list, unchanged to CdaBody.
 */
package com.lanbelor.cda.xphr.extract.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class XPHRExtractBody extends CdaBody {

	public XPHRExtractBody(byte[] byteFile, String strMediaType) throws Exception {
		super(byteFile, strMediaType);
	}

	public XPHRExtractBody(String strL2TemplateFilename, String strLanguageCode,
			List<Section> objSectionList) throws Exception {
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}

}
