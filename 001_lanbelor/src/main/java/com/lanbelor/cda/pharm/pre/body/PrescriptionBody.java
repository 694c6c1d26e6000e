/*
 * Prescription document body that forwards its arguments to CdaBody, either as raw file bytes with
 * a media type or as a template file name, a language code and a section list.
 */
package com.lanbelor.cda.pharm.pre.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.section.base.Section;

import java.util.List;

public class PrescriptionBody extends CdaBody
{
  //**********************************************************************
  // Constructors
  //**********************************************************************
  public PrescriptionBody(byte[] byteFile, String strMediaType) throws Exception
  {
    super(byteFile, strMediaType);
  }

  public PrescriptionBody(String strL2TemplateFilename, String strLanguageCode, List<Section> objSectionList) throws Exception
  {
    super(strL2TemplateFilename, strLanguageCode, objSectionList);
  }
}
