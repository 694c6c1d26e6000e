package com.lanbelor.cda.pharm.padv.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * Body for pharmaceutical advice documents; it is either template based with sections or built
 * from raw bytes.
 */
public class PharmAdviceBody extends CdaBody
{
    /**
     * Creates a new PharmAdvice body with the given template based data.
     * @throws Exception Thrown for any error on the input files or document creation.
     */
    public PharmAdviceBody(String strL2TemplateFilename,
                            String strLanguageCode,
                            List<Section> objSectionList) throws Exception
    {
        // The language code is passed in rather than derived here; PharmAdviceDocument computes it
        // from the locale.
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }

    /**
     * Creates a new non template based PharmAdvice body.
     * @param byteFile bytes of the non template data file to be used as structuredBody
     * @param strMediaType form of the content, use of following values preferred<br/>
     *                     application/pdf <br/>
     * @throws Exception Thrown for any error on the input files or document creation.
     */
    public PharmAdviceBody(byte[] byteFile, String strMediaType) throws Exception
    {
        // The bytes and media type are passed on unchanged, with no template or sections.
        super(byteFile, strMediaType);
    }
}
