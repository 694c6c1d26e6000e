/*
 * Wraps CdaBody for the referral document with two construction routes: either a ready file given
 * as bytes with its media type, or a template filename, language code and section list. Each route
 * forwards its arguments unchanged.
 */
package com.lanbelor.cda.edes.edr.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class EDReferralBody extends CdaBody {

    public EDReferralBody(
            byte[] byteFile,
            String strMediaType
    ) throws Exception {

        super(
                byteFile,
                strMediaType
        );
    }

    public EDReferralBody(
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
