package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.config.interfaces.WSE;

/**
 * Stands in for the service framework's web-service endpoint: a WSE given by its URL.
 */
public class WSEImpl implements WSE
{
   private final String strUrl;

   public WSEImpl( String strUrl )
   {
      this.strUrl = strUrl;
   }

   @Override
   public String url()
   {
      return strUrl;
   }

   @Override
   public String toString()
   {
      return strUrl;
   }
}
