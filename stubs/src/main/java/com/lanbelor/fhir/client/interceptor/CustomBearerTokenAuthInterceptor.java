package com.lanbelor.fhir.client.interceptor;

import ca.uhn.fhir.rest.client.api.IClientInterceptor;
import ca.uhn.fhir.rest.client.api.IHttpRequest;
import ca.uhn.fhir.rest.client.api.IHttpResponse;

/**
 * Stands in for the FHIR client library's token interceptor: adds "Authorization: &lt;scheme&gt;
 * &lt;token&gt;" to each request (HAPI's BearerTokenAuthInterceptor fixes the scheme to "Bearer").
 */
public class CustomBearerTokenAuthInterceptor implements IClientInterceptor
{
   private final String strToken;
   private final String strScheme;

   public CustomBearerTokenAuthInterceptor( String strToken, String strScheme )
   {
      this.strToken = strToken;
      this.strScheme = strScheme;
   }

   @Override
   public void interceptRequest( IHttpRequest objRequest )
   {
      objRequest.addHeader( "Authorization", strScheme + " " + strToken );
   }

   @Override
   public void interceptResponse( IHttpResponse objResponse )
   {
   }
}
