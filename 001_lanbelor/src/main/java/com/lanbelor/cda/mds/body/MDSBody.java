/*
 * MDS body that passes either an attached file with its media type, or a template filename,
 * language code and sections, unchanged to CdaBody.
 */
package com.lanbelor.cda.mds.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class MDSBody extends CdaBody
{
	public MDSBody(byte[] byteFile, String strMediaType) throws Exception
    {
		super(byteFile, strMediaType);
    }
    
    public MDSBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
    {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }
}
