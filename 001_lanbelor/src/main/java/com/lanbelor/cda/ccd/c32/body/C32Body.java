/*
 * Adds nothing to CCDBody: both constructors pass their arguments straight up, so the template
 * path also gets the en-US tag that CCDBody fixes.
 */
package com.lanbelor.cda.ccd.c32.body;

import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.ccd.base.body.CCDBody;

import java.util.List;

public class C32Body extends CCDBody
{

    /**
     * 创建 C32Body（用addl 传入数据）。
     * 
     * 
     */
    public C32Body(byte[] byteFile, String strMediaType) throws Exception
    {
        super(byteFile, strMediaType);
    }

    /**
     * 通过程序创建 C32Body（用默认数据）。
     * 
     * 
     */
    public C32Body(String strL2TemplateFilename, List<Section> objSectionList)
            throws Exception
    {
        super(strL2TemplateFilename, objSectionList);
    }
}
