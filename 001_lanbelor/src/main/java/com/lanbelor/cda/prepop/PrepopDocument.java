/*
 * Creates a prepopulation clinical document. Its header is built from country, identifier,
 * language, visit, admission time, patient and parent fields, and its body is a PrepopBody created
 * without arguments.
 */
package com.lanbelor.cda.prepop;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.prepop.body.PrepopBody;
import com.lanbelor.cda.prepop.header.PrepopHeader;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;

import java.util.Date;

public class PrepopDocument extends ClinicalDocument<PrepopHeader, PrepopBody>
{
  //*******************************************************************
  // Constructors.
  //*******************************************************************
  public PrepopDocument(String strCountryCode, String strUniqueId, String strLanguageCode, String strVisitNr, Date datAdmitDateTime,
                        EhrPatientClientDto objPatient, String strParentUUID, String strParentUniqueID, String strParentRelation) throws Exception
  {
    // All nine constructor arguments go to PrepopHeader in the order received. None reaches the
    // body, so the body content does not depend on the patient or the visit.
    super(new PrepopHeader(strCountryCode, strUniqueId, strLanguageCode, strVisitNr, datAdmitDateTime, objPatient, strParentUUID, strParentUniqueID,
                           strParentRelation), new PrepopBody());      
  }
}
