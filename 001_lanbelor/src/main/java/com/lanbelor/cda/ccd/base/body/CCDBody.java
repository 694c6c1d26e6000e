/*
 * Passes either a raw file with its media type, or a template filename with sections, to CdaBody,
 * and fixes the en-US tag on the template path.
 */
package com.lanbelor.cda.ccd.base.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class CCDBody extends CdaBody
{
    /**
     * 创建 CCDBody（用addl 传入数据）。
     *
     *
     */
    public CCDBody(byte[] byteFile, String strMediaType) throws Exception
    {
        super(byteFile, strMediaType);
    }

    /**
     * 通过程序创建 CCDBody（用默认数据）。
     *
     *
     */
    public CCDBody(String strL2TemplateFilename,
            List<Section> objSectionList) throws Exception
    {
        super(strL2TemplateFilename, "en-US", objSectionList);
    }
}
