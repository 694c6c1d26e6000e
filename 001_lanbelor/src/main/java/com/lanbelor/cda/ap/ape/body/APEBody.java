package com.lanbelor.cda.ap.ape.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * Thin subtype of CdaBody. Both constructors only delegate, so all body behavior lives in CdaBody.
 */
public class APEBody extends CdaBody
{

	/**
	 * nonXML body
	 *
	 * @param byteFile
	 * @param strMediaType
	 */
	public APEBody(byte[] byteFile, String strMediaType) throws Exception
	{
		super(byteFile, strMediaType);
	}

	/**
	 * xml body
	 *
	 * @param strL2TemplateFilename
	 * @param strLanguageCode
	 * @param objSectionList
	 * @throws Exception
	 */
	public APEBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
	{
		// strLanguageCode is forwarded as received, and APEDocument passes a language already
		// derived from the locale.
		super(strL2TemplateFilename, strLanguageCode, objSectionList);
	}
}
