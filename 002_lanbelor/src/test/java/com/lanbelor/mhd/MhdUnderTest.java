package com.lanbelor.mhd;

import ca.uhn.fhir.context.FhirContext;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Reference;

import com.lanbelor.mhd.boot.MhdMain;

import standin.pdqm.PdqmStandIn;
import standin.xds.XdsStandIn;

/**
 * The MHD service started in-process through MhdMain from the shipped config file, with some
 * settings added, in front of the PDQm and XDS stand-ins; all on free ports of 127.0.0.1, the
 * config's public URLs pointed at the service's port.
 */
public final class MhdUnderTest implements AutoCloseable
{
   public final PdqmStandIn objPdqm;
   public final XdsStandIn objXds;
   private final MhdMain objMain;

   /**
    * @param arrSettings config lines ("key=value") that override the shipped ones
    */
   public MhdUnderTest( Path dirTmp, String... arrSettings ) throws Throwable
   {
      objPdqm = PdqmStandIn.start( 0, PdqmStandIn.shippedPatients() );
      objXds = new XdsStandIn( 0, "urn:oid:1.3.6.1.4.1.21367.13.70.201", "1.3.6.1.4.1.21367.13.70.101", "1.3.6.1.4.1.21367.13.70.202" );
      objXds.start();
      int intPort;
      try ( ServerSocket objSocket = new ServerSocket( 0 ) )
      {
         intPort = objSocket.getLocalPort();
      }
      String strCfg;
      try ( InputStream objIn = MhdUnderTest.class.getResourceAsStream( "/mhd/mhd.properties" ) )
      {
         strCfg = new String( objIn.readAllBytes(), StandardCharsets.UTF_8 )
            .replace( "127.0.0.1:8091", "127.0.0.1:" + URI.create( objPdqm.baseUrl() ).getPort() )
            .replace( "127.0.0.1:8095", "127.0.0.1:" + objXds.getPort() ).replace( "127.0.0.1:8080", "127.0.0.1:" + intPort );
      }
      strCfg += "\nhttpPort=" + intPort + "\n" + String.join( "\n", arrSettings ) + "\n";
      objMain = MhdMain.start( Files.writeString( dirTmp.resolve( "mhd.properties" ), strCfg ).toFile() );
   }

   /**
    * @return the service's base URL, e.g. http://127.0.0.1:&lt;port&gt;/MHDFhir (the config's public URLs name it)
    */
   public String baseUrl()
   {
      return objMain.baseUrl();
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

   /**
    * Provides (ITI-65, minimal profile) a submission set with one text document of patient
    * P1001; the document's uniqueId is strOid.1, the submission set's strOid.
    *
    * @param arrHeaders request headers: name, value, name, value, ...
    */
   public HttpResponse<String> provide( byte[] bytDocument, String strOid, String... arrHeaders ) throws Exception
   {
      return provide( new byte[][] { bytDocument }, strOid, arrHeaders );
   }

   /**
    * As above, with a text document for each of arrDocuments; their uniqueIds are strOid.1, strOid.2, ...
    */
   public HttpResponse<String> provide( byte[][] arrDocuments, String strOid, String... arrHeaders ) throws Exception
   {
      Bundle objBundle = new Bundle().setType( Bundle.BundleType.TRANSACTION );
      objBundle.getMeta().addProfile( "https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Minimal.ProvideBundle" );
      Reference objPatient = new Reference().setIdentifier( new Identifier().setSystem( "urn:oid:1.2.3.4.5.6" ).setValue( "P1001" ) );

      ListResource objList = new ListResource().setStatus( ListResource.ListStatus.CURRENT ).setMode( ListResource.ListMode.WORKING ).setSubject( objPatient );
      objList.getCode().addCoding().setSystem( "https://profiles.ihe.net/ITI/MHD/CodeSystem/MHDlistTypes" ).setCode( "submissionset" );
      objList.addIdentifier().setUse( Identifier.IdentifierUse.USUAL ).setValue( "urn:oid:" + strOid );
      objList.addIdentifier().setUse( Identifier.IdentifierUse.OFFICIAL ).setValue( "urn:uuid:" + UUID.randomUUID() );
      objBundle.addEntry().setFullUrl( "urn:uuid:" + UUID.randomUUID() ).setResource( objList ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "List" );

      for ( int i = 0; i < arrDocuments.length; i++ )
      {
         String strBinary = "urn:uuid:" + UUID.randomUUID();
         DocumentReference objDoc = new DocumentReference().setStatus( Enumerations.DocumentReferenceStatus.CURRENT ).setSubject( objPatient );
         objDoc.setMasterIdentifier( new Identifier().setValue( "urn:oid:" + strOid + "." + ( i + 1 ) ) );
         objDoc.addIdentifier().setUse( Identifier.IdentifierUse.OFFICIAL ).setValue( "urn:uuid:" + UUID.randomUUID() );
         objDoc.addContent().getAttachment().setContentType( "text/plain" ).setUrl( strBinary );
         objBundle.addEntry().setFullUrl( "urn:uuid:" + UUID.randomUUID() ).setResource( objDoc ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "DocumentReference" );
         objBundle.addEntry().setFullUrl( strBinary ).setResource( new Binary().setContentType( "text/plain" ).setData( arrDocuments[i] ) ).getRequest().setMethod( Bundle.HTTPVerb.POST ).setUrl( "Binary" );
      }

      String strBody = FhirContext.forR4Cached().newJsonParser().encodeResourceToString( objBundle );
      HttpRequest.Builder objRq = request( "/fhir/r4/recipient" ).header( "Content-Type", "application/fhir+json" );
      for ( int i = 0; i < arrHeaders.length; i += 2 )
      {
         objRq.header( arrHeaders[i], arrHeaders[i + 1] );
      }
      return send( objRq.POST( HttpRequest.BodyPublishers.ofString( strBody ) ) );
   }

   @Override
   public void close() throws Exception
   {
      objMain.stop();
      objXds.stop();
      objPdqm.stop();
   }
}
