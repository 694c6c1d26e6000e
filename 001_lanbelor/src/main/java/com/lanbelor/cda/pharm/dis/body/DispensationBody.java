package com.lanbelor.cda.pharm.dis.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * HL7 Implementation Guide for CDA(R) Release 2 – Dispense section (body) content module
 */
public class DispensationBody extends CdaBody
{
    /**
     * Creates a new Dispensation body with the given template based data.
     * @throws Exception Thrown for any error on the input files or document creation.
     */
    public DispensationBody(String strL2TemplateFilename,
                            String strLanguageCode,
                            List<Section> objSectionList) throws Exception
    {
        // The language code is passed in rather than derived here; the document constructors
        // compute it from the locale.
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }

    /**
     * Creates a new non template based Dispensation body.
     *
     * @param byteFile bytes of the non template data file to be used as structuredBody
     * @param strMediaType form of the content, use of following values preferred<br/>
     *                     application/pdf <br/>
     * @throws Exception Thrown for any error on the input files or document creation.
     */
    public DispensationBody(byte[] byteFile, String strMediaType) throws Exception
    {
        // The bytes and media type are passed on unchanged, and no template or sections are
        // involved.
        super(byteFile, strMediaType);
    }
}
