package com.lanbelor.susi.soap.base;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

/**
 * Stands in for the service framework's SOAP class model: registers the web-service endpoint
 * (WSE) value type, configured as its URL.
 */
public final class COBClassModelSoap
{
   private COBClassModelSoap()
   {
   }

   public static void init()
   {
      COBClassModel.instance().addValueDef( WSE.class, WSEImpl::new );
   }
}
