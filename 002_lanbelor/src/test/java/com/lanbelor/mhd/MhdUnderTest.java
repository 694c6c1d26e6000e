package com.lanbelor.mhd;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lanbelor.mhd.boot.MhdMain;

import standin.pdqm.PdqmStandIn;
import standin.xds.XdsStandIn;

/**
 * The MHD service started in-process through MhdMain from the shipped config file, with some
 * settings added, in front of the PDQm and XDS stand-ins; all on free ports of 127.0.0.1.
 */
public final class MhdUnderTest implements AutoCloseable
{
   public final PdqmStandIn objPdqm;
   private final XdsStandIn objXds;
   private final MhdMain objMain;

   /**
    * @param arrSettings config lines ("key=value") that override the shipped ones
    */
   public MhdUnderTest( Path dirTmp, String... arrSettings ) throws Throwable
   {
      objPdqm = PdqmStandIn.start( 0, PdqmStandIn.shippedPatients() );
      objXds = new XdsStandIn( 0, "urn:oid:1.3.6.1.4.1.21367.13.70.201", "1.3.6.1.4.1.21367.13.70.101", "1.3.6.1.4.1.21367.13.70.202" );
      objXds.start();
      String strCfg;
      try ( InputStream objIn = MhdUnderTest.class.getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 )
            .replace( "127.0.0.1:8091", "127.0.0.1:" + URI.create( objPdqm.baseUrl() ).getPort() )
            .replace( "127.0.0.1:8095", "127.0.0.1:" + objXds.getPort() );
      }
      strCfg += "\nhttpPort=0\n" + String.join( "\n", arrSettings ) + "\n";
      objMain = MhdMain.start( Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg ).toFile() );
   }

   /**
    * @param strPath path below the service's base URL, e.g. /fhir/r4/responder/DocumentReference
    */
   public HttpRequest.Builder request( String strPath )
   {
      return HttpRequest.newBuilder( URI.create( objMain.baseUrl() + strPath ) ).header( "Accept", "application/fhir+json" );
   }

   public HttpResponse<String> send( HttpRequest.Builder objRq ) throws Exception
   {
      return HttpClient.newHttpClient().send( objRq.build(), HttpResponse.BodyHandlers.ofString() );
   }

   @Override
   public void close() throws Exception
   {
      objMain.stop();
      objXds.stop();
      objPdqm.stop();
   }
}
