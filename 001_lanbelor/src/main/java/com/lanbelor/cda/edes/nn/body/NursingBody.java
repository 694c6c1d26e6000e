/*
 * Adapts CdaBody for the nursing note, offering the same two routes as the parent: a stored file
 * as bytes plus media type, or strL2TemplateFilename with a language code and sections. Each route
 * is forwarded unchanged.
 */
package com.lanbelor.cda.edes.nn.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class NursingBody extends CdaBody{

    /***** ~~~~~ Constructor ~~~~~~~~~~ ******/

    public NursingBody(
            byte[] byteFile,
            String strMediaType
    ) throws Exception {

        super(
                byteFile,
                strMediaType
        );
    }

    public NursingBody(
            String                      strL2TemplateFilename,
            String                      strLanguageCode,
            List<Section>               objSectionList
    ) throws Exception {

        super(
                strL2TemplateFilename,
                strLanguageCode,
                objSectionList
        );
    }

}
