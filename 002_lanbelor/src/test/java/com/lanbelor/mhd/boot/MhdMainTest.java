/*
 * Starts MhdMain from the shipped classpath config with httpPort set to 0, so the operating system
 * picks the port and baseUrl() reports it. The test then reads /metadata of the recipient and the
 * responder as CapabilityStatements, and stops the service in a finally block.
 */
package com.lanbelor.mhd.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.uhn.fhir.context.FhirContext;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.hl7.fhir.r4.model.CapabilityStatement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service starts in-process from the shipped config file (on a free port) and its
 * recipient and responder answer their CapabilityStatements.
 */
class MhdMainTest
{
   @Test
   void startsFromConfigAndAnswersMetadata( @TempDir Path dirTmp ) throws Throwable
   {
      String strCfg;
      try ( InputStream objIn = getClass().getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         // Only the exact text "httpPort=8080" is replaced; with any other value in the shipped
         // file the port stays as configured.
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 ).replace( "httpPort=8080", "httpPort=0" );
      }
      // MhdMain.start takes a File, so the edited text is first written to the JUnit temp
      // directory.
      MhdMain objMain = MhdMain.start( Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg ).toFile() );
      try
      {
         CapabilityStatement objRecipient = metadata( objMain.baseUrl() + "/fhir/r4/recipient" );
         // Only the first rest entry is checked; it must declare the system-level transaction
         // interaction that ITI-65 bundles use.
         assertTrue( objRecipient.getRestFirstRep().getInteraction().stream()
            .anyMatch( i -> i.getCode() == CapabilityStatement.SystemRestfulInteraction.TRANSACTION ), "recipient: transaction" );
         Set<String> setTypes = metadata( objMain.baseUrl() + "/fhir/r4/responder" ).getRestFirstRep().getResource().stream()
            .map( r -> r.getType() ).collect( Collectors.toSet() );
         // containsAll lets the responder declare more types than these three.
         assertTrue( setTypes.containsAll( Set.of( "DocumentReference", "List", "Binary" ) ), setTypes.toString() );
      }
      finally
      {
         // Runs even when an assertion fails, so the port is freed.
         objMain.stop();
      }
   }

   private static CapabilityStatement metadata( String strBase ) throws Exception
   {
      HttpResponse<String> objRsp = HttpClient.newHttpClient().send( HttpRequest.newBuilder( URI.create( strBase + "/metadata" ) )
         .header( "Accept", "application/fhir+json" ).build(), HttpResponse.BodyHandlers.ofString() );
      assertEquals( 200, objRsp.statusCode(), strBase );
      // Parsing fails if the body is not a CapabilityStatement.
      return FhirContext.forR4Cached().newJsonParser().parseResource( CapabilityStatement.class, objRsp.body() );
   }
}
