/*
 * Hands either a raw file with its media type, or a template filename, language code and section
 * list, straight to CdaBody without adding anything.
 */
package com.lanbelor.cda.elga.dir.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class DIRBody extends CdaBody
{
    public DIRBody(byte[] byteFile, String strMediaType) throws Exception
    {
        super(byteFile, strMediaType);
    }

    public DIRBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
    {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }
}
