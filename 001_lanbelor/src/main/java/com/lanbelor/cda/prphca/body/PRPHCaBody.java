/*
 * Body of the document, with one constructor for an embedded file and one for structured sections;
 * both pass their arguments straight to CdaBody.
 */
package com.lanbelor.cda.prphca.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/**
 * This class represents the document body
 */
public class PRPHCaBody extends CdaBody {
    public PRPHCaBody(byte[] byteFile, String strMediaType) throws Exception {
        super(byteFile, strMediaType);
    }

    public PRPHCaBody(String strL2TemplateFilename,
                      String strLanguageCode,
                      List<Section> objSectionList) throws Exception {    
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }       
}
