package com.lanbelor.mhd.r4.provider.recipient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.uhn.fhir.context.FhirContext;

import com.lanbelor.mhd.MhdUnderTest;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Reference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job M12: with clamd (started here from the shipped config and hash signature database) set in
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

   @Test
   void signedDocumentRefused() throws Exception
   {
      byte[] bytSigned = VirusScanTest.class.getResourceAsStream( "/clamd/virus-test-document.txt" ).readAllBytes();
      HttpResponse<String> objRsp = provide( bytSigned, "1.2.3.4.5.6.99.1" );
      assertEquals( 400, objRsp.statusCode(), objRsp.body() );
      assertTrue( objRsp.body().contains( "Virus detected!" ), objRsp.body() );
   }

   @Test
   void cleanDocumentStored() throws Exception
   {
      HttpResponse<String> objRsp = provide( "A clean document.".getBytes( StandardCharsets.UTF_8 ), "1.2.3.4.5.6.99.2" );
      assertEquals( 200, objRsp.statusCode(), objRsp.body() );
      HttpResponse<String> objStored = objMhd.send( objMhd.request( "/retrieve/urn:oid:1.2.3.4.5.6.99.2.1" ).setHeader( "Accept", "text/plain" ) );
      assertEquals( "A clean document.", objStored.body(), objStored.statusCode() + " " + objStored.headers().map() );
   }

   /**
    * Provides (ITI-65, minimal profile) a submission set with one text document of patient
    * P1001; the document's uniqueId is strOid.1, the submission set's strOid.2.
    */
   static HttpResponse<String> provide( byte[] bytDocument, String strOid ) throws Exception
   {
      Bundle objBundle = new Bundle().setType( Bundle.BundleType.TRANSACTION );
      objBundle.getMeta().addProfile( "https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Minimal.ProvideBundle" );
      Reference objPatient = new Reference().setIdentifier( new Identifier().setSystem( "urn:oid:1.2.3.4.5.6" ).setValue( "P1001" ) );
      String strBinary = "urn:uuid:" + UUID.randomUUID();

      ListResource objList = new ListResource().setStatus( ListResource.ListStatus.CURRENT ).setMode( ListResource.ListMode.WORKING ).setSubject( objPatient );
      objList.getCode().addCoding().setSystem( "https://profiles.ihe.net/ITI/MHD/CodeSystem/MHDlistTypes" ).setCode( "submissionset" );
      objList.addIdentifier().setUse( Identifier.IdentifierUse.USUAL ).setValue( "urn:oid:" + strOid + ".2" );
      objList.addIdentifier().setUse( Identifier.IdentifierUse.OFFICIAL ).setValue( "urn:uuid:" + UUID.randomUUID() );
      objBundle.addEntry().setFullUrl( "urn:uuid:" + UUID.randomUUID() ).setResource( objList ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "List" );

      DocumentReference objDoc = new DocumentReference().setStatus( Enumerations.DocumentReferenceStatus.CURRENT ).setSubject( objPatient );
      objDoc.setMasterIdentifier( new Identifier().setValue( "urn:oid:" + strOid + ".1" ) );
      objDoc.addIdentifier().setUse( Identifier.IdentifierUse.OFFICIAL ).setValue( "urn:uuid:" + UUID.randomUUID() );
      objDoc.addContent().getAttachment().setContentType( "text/plain" ).setUrl( strBinary );
      objBundle.addEntry().setFullUrl( "urn:uuid:" + UUID.randomUUID() ).setResource( objDoc ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "DocumentReference" );
      objBundle.addEntry().setFullUrl( strBinary ).setResource( new Binary().setContentType( "text/plain" ).setData( bytDocument ) ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "Binary" );

      String strBody = FhirContext.forR4Cached().newJsonParser().encodeResourceToString( objBundle );
      return objMhd.send( objMhd.request( "/fhir/r4/recipient" ).header( "Content-Type", "application/fhir+json" ).POST( HttpRequest.BodyPublishers.ofString( strBody ) ) );
   }
}
