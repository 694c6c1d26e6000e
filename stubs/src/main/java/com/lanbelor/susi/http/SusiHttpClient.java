package com.lanbelor.susi.http;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.translog.soap.STLSoap;

/**
 * Stands in for the service framework's HTTP client: one request to an endpoint, logged into the
 * transaction log, answering the response body.
 */
public class SusiHttpClient
{
   /**
    * The HTTP method the client sends (GET only, without a body).
    */
   public enum HttpMethod
   {
      GET
   }

   private final WSE objUrl;
   private final STLSoap objStl;
   private final String strTxName;
   private final boolean bolFollowRedirects;

   /**
    * @param bytContent a request body, which a GET does not carry: not sent (callers pass null)
    */
   public SusiHttpClient( WSE objUrl, STLSoap objStl, String strTxName, byte[] bytContent, boolean bolFollowRedirects )
   {
      this.objUrl = objUrl;
      this.objStl = objStl;
      this.strTxName = strTxName;
      this.bolFollowRedirects = bolFollowRedirects;
   }

   /**
    * @return the response body
    * @throws IOException if the request fails or the answer is no 2xx
    */
   public byte[] httpRq( HttpMethod enmMethod ) throws IOException, InterruptedException
   {
      objStl.info( strTxName + ": " + enmMethod + " " + objUrl.url() );
      HttpClient objClient = HttpClient.newBuilder().followRedirects( bolFollowRedirects ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER ).build();
      HttpRequest objRq = HttpRequest.newBuilder( URI.create( objUrl.url() ) ).method( enmMethod.name(), HttpRequest.BodyPublishers.noBody() ).build();
      HttpResponse<byte[]> objRsp = objClient.send( objRq, HttpResponse.BodyHandlers.ofByteArray() );
      objStl.info( strTxName + ": status " + objRsp.statusCode() + ", " + objRsp.body().length + " bytes" );
      if ( objRsp.statusCode() / 100 != 2 )
      {
         throw new IOException( strTxName + ": " + objUrl.url() + " answered HTTP " + objRsp.statusCode() );
      }
      return objRsp.body();
   }
}
