package com.lanbelor.mhd.r4.provider.recipient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.mhd.MhdUnderTest;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With clamd (started here from the shipped config and hash signature database) set in
 * the config, the recipient refuses the signed test document with "Virus detected!" and stores a
 * clean one.
 */
class VirusScanTest
{
   @TempDir
   static Path dirTmp;

   private static Clamd objClamd;
   private static MhdUnderTest objMhd;

   @BeforeAll
   static void start() throws Throwable
   {
      objClamd = new Clamd( dirTmp );
      objMhd = new MhdUnderTest( dirTmp, "FHIRRecipientService.clamdHost=127.0.0.1", "FHIRRecipientService.clamdPort=" + objClamd.port() );
   }

   @AfterAll
   static void stop() throws Exception
   {
      objMhd.close();
      objClamd.close();
   }

   /** The signed document second in the bundle, behind a clean one: the bundle is refused, and nothing is stored. */
   @Test
   void signedDocumentRefused() throws Exception
   {
      byte[] bytSigned = VirusScanTest.class.getResourceAsStream( "/clamd/virus-test-document.txt" ).readAllBytes();
      HttpResponse<String> objRsp = objMhd.provide( new byte[][] { "A clean note.".getBytes( StandardCharsets.UTF_8 ), bytSigned }, "1.2.3.4.5.6.99.1" );
      assertEquals( 400, objRsp.statusCode(), objRsp.body() );
      assertTrue( objRsp.body().contains( "Virus detected!" ), objRsp.body() );
      for ( String strId : new String[] { "1.2.3.4.5.6.99.1.1", "1.2.3.4.5.6.99.1.2" } )
      {
         assertEquals( 404, objMhd.send( objMhd.request( "/retrieve/urn:oid:" + strId ).setHeader( "Accept", "text/plain" ) ).statusCode(), strId );
      }
   }

   @Test
   void cleanDocumentStored() throws Exception
   {
      HttpResponse<String> objRsp = objMhd.provide( "A clean document.".getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.99.2" );
      assertEquals( 200, objRsp.statusCode(), objRsp.body() );
      HttpResponse<String> objStored = objMhd.send( objMhd.request( "/retrieve/urn:oid:1.2.3.4.5.6.99.2.1" ).setHeader( "Accept", "text/plain" ) );
      assertEquals( "A clean document.", objStored.body(), objStored.statusCode() + " " + objStored.headers().map() );
   }
}
