/*
 * Passes content to CdaBody through one of two constructors: raw file bytes with their media type,
 * or an L2 template filename with a language code and a section list.
 */
package com.lanbelor.cda.ap.aps.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class APSBody extends CdaBody{

	public APSBody(byte[] byteFile, String strMediaType)
		throws Exception {
		super(byteFile, strMediaType);
	}
	public APSBody(String strL2TemplateFilename, String strLanguageCode,
			List<Section> objSectionList)
		throws Exception {
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}

}
