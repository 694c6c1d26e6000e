/*
 * Passes its inputs unchanged to CdaBody, either as a raw file with its media type or as a
 * template filename, a language code and a list of sections.
 */
package com.lanbelor.cda.edes.tn.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class TriageBody extends CdaBody
{
    public TriageBody(byte[] byteFile, String strMediaType) throws Exception
    {
        super(byteFile, strMediaType);
    }

    public TriageBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
    {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }
}
