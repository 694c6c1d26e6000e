/*
 * Outpatient-visit body that passes either raw file bytes with a media type, or a template
 * filename, language code and sections, unchanged to CdaBody.
 */
package com.lanbelor.cda.visit.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class VisitBody extends CdaBody {


	public VisitBody(byte[] byteFile, String strMediaType) throws Exception {
		super(byteFile, strMediaType);
	}

	public VisitBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception {
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}
}
