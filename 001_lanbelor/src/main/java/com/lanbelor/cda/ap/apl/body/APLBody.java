/*
 * Body of the APL document with no logic of its own; each constructor forwards to CdaBody, with
 * either a file's bytes and media type or a template filename, language and sections.
 */
package com.lanbelor.cda.ap.apl.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

/*
    Document's body of the APL document
 */
public class APLBody extends CdaBody {

    public APLBody(byte[] byteFile, String strMediaType) throws Exception {
        super(byteFile, strMediaType);
    }

    public APLBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception {
        super(strL2TemplateFilename, strLanguageCode, objSectionList);
    }

}
