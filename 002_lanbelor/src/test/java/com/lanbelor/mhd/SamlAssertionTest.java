/*
 * Starts one MhdUnderTest for all tests of the class, with the recipient, the responder and the
 * retrieve handler all requiring an assertion of ISSUER. It then checks that a header built by
 * authorization() is accepted when providing, retrieving and searching, and that it reaches PDQm
 * unchanged, while a request with no header or with another issuer is refused. The tests share the
 * running service, so each one uses its own submission OIDs (…97, …98.1, …98.2) and none depends
 * on what another has stored.
 */
package com.lanbelor.mhd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With isAssertionRequired set, a request carries a SAML assertion of the configured
 * issuer ("Authorization: IHE-SAML &lt;base64&gt;") to the recipient, the raw retrieve handler and
 * the responder; it is forwarded to PDQm and its user taken into the audit. Requests without one
 * or from another issuer are refused.
 */
class SamlAssertionTest
{
   private static final String ISSUER = "urn:oid:1.2.3.4.5.6.77";

   @TempDir
   static Path dirTmp;

   private static MhdUnderTest objMhd;

   @BeforeAll
   static void start() throws Throwable
   {
      // The settings are appended after the shipped lines. Only the recipient and the responder
      // get isAssertionForward; the retrieve handler gets just the requirement and the issuer.
      objMhd = new MhdUnderTest( dirTmp, "FHIRRecipientService.isAssertionRequired=true", "FHIRRecipientService.tokenIssuer=" + ISSUER,
         "FHIRRecipientService.isAssertionForward=true", "FHIRResponderService.isAssertionRequired=true", "FHIRResponderService.tokenIssuer=" + ISSUER,
         "FHIRResponderService.isAssertionForward=true", "SpiritMHDFhir.MhdRetrieve.isAssertionRequired=true", "SpiritMHDFhir.MhdRetrieve.tokenIssuer=" + ISSUER );
   }

   @AfterAll
   static void stop() throws Exception
   {
      // Stops the service first, then XDS, then PDQm.
      objMhd.close();
   }

   @Test
   void goodAssertionServedAndForwardedToPdqm() throws Exception
   {
      String strAuthorization = authorization( ISSUER );
      // The header travels as a name/value pair through provide(); the stored document's uniqueId
      // becomes 1.2.3.4.5.6.97.1.
      HttpResponse<String> objProvided = objMhd.provide( "SAML test".getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.97", "Authorization", strAuthorization );
      assertEquals( 200, objProvided.statusCode(), objProvided.body() );
      // Equality with the exact header string shows that forwarding passes the value on verbatim.
      assertEquals( strAuthorization, objMhd.objPdqm.lastAuthorization() );
      // setHeader replaces the application/fhir+json Accept that request() sets, so the raw
      // handler answers with the plain text body.
      HttpResponse<String> objRetrieved = objMhd.send( objMhd.request( "/retrieve/urn:oid:1.2.3.4.5.6.97.1" ).setHeader( "Accept", "text/plain" )
         .header( "Authorization", strAuthorization ) );
      assertEquals( "SAML test", objRetrieved.body() );
      // %7C is the URL-encoded "|" separating the identifier's system from its value.
      HttpResponse<String> objFound = objMhd.send( objMhd.request( "/fhir/r4/responder/DocumentReference?patient.identifier=urn:oid:1.2.3.4.5.6%7CP1001" )
         .header( "Authorization", strAuthorization ) );
      assertTrue( objFound.statusCode() == 200 && objFound.body().contains( "1.2.3.4.5.6.97.1" ), objFound.body() );
   }

   @Test
   void missingOrForeignAssertionRefused() throws Exception
   {
      HttpResponse<String> objMissing = objMhd.provide( "doc".getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.98.1" );
      assertEquals( 400, objMissing.statusCode() );
      assertTrue( objMissing.body().contains( "SAML assertion (Authorization: IHE-SAML) is required" ), objMissing.body() );
      HttpResponse<String> objForeign = objMhd.provide( "doc".getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.98.2", "Authorization", authorization( "urn:oid:9.9.9" ) );
      assertEquals( 400, objForeign.statusCode() );
      assertTrue( objForeign.body().contains( "SAML assertion of issuer urn:oid:9.9.9 is not accepted" ), objForeign.body() );
      // Document …98.1 was refused above, so nothing is stored under it; the retrieve handler
      // answers a request without an assertion with 500, not the recipient's 400.
      assertEquals( 500, objMhd.send( objMhd.request( "/retrieve/urn:oid:1.2.3.4.5.6.98.1" ) ).statusCode() );
   }

   /**
    * @return an Authorization header with an XUA assertion of the user jdoe (a nurse of
    * organisation 1.2.3.4.5.6.88) by that issuer
    */
   static String authorization( String strIssuer )
   {
      // The assertion is unsigned and carries only the issuer, the NameID and four attributes; the
      // role value is an embedded HL7 v3 element.
      String strXml = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_a1\" IssueInstant=\"2026-01-01T00:00:00Z\" Version=\"2.0\">"
         + "<saml:Issuer>" + strIssuer + "</saml:Issuer><saml:Subject><saml:NameID>jdoe</saml:NameID></saml:Subject><saml:AttributeStatement>"
         + attribute( "urn:oasis:names:tc:xspa:1.0:subject:subject-id", "Jane Doe" )
         + attribute( "urn:oasis:names:tc:xspa:1.0:subject:organization", "Spital Test" )
         + attribute( "urn:oasis:names:tc:xspa:1.0:subject:organization-id", "urn:oid:1.2.3.4.5.6.88" )
         + attribute( "urn:oasis:names:tc:xacml:2.0:subject:role", "<Role xmlns=\"urn:hl7-org:v3\" code=\"nurse\" codeSystem=\"1.2.3.4.5.6.89\"/>" )
         + "</saml:AttributeStatement></saml:Assertion>";
      // The scheme "IHE-SAML", one space, then the Base64 of the UTF-8 bytes of the XML.
      return "IHE-SAML " + Base64.getEncoder().encodeToString( strXml.getBytes( StandardCharsets.UTF_8 ) );
   }

   private static String attribute( String strName, String strValue )
   {
      // strValue is inserted without escaping, which is what lets the role attribute carry markup.
      return "<saml:Attribute Name=\"" + strName + "\"><saml:AttributeValue>" + strValue + "</saml:AttributeValue></saml:Attribute>";
   }
}
