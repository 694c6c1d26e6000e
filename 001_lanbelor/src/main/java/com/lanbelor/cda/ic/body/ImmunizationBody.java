/*
 * Immunization body that only forwards to the CdaBody constructor for either an attached file or a
 * template with language and sections.
 */
package com.lanbelor.cda.ic.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class ImmunizationBody extends CdaBody {

    /**
     * Attached-file form, used by the short ImmunizationContent constructor.
     */
    public ImmunizationBody(byte[] byteAttachedFile, String strMimeType) throws Exception {

        super(byteAttachedFile, strMimeType);
    }

    /**
     * Structured form, built from a template file name, a language code and the sections.
     */
    public ImmunizationBody(String strL2Template, String strLanguageCode, List<Section> objSectionList) throws Exception {

        super(strL2Template, strLanguageCode, objSectionList);
    }
}//end class
