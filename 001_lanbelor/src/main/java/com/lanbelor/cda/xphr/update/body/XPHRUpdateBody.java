package com.lanbelor.cda.xphr.update.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * Selects between a non-XML body and a structured body by constructor. Both pass their arguments
 * unchanged to CdaBody.
 */
public class XPHRUpdateBody extends CdaBody
{

	/**
	 * Constructor CdaBody (with non-XML body)
	 * 
	 * @param byteFile
	 * @param strMediaType
	 * @throws Exception
	 */
	public XPHRUpdateBody(byte[] byteFile, String strMediaType)
			throws Exception
	{
		super(byteFile, strMediaType);
	}

	/**
	 * Constructor CdaBody (with StructuredBody)
	 * 
	 * @param strL2TemplateFilename
	 * @param strLanguageCode
	 * @param objSectionList
	 * @throws Exception
	 */
	public XPHRUpdateBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList)
			throws Exception
	{
		// strLanguageCode is a language code, not a locale. XPHRUpdateDocument derives it from the
		// locale before calling this.
		super(strL2TemplateFilename,
				strLanguageCode,
				objSectionList);
	}
}
