package com.lanbelor.fhir.client;

import ca.uhn.fhir.rest.api.EncodingEnum;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

/**
 * Stands in for the FHIR client class model: registers the FhirClient value type, configured as
 * the server's base URL (JSON encoding).
 */
public final class COBClassModelFhirClient
{
   private COBClassModelFhirClient()
   {
   }

   public static void init()
   {
      COBClassModel.instance().addValueDef( FhirClient.class, strUrl -> new FhirClient( new WSEImpl( strUrl ), strUrl, EncodingEnum.JSON, true ) );
   }
}
