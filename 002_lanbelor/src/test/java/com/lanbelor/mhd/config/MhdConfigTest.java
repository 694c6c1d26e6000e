package com.lanbelor.mhd.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.translog.soap.STLSoapSysOut;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration rules the MHD start rests on, on the shipped config file: values resolved
 * with parents may sit on the root, COB_ONLY values must sit on the service, a missing mandatory
 * value stops the start naming its key, a boolean without default reads as false.
 */
class MhdConfigTest
{
   @TempDir
   Path dirTmp;

   private MHDCfgImpl start( String strFrom, String strTo ) throws Throwable
   {
      String strCfg;
      try ( InputStream objIn = getClass().getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 );
      }
      assertTrue( strFrom.isEmpty() || strCfg.contains( strFrom ), strFrom );
      File fileCfg = Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg.replace( strFrom, strTo ) ).toFile();
      MHDCfgImpl.init();
      MHDCfgImpl objCfg = new MHDCfgImpl();
      objCfg.load( fileCfg );
      objCfg.startServices( new STLSoapSysOut() );
      return objCfg;
   }

   @Test
   void shippedConfigResolvesSharedValuesFromTheRoot() throws Throwable
   {
      MHDCfgImpl objCfg = start( "FHIRRecipientService.isAssertionRequired=false\n", "" );
      FHIRResponderServiceCfg objResponder = objCfg.filter().singleChildObject( FHIRResponderServiceCfg.class, true );
      FHIRRecipientServiceCfg objRecipient = objCfg.filter().singleChildObject( FHIRRecipientServiceCfg.class, true );
      assertEquals( "http://127.0.0.1:8091/pdqm/fhir", objResponder.getPdqMr4Client().getEndpoint().url() );
      assertEquals( "1.2.3.4.5.6", objRecipient.getXdsDomain().domain() );
      assertEquals( "http://127.0.0.1:8095/xds/repository", objResponder.getXdsRetrieveEndpoint( "1.3.6.1.4.1.21367.13.70.101" ).url() );
      assertFalse( objRecipient.isAssertionRequired() );
   }

   @Test
   void missingMandatoryValueStopsTheStartNamingIt()
   {
      CodeSystemException e = assertThrows( CodeSystemException.class, () -> start( "\nxdsQuery=", "\n#xdsQuery=" ) );
      assertTrue( e.getMessage().contains( "'xdsQuery'" ), e.getMessage() );
      e = assertThrows( CodeSystemException.class, () -> start( "FHIRRecipientService.publicResponderBaseUrl", "publicResponderBaseUrl" ) );
      assertTrue( e.getMessage().contains( "'publicResponderBaseUrl'" ), e.getMessage() );
      e = assertThrows( CodeSystemException.class, () -> start( "FHIRResponderService.isAssertionRequired=false", "FHIRResponderService.isAssertionRequired=true" ) );
      assertTrue( e.getMessage().contains( "'tokenIssuer'" ), e.getMessage() );
   }
}
