/*
 * Builds a text record of each FHIR client exchange and adds it to the given STL at DEBUG,
 * labelled with strLabel; request labels also carry the context's FHIR version. A request body
 * that can't be read is noted in the text instead of failing the call.
 */
package com.lanbelor.fhir.client.interceptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.client.api.IClientInterceptor;
import ca.uhn.fhir.rest.client.api.IHttpRequest;
import ca.uhn.fhir.rest.client.api.IHttpResponse;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;

/**
 * Stands in for the FHIR client library's logging interceptor: writes each request (method, URL,
 * headers, body) and response (status, headers, body) into the transaction log at DEBUG.
 */
public class CustomClientInterceptor implements IClientInterceptor
{
   private final FhirContext objContext;
   private final String strLabel;
   private final STL objStl;

   public CustomClientInterceptor( FhirContext objContext, String strLabel, STL objStl )
   {
      this.objContext = objContext;
      this.strLabel = strLabel;
      this.objStl = objStl;
   }

   @Override
   public void interceptRequest( IHttpRequest objRequest )
   {
      StringBuilder objText = new StringBuilder( objRequest.getHttpVerbName() ).append( ' ' ).append( objRequest.getUri() );
      appendHeaders( objText, objRequest.getAllHeaders() );
      try
      {
         String strBody = objRequest.getRequestBodyFromStream();
         if ( strBody != null )
         {
            objText.append( '\n' ).append( strBody );
         }
      }
      catch ( IOException e )
      {
         objText.append( "\n(body not readable: " ).append( e.getMessage() ).append( ')' );
      }
      objStl.addContent( STLLevel.DEBUG, new STLContentString( objText.toString(), strLabel + " " + objContext.getVersion().getVersion() + " request" ) );
   }

   @Override
   public void interceptResponse( IHttpResponse objResponse ) throws IOException
   {
      StringBuilder objText = new StringBuilder( "status: " ).append( objResponse.getStatus() );
      appendHeaders( objText, objResponse.getAllHeaders() );
      // buffered, so that the client can still parse the body after it is read here
      objResponse.bufferEntity();
      try ( InputStream objIn = objResponse.readEntity() )
      {
         if ( objIn != null )
         {
            objText.append( '\n' ).append( new String( objIn.readAllBytes(), StandardCharsets.UTF_8 ) );
         }
      }
      objStl.addContent( STLLevel.DEBUG, new STLContentString( objText.toString(), strLabel + " response" ) );
   }

   private static void appendHeaders( StringBuilder objText, Map<String, List<String>> mapHeaders )
   {
      for ( Map.Entry<String, List<String>> objHeader : mapHeaders.entrySet() )
      {
         objText.append( '\n' ).append( objHeader.getKey() ).append( ": " ).append( String.join( ", ", objHeader.getValue() ) );
      }
   }
}
