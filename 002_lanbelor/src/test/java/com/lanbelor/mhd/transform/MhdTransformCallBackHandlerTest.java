/*
 * Starts the service once for all tests with German as the transform language and yyyy-MM-dd as
 * the date format. Each test provides a document under its own OID, builds that document's
 * retrieve URL and requests /transform with it. The view helper asserts that both the provide and
 * the view return 200, so the tests only check content. A CDA and an XDW come back as translated
 * HTML, other bytes come back unchanged, and a URL on another server is refused.
 */
package com.lanbelor.mhd.transform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.mhd.MhdUnderTest;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Documents provided through the started service (ITI-65), viewed through its viewer with
 * mhdRetrieveUrl set to their MHD retrieve URL (ITI-68): a CDA or an XDW document is answered as
 * HTML translated to the configured language (German here) with the configured date format, other
 * content unchanged.
 */
class MhdTransformCallBackHandlerTest
{
   private static final String CDA = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><title>Befund</title>"
      + "<recordTarget><patientRole><patient><name><given>Eva</given><family>Muster</family></name><birthTime value=\"19790314\"/></patient></patientRole></recordTarget>"
      + "</ClinicalDocument>";
   private static final String XDW = "<xdw:XDW.WorkflowDocument xmlns:xdw=\"urn:ihe:iti:xdw:2011\" xmlns=\"urn:hl7-org:v3\""
      + " xmlns:ht=\"http://docs.oasis-open.org/ns/bpel4people/ws-humantask/types/200803\"><effectiveTime value=\"20261217\"/>"
      + "<xdw:author><assignedAuthor><assignedPerson><name><given>Lukas</given><family>Brenner</family><prefix>Dr.</prefix></name>"
      + "</assignedPerson></assignedAuthor></xdw:author>"
      + "<xdw:workflowStatus>OPEN</xdw:workflowStatus><xdw:TaskList><xdw:XDWTask><xdw:taskData><ht:taskDetails>"
      + "<ht:name>Zuweisung</ht:name><ht:status>COMPLETED</ht:status></ht:taskDetails></xdw:taskData></xdw:XDWTask></xdw:TaskList>"
      + "</xdw:XDW.WorkflowDocument>";
   /**
    * Compared byte for byte by otherContentPassesThroughUnchanged, so any decoding, re-encoding or
    * transformation of the body would fail that test.
    */
   private static final byte[] PDF = { '%', 'P', 'D', 'F', '-', '1', '.', '4', '\n', (byte)0xE2, 0, 1 };

   /**
    * Shared by every test; created in start and closed in stop.
    */
   private static MhdUnderTest objMhd;

   @BeforeAll
   static void start( @TempDir Path dirTmp ) throws Throwable
   {
      // These two properties cause the German labels and the dashed dates that the tests expect,
      // e.g. birthTime 19790314 shown as 1979-03-14.
      objMhd = new MhdUnderTest( dirTmp, "SpiritMHDFhir.CdaTransform.Lang=de", "SpiritMHDFhir.CdaTransform.DateFormat=yyyy-MM-dd" );
   }

   @AfterAll
   static void stop() throws Exception
   {
      objMhd.close();
   }

   // provides the document, then views it through its retrieve URL (with _format, which the viewer drops)
   private static HttpResponse<byte[]> view( byte[] bytDoc, String strOid ) throws Exception
   {
      // A distinct OID per test keeps the provided documents from colliding.
      assertEquals( 200, objMhd.provide( bytDoc, strOid ).statusCode() );
      // The request builder is only used to produce the absolute URI and is never sent; the Binary
      // id is "urn:oid:" plus the OID plus ".1", e.g. urn:oid:1.2.3.4.5.6.111.1.
      String strRetrieve = objMhd.request( "/fhir/r4/responder/Binary/" + URLEncoder.encode( "urn:oid:" + strOid + ".1", StandardCharsets.UTF_8 )
         + "?_format=json" ).build().uri().toString();
      // The retrieve URL is encoded again because it becomes a query parameter value of the viewer
      // request.
      HttpResponse<byte[]> objRsp = HttpClient.newHttpClient().send( objMhd.request( "/transform?mhdRetrieveUrl="
         + URLEncoder.encode( strRetrieve, StandardCharsets.UTF_8 ) ).build(), HttpResponse.BodyHandlers.ofByteArray() );
      // The decoded body is the failure message, so an error page is shown when the view fails.
      assertEquals( 200, objRsp.statusCode(), new String( objRsp.body(), StandardCharsets.UTF_8 ) );
      return objRsp;
   }

   @Test
   void cdaIsShownAsHtmlInTheConfiguredLanguage() throws Exception
   {
      HttpResponse<byte[]> objRsp = view( CDA.getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.111" );
      String strHtml = new String( objRsp.body(), StandardCharsets.UTF_8 );
      assertTrue( objRsp.headers().firstValue( "Content-Type" ).orElse( "" ).startsWith( "text/html" ) );
      assertTrue( strHtml.contains( "<h1>Befund</h1>" ) && strHtml.contains( "Eva Muster" ) && strHtml.contains( "1979-03-14" ), strHtml );
      assertTrue( strHtml.contains( "Geburtsdatum" ) && !strHtml.contains( "[|[|" ), strHtml );
   }

   @Test
   void xdwIsShownThroughTheXdwStylesheet() throws Exception
   {
      String strHtml = new String( view( XDW.getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.112" ).body(), StandardCharsets.UTF_8 );
      // effectiveTime 20261217 must appear as 2026-12-17, and the author's name must appear as
      // prefix, given and family in that order.
      assertTrue( strHtml.contains( "Erstellungsdatum" ) && strHtml.contains( "2026-12-17" ) && strHtml.contains( "Dr. Lukas Brenner" ), strHtml );
      // The task name must come out as a table cell.
      assertTrue( strHtml.contains( "OPEN" ) && strHtml.contains( "<td>Zuweisung</td>" ) && strHtml.contains( "COMPLETED" ), strHtml );
   }

   @Test
   void otherContentPassesThroughUnchanged() throws Exception
   {
      assertArrayEquals( PDF, view( PDF, "1.2.3.4.5.6.113" ).body() );
   }

   @Test
   void urlOutsideTheServiceIsNotFetched() throws Exception
   {
      // Points at the patient server's base URL, which lies outside the service.
      HttpResponse<String> objRsp = HttpClient.newHttpClient().send( objMhd.request( "/transform?mhdRetrieveUrl="
         + URLEncoder.encode( objMhd.objPdqm.baseUrl() + "/Patient/pat1", StandardCharsets.UTF_8 ) ).build(), HttpResponse.BodyHandlers.ofString() );
      // The viewer must answer 500 instead of returning the fetched resource.
      assertEquals( 500, objRsp.statusCode() );
      // The family name from the test data must not leak into the error body.
      assertFalse( objRsp.body().contains( "Muster" ), objRsp.body() );
   }
}
