/*
 * Body type for LDHP documents; both constructors forward their arguments unchanged to CdaBody.
 */
package com.lanbelor.cda.ldhp.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class LDHPBody extends CdaBody {

    public LDHPBody(byte[] byteFile, String strMediaType) throws Exception {
        super(byteFile, strMediaType);
    }

    /**
     * Section-based form, which takes a template file name and a language code.
     */
    public LDHPBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }

}
