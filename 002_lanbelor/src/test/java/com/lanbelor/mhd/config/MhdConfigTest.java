/*
 * Turns on the responder's assertion requirement in a copy of the shipped config without adding
 * its tokenIssuer, loads that file, and expects startServices to throw a CodeSystemException whose
 * message names 'tokenIssuer'.
 */
package com.lanbelor.mhd.config;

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
 * The configuration rule of the MHD start, on the shipped config file: once a service requires
 * an assertion, its tokenIssuer is mandatory, and the start stops naming it.
 */
class MhdConfigTest
{
   @TempDir
   Path dirTmp;

   @Test
   void tokenIssuerIsMandatoryOnceAnAssertionIsRequired() throws Throwable
   {
      String strCfg;
      try ( InputStream objIn = getClass().getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 );
      }
      String strFrom = "FHIRResponderService.isAssertionRequired=false";
      // Makes sure the replacement below changes something, so a failure points at the shipped
      // file rather than at the rule.
      assertTrue( strCfg.contains( strFrom ), strFrom );
      File fileCfg = Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg.replace( strFrom, "FHIRResponderService.isAssertionRequired=true" ) ).toFile();
      MHDCfgImpl.init();
      MHDCfgImpl objCfg = new MHDCfgImpl();
      objCfg.load( fileCfg );
      // The file loads without error; the rule is checked only when services start.
      CodeSystemException e = assertThrows( CodeSystemException.class, () -> objCfg.startServices( new STLSoapSysOut() ) );
      assertTrue( e.getMessage().contains( "'tokenIssuer'" ), e.getMessage() );
   }
}
