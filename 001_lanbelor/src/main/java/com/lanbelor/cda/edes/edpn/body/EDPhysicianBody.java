package com.lanbelor.cda.edes.edpn.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * Body of an emergency department physician note.
 * 
 * 
 */
public class EDPhysicianBody extends CdaBody {

    /**
     * Initializes a CDA document of an unstructured CDA Body from a byte array.
     * 
     * @param byteFile
     *            The file to wrap in a section.
     * @param strMediaType
     *            Media Type of the file to wrap.
     * @throws Exception
     *             During super class construction.
     */
    public EDPhysicianBody(byte[] byteFile, String strMediaType) throws Exception {
        // Call abstract super class
        super(byteFile, strMediaType);
    }

    /**
     * Initializes a structured document with sections.
     * 
     * @param strL2TemplateFilename
     *            Path and filename of the XSLT style sheet for this document.
     * @param strLanguageCode
     *            The language of this document.
     * @param objSectionList
     *            The sections as {@link List} of {@link Section} objects.
     * @throws Exception
     *             During super class construction.
     */
    public EDPhysicianBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception {

        // Call abstract super class
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }
}
