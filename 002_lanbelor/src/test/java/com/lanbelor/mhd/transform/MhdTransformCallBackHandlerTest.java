package com.lanbelor.mhd.transform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.model.CI;
import com.lanbelor.mhd.config.MHDCfgImpl;
import com.lanbelor.susi.http.SusiHttpHandlerServlet;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.translog.soap.STLSoapSysOut;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job M11: the viewer, configured from the shipped config file (language set to German) and mounted
 * as MhdMain mounts it, fetches the document at mhdRetrieveUrl (served on 127.0.0.1) and answers a
 * CDA or an XDW document as translated HTML, other content unchanged.
 */
class MhdTransformCallBackHandlerTest
{
   private static final String CDA = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><title>Befund</title>"
      + "<recordTarget><patientRole><patient><name><given>Eva</given><family>Muster</family></name></patient></patientRole></recordTarget>"
      + "</ClinicalDocument>";
   private static final String XDW = "<xdw:XDW.WorkflowDocument xmlns:xdw=\"urn:ihe:iti:xdw:2011\" xmlns=\"urn:hl7-org:v3\""
      + " xmlns:ht=\"http://docs.oasis-open.org/ns/bpel4people/ws-humantask/types/200803\"><effectiveTime value=\"20261217\"/>"
      + "<xdw:workflowStatus>OPEN</xdw:workflowStatus><xdw:TaskList><xdw:XDWTask><xdw:taskData><ht:taskDetails>"
      + "<ht:name>Zuweisung</ht:name><ht:status>COMPLETED</ht:status></ht:taskDetails></xdw:taskData></xdw:XDWTask></xdw:TaskList>"
      + "</xdw:XDW.WorkflowDocument>";
   private static final byte[] PDF = { '%', 'P', 'D', 'F', '-', '1', '.', '4', '\n', (byte)0xE2, 0, 1 };

   private static HttpServer objDocs;
   private static Server objViewer;

   @BeforeAll
   static void start( @TempDir Path dirTmp ) throws Throwable
   {
      objDocs = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
      objDocs.createContext( "/Binary/", x -> {
         String strPath = x.getRequestURI().getPath();
         byte[] bytDoc = strPath.endsWith( "pdf" ) ? PDF : ( strPath.endsWith( "cda" ) ? CDA : XDW ).getBytes( StandardCharsets.UTF_8 );
         x.sendResponseHeaders( 200, bytDoc.length );
         x.getResponseBody().write( bytDoc );
         x.close();
      } );
      objDocs.start();

      String strCfg;
      try ( InputStream objIn = MhdTransformCallBackHandlerTest.class.getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 ).replace( "CdaTransform.Lang=en", "CdaTransform.Lang=de" );
      }
      MHDCfgImpl.init();
      MHDCfgImpl objCfg = new MHDCfgImpl();
      objCfg.load( Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg ).toFile() );
      SusiHttpService objApp = (SusiHttpService)objCfg.getChild( "SpiritMHDFhir" );
      objApp.start( new STLSoapSysOut() );

      ServletContextHandler objContext = new ServletContextHandler();
      objContext.setContextPath( "/MHDFhir" );
      objContext.addServlet( new ServletHolder( new SusiHttpHandlerServlet( objApp, objApp.addChild( "MhdTransform", new CI() ),
         new MhdTransformCallBackHandler() ) ), "/transform" );
      objViewer = new Server();
      ServerConnector objConnector = new ServerConnector( objViewer );
      objConnector.setHost( "127.0.0.1" );
      objViewer.addConnector( objConnector );
      objViewer.setHandler( objContext );
      objViewer.start();
   }

   @AfterAll
   static void stop() throws Exception
   {
      objViewer.stop();
      objDocs.stop( 0 );
   }

   private static HttpResponse<byte[]> view( String strDoc ) throws Exception
   {
      String strRetrieve = "http://127.0.0.1:" + objDocs.getAddress().getPort() + "/Binary/" + strDoc + "?_format=json";
      String strUrl = "http://127.0.0.1:" + ( (ServerConnector)objViewer.getConnectors()[0] ).getLocalPort()
         + "/MHDFhir/transform?mhdRetrieveUrl=" + URLEncoder.encode( strRetrieve, StandardCharsets.UTF_8 );
      HttpResponse<byte[]> objRsp = HttpClient.newHttpClient().send( HttpRequest.newBuilder( URI.create( strUrl ) ).build(),
         HttpResponse.BodyHandlers.ofByteArray() );
      assertEquals( 200, objRsp.statusCode(), new String( objRsp.body(), StandardCharsets.UTF_8 ) );
      return objRsp;
   }

   @Test
   void cdaIsShownAsHtmlInTheConfiguredLanguage() throws Exception
   {
      HttpResponse<byte[]> objRsp = view( "cda" );
      String strHtml = new String( objRsp.body(), StandardCharsets.UTF_8 );
      assertTrue( objRsp.headers().firstValue( "Content-Type" ).orElse( "" ).startsWith( "text/html" ) );
      assertTrue( strHtml.contains( "<h1>Befund</h1>" ) && strHtml.contains( "Eva Muster" ), strHtml );
      assertTrue( strHtml.contains( "Geburtsdatum" ) && !strHtml.contains( "[|[|" ), strHtml );
   }

   @Test
   void xdwIsShownThroughTheXdwStylesheet() throws Exception
   {
      String strHtml = new String( view( "xdw" ).body(), StandardCharsets.UTF_8 );
      assertTrue( strHtml.contains( "Erstellungsdatum" ) && strHtml.contains( "17.12.2026" ), strHtml );
      assertTrue( strHtml.contains( "OPEN" ) && strHtml.contains( "<td>Zuweisung</td>" ) && strHtml.contains( "COMPLETED" ), strHtml );
   }

   @Test
   void otherContentPassesThroughUnchanged() throws Exception
   {
      assertArrayEquals( PDF, view( "pdf" ).body() );
   }
}
