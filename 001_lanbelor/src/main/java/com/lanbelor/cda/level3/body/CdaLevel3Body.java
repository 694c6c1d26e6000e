/*
 * Level-3 body that passes either an attached file (bytes and media type) or a template filename,
 * language code and section list straight to CdaBody, adding no behaviour of its own.
 */
package com.lanbelor.cda.level3.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class CdaLevel3Body extends CdaBody
{
	public CdaLevel3Body(byte[] byteFile, String strMediaType) throws Exception
    {
		super(byteFile, strMediaType);
    }
    
    public CdaLevel3Body(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
    {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }
}
