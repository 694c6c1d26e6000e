/*
 * Runs the MHD transactions end to end against one service that MhdUnderTest starts once, before
 * all tests, in a temporary directory. One HAPI R4 client posts provide bundles to the recipient;
 * a second one searches, reads, updates and deletes at the responder. Raw documents are fetched
 * with java.net.http. bundle() builds the provide bundles and links each DocumentReference, its
 * Binary and the folder through urn:uuid fullUrls, so it needs objMhd to be started first for the
 * PDQm base URL. Each test provides its own documents with fresh OIDs from a shared counter and
 * reads them back.
 */
package com.lanbelor.mhd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.api.MethodOutcome;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;
import ca.uhn.fhir.rest.gclient.ICriterion;
import ca.uhn.fhir.rest.gclient.IQuery;
import ca.uhn.fhir.rest.gclient.TokenClientParam;
import ca.uhn.fhir.rest.server.exceptions.InternalErrorException;
import ca.uhn.fhir.rest.server.exceptions.InvalidRequestException;
import ca.uhn.fhir.rest.server.exceptions.ResourceGoneException;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;
import ca.uhn.fhir.rest.server.exceptions.ResourceVersionConflictException;

import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.translog.soap.STLSoapSysOut;
import com.lanbelor.xds.fhir.r4.mapper.DocumentMetadataFHIRMapper;
import com.lanbelor.xds.fhir.r4.mapper.SubmissionMetadataFHIRMapper;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.SourceDocument;
import com.lanbelor.xds.metadata.SourceDocumentItem;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.source.io.XdsSourceRequest;
import com.lanbelor.xds.source.metadata.MetadataCreator;

import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.hl7.fhir.r4.model.Attachment;
import org.hl7.fhir.r4.model.Binary;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.Coding;
import org.hl7.fhir.r4.model.DocumentReference;
import org.hl7.fhir.r4.model.Enumerations.DocumentReferenceStatus;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.ListResource;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;
import org.hl7.fhir.r4.model.Resource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MHD transactions as an MHD client runs them (HAPI FHIR client, plain HTTP) against the service started
 * once with the stand-ins (MhdUnderTest); each test provides its own documents through the
 * recipient and reads them back through the responder.
 */
class MhdJobsTest
{
   /**
    * The two provide profiles go into Bundle.meta.profile; provideRefusals shows that the
    * recipient refuses a profile other than these.
    */
   private static final String COMPREHENSIVE = "https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Comprehensive.ProvideBundle";
   private static final String MINIMAL = "https://profiles.ihe.net/ITI/MHD/StructureDefinition/IHE.MHD.Minimal.ProvideBundle";
   /**
    * The code system of the list codes "submissionset" and "folder", which are later used as the
    * search code in findAndReadLists.
    */
   private static final String LIST_TYPES = "https://profiles.ihe.net/ITI/MHD/CodeSystem/MHDlistTypes";
   /**
    * The other community's home id, used as the value of the home search parameter and of _home on
    * Binary reads.
    */
   private static final String OTHER = "urn:oid:1.3.6.1.4.1.21367.13.70.201";
   /**
    * One FhirContext is shared by both clients, because creating a FhirContext is expensive.
    */
   private static final FhirContext ctx = FhirContext.forR4();
   /**
    * The atomic counter makes every oid() call in the run return a new suffix, so no uniqueId
    * repeats across tests or across a second provide for the same patient.
    */
   private static final AtomicInteger intSeq = new AtomicInteger();

   private static MhdUnderTest objMhd;
   private static IGenericClient objRecipient;
   private static IGenericClient objResponder;

   @BeforeAll
   static void start( @TempDir Path dirTmp ) throws Throwable
   {
      objMhd = new MhdUnderTest( dirTmp );
      // NEVER stops the HAPI client from fetching the server's CapabilityStatement before its
      // first request.
      ctx.getRestfulClientFactory().setServerValidationMode( ServerValidationModeEnum.NEVER );
      objRecipient = ctx.newRestfulGenericClient( objMhd.baseUrl() + "/fhir/r4/recipient" );
      objResponder = ctx.newRestfulGenericClient( objMhd.baseUrl() + "/fhir/r4/responder" );
   }

   @AfterAll
   static void stop() throws Exception
   {
      objMhd.close();
   }

   private static String oid()
   {
      // The counter starts at 0, so the first call yields "1.2.826.0.1.3680043.2.1.1" and the
      // third "…2.1.3".
      return "1.2.826.0.1.3680043.2.1." + intSeq.incrementAndGet();
   }

   private static Identifier usual( String strOid )
   {
      // The USUAL identifier carries an OID as urn:oid:; the OFFICIAL one built by official()
      // carries a random urn:uuid:, and its value is later used to refer to a stored document.
      return new Identifier().setUse( Identifier.IdentifierUse.USUAL ).setSystem( "urn:ietf:rfc:3986" ).setValue( "urn:oid:" + strOid );
   }

   private static Identifier official()
   {
      return new Identifier().setUse( Identifier.IdentifierUse.OFFICIAL ).setSystem( "urn:ietf:rfc:3986" ).setValue( "urn:uuid:" + UUID.randomUUID() );
   }

   private static CodeableConcept code( String strSystem, String strCode )
   {
      // The code is also used as its display text.
      return new CodeableConcept( new Coding( strSystem, strCode, strCode ) );
   }

   private static Bundle.BundleEntryComponent entry( Bundle objBundle, Resource objResource )
   {
      // Each entry gets a random urn:uuid fullUrl that other entries can reference, and a POST
      // request to the resource's type, as a transaction entry needs.
      return objBundle.addEntry().setFullUrl( "urn:uuid:" + UUID.randomUUID() ).setResource( objResource ).setRequest( new Bundle.BundleEntryRequestComponent()
         .setMethod( Bundle.HTTPVerb.POST ).setUrl( objResource.fhirType() ) );
   }

   /** A provide bundle of the profile for the patient (pat1..pat3 of the PDQm stand-in): a submission set, the documents of the texts, a folder of them if asked. */
   static Bundle bundle( String strProfile, String strPatient, boolean bolFolder, String... arrTexts )
   {
      // The request entries come in this order: the submission set, then a DocumentReference and
      // its Binary for each text, then the folder if one is asked for. For example, two texts with
      // a folder give set, doc1, bin1, doc2, bin2, folder.
      Bundle objBundle = new Bundle().setType( Bundle.BundleType.TRANSACTION );
      objBundle.getMeta().addProfile( strProfile );
      Reference objSubject = new Reference( objMhd.objPdqm.baseUrl() + "/Patient/" + strPatient );
      ListResource objSet = new ListResource().setStatus( ListResource.ListStatus.CURRENT ).setMode( ListResource.ListMode.WORKING )
         .setCode( code( LIST_TYPES, "submissionset" ) ).setSubject( objSubject ).setDate( new Date() );
      objSet.addIdentifier( usual( oid() ) ).addIdentifier( official() );
      objSet.addExtension( "https://profiles.ihe.net/ITI/MHD/StructureDefinition/ihe-sourceId", new Identifier().setValue( "urn:oid:1.2.3.4.5.6.99" ) );
      entry( objBundle, objSet );
      // The folder is always built, so that each document can be added to it inside the loop, but
      // it joins the bundle only when bolFolder is set, as the last entry.
      ListResource objFolder = new ListResource().setStatus( ListResource.ListStatus.CURRENT ).setMode( ListResource.ListMode.WORKING )
         .setCode( code( LIST_TYPES, "folder" ) ).setSubject( objSubject ).setTitle( "folder" );
      objFolder.addIdentifier( usual( oid() ) ).addIdentifier( official() );
      for ( String strText : arrTexts )
      {
         String strBinaryUrl = "urn:uuid:" + UUID.randomUUID();
         // The masterIdentifier carries the document's uniqueId as urn:oid:; provided() later
         // reads that id back from the location.
         DocumentReference objDoc = new DocumentReference().setMasterIdentifier( new Identifier().setValue( "urn:oid:" + oid() ) )
            .setStatus( DocumentReferenceStatus.CURRENT ).setType( code( "http://loinc.org", "11488-4" ) ).setSubject( objSubject ).setDate( new Date() );
         // The description is set to the text so that descriptions() can tell the documents apart
         // in search results.
         objDoc.addIdentifier( official() ).addCategory( code( "http://loinc.org", "11369-6" ) ).setDescription( strText );
         // The attachment URL is the Binary's fullUrl, which is what ties the document to its
         // content inside the transaction.
         objDoc.addContent().setAttachment( new Attachment().setContentType( "text/plain" ).setLanguage( "en" ).setUrl( strBinaryUrl ).setTitle( strText )
            .setCreation( new Date() ) ).setFormat( new Coding( "urn:oid:1.3.6.1.4.1.19376.1.2.3", "urn:ihe:iti:xds:2017:mimeTypeSufficient", null ) );
         // The related identifier's value is the text itself, which lets findDocumentReferences
         // pick out one document with the related token "m2b".
         objDoc.getContext().addRelated( new Reference().setIdentifier( new Identifier().setSystem( "urn:oid:1.2.3.77" ).setValue( strText ) ) );
         objDoc.getContext().setPracticeSetting( code( "http://snomed.info/sct", "394802001" ) ).setFacilityType( code( "http://snomed.info/sct", "22232009" ) );
         // The folder entry points at the DocumentReference's urn:uuid fullUrl, which entry()
         // returns with the entry.
         objFolder.addEntry().setItem( new Reference( entry( objBundle, objDoc ).getFullUrl() ) );
         // The Binary gets the same fullUrl as the attachment URL above; it is added directly, not
         // through entry(), because that fullUrl has to be this exact value.
         objBundle.addEntry().setFullUrl( strBinaryUrl ).setResource( new Binary().setContentType( "text/plain" ).setData( strText.getBytes( StandardCharsets.UTF_8 ) ) )
            .setRequest( new Bundle.BundleEntryRequestComponent().setMethod( Bundle.HTTPVerb.POST ).setUrl( "Binary" ) );
      }
      if ( bolFolder )
      {
         entry( objBundle, objFolder );
      }
      return objBundle;
   }

   static Bundle provide( Bundle objBundle )
   {
      // A refused bundle surfaces as a HAPI client exception, such as the InvalidRequestException
      // that provideRefusals expects.
      return objRecipient.transaction().withBundle( objBundle ).execute();
   }

   /** Provide: comprehensive with a folder, minimal, and a folder alone (ITI-42) of a stored document: each entry answered 201 with its location at the responder, each Binary's its own document's. */
   @Test
   void provideDocumentBundle() throws Exception
   {
      Bundle objBundle = bundle( COMPREHENSIVE, "pat1", true, "first", "second" );
      Bundle objRsp = provide( objBundle );
      // The assertions here expect the response in the order set, documents, folder, binaries, not
      // in the request's order. That is why index 1 is a DocumentReference location and indices 4
      // and 5 are the Binaries of "first" and "second".
      assertEquals( Bundle.BundleType.TRANSACTIONRESPONSE, objRsp.getType() );
      // Six entries: the submission set, two DocumentReferences, the folder and two Binaries, each
      // answered 201.
      assertEquals( 6, objRsp.getEntry().size() );
      objRsp.getEntry().forEach( e -> assertEquals( "201", e.getResponse().getStatus() ) );
      assertTrue( objRsp.getEntry().get( 1 ).getResponse().getLocation().startsWith( objMhd.baseUrl() + "/fhir/r4/responder/DocumentReference/" ) );
      assertEquals( "first", get( objRsp.getEntry().get( 4 ).getResponse().getLocation(), "text/plain" ).body() );
      assertEquals( "second", get( objRsp.getEntry().get( 5 ).getResponse().getLocation(), "text/plain" ).body() );
      // A minimal bundle with one text and no folder is answered with three entries: the set, the
      // document and its Binary.
      assertEquals( 3, provide( bundle( MINIMAL, "pat1", false, "minimal" ) ).getEntry().size() );
      Bundle objFolderOnly = bundle( COMPREHENSIVE, "pat1", true );
      // The first identifier of the stored document is its OFFICIAL "urn:uuid:…"; substring(9)
      // removes the 9-character "urn:uuid:" prefix, so the folder refers to
      // DocumentReference/<uuid>.
      String strUuid = ( (DocumentReference)objBundle.getEntry().get( 1 ).getResource() ).getIdentifierFirstRep().getValue();
      ( (ListResource)objFolderOnly.getEntry().get( 1 ).getResource() ).addEntry().setItem( new Reference( "DocumentReference/" + strUuid.substring( 9 ) ) );
      // A Patient entry is added to the bundle, yet the response at 520 has only two entries, for
      // the set and the folder.
      entry( objFolderOnly, new Patient().addIdentifier( new Identifier().setSystem( "urn:oid:1.2.3.4.5.6" ).setValue( "P1001" ) ) );
      Bundle objFolderRsp = provide( objFolderOnly );
      assertEquals( 2, objFolderRsp.getEntry().size() );
      // The folder read back from the responder lists only the one stored document it referenced.
      assertEquals( 1, objResponder.read().resource( ListResource.class ).withId( lastSegment( objFolderRsp.getEntry().get( 1 ) ) ).execute().getEntry().size() );
   }

   static Bundle find( ICriterion<?>... arrWhere )
   {
      // Every criterion is joined with and(); with no arguments the search carries no patient,
      // which the responder refuses (see responderRefusals).
      IQuery<Bundle> objQuery = objResponder.search().forResource( DocumentReference.class ).returnBundle( Bundle.class );
      for ( ICriterion<?> objWhere : arrWhere )
      {
         objQuery = objQuery.and( objWhere );
      }
      return objQuery.execute();
   }

   static Set<String> descriptions( Bundle objFound )
   {
      // Only DocumentReference entries count, so other resources in the bundle are skipped; the
      // result is a Set, which collapses duplicate descriptions.
      return objFound.getEntry().stream().filter( e -> e.getResource() instanceof DocumentReference ).map( e -> ( (DocumentReference)e.getResource() ).getDescription() )
         .collect( Collectors.toSet() );
   }

   /** Find DocumentReferences: by patient (a PDQm reference) and patient.identifier, narrowed by status, type (also a list of codes of an urn:oid: system), category, date and related; paged by _count and _offset. */
   @Test
   void findDocumentReferences()
   {
      // The three documents sit at request entries 1, 3 and 5 (m2a, m2b, m2c); the next two lines
      // give m2a and m2b other types, and m2c keeps 11488-4.
      Bundle objBundle = bundle( COMPREHENSIVE, "pat2", false, "m2a", "m2b", "m2c" );
      ( (DocumentReference)objBundle.getEntry().get( 1 ).getResource() ).setType( code( "http://loinc.org", "34133-9" ) );
      ( (DocumentReference)objBundle.getEntry().get( 3 ).getResource() ).setType( code( "urn:oid:2.16.840.1.113883.6.1", "18842-5" ) );
      provide( objBundle );
      ICriterion<?> objPatient = DocumentReference.PATIENT.hasId( objMhd.objPdqm.baseUrl() + "/Patient/pat2" );
      assertEquals( Set.of( "m2a", "m2b", "m2c" ), descriptions( find( objPatient ) ) );
      ICriterion<?> objByIdentifier = DocumentReference.PATIENT.hasChainedProperty( Patient.IDENTIFIER.exactly().systemAndIdentifier( "urn:oid:1.2.3.4.5.6", "P1002" ) );
      assertEquals( 3, find( objByIdentifier, DocumentReference.STATUS.exactly().code( "current" ) ).getEntry().size() );
      assertEquals( Set.of( "m2a" ), descriptions( find( objByIdentifier, DocumentReference.TYPE.exactly().systemAndCode( "http://loinc.org", "34133-9" ) ) ) );
      assertEquals( Set.of( "m2b" ), descriptions( find( objByIdentifier, DocumentReference.TYPE.exactly().systemAndValues( "urn:oid:2.16.840.1.113883.6.1", "18842-5", "34133-9" ) ) ) );
      assertEquals( 3, find( objPatient, DocumentReference.CATEGORY.exactly().systemAndCode( "http://loinc.org", "11369-6" ) ).getEntry().size() );
      assertEquals( 0, find( objPatient, DocumentReference.CATEGORY.exactly().systemAndCode( "http://loinc.org", "18842-5" ) ).getEntry().size() );
      // 86400000 ms is 24 hours; the documents were dated at provide time, so all three are on or
      // after this point and none is before it.
      Date datYesterday = new Date( System.currentTimeMillis() - 86400000L );
      assertEquals( 3, find( objPatient, DocumentReference.DATE.afterOrEquals().second( datYesterday ) ).getEntry().size() );
      assertEquals( 0, find( objPatient, DocumentReference.DATE.before().second( datYesterday ) ).getEntry().size() );
      assertEquals( Set.of( "m2b" ), descriptions( find( objPatient, new TokenClientParam( "related" ).exactly().code( "m2b" ) ) ) );
      // With _count=2 and three matches, the first page holds two entries and total 3. Its next
      // link carries _offset=2, and that next page holds the remaining document, so the two pages
      // together give all three.
      Bundle objPage = objResponder.search().forResource( DocumentReference.class ).where( objPatient ).count( 2 ).returnBundle( Bundle.class ).execute();
      assertEquals( 2, objPage.getEntry().size() );
      assertEquals( 3, objPage.getTotal() );
      Bundle objLast = objResponder.loadPage().next( objPage ).execute();
      assertTrue( objPage.getLink( "next" ).getUrl().contains( "_offset=2" ) );
      Set<String> setAll = new HashSet<>( descriptions( objPage ) );
      setAll.addAll( descriptions( objLast ) );
      assertEquals( Set.of( "m2a", "m2b", "m2c" ), setAll );
   }

   /** @return the id (the uniqueId) of the first DocumentReference a provide of the texts for pat3 answers */
   static String provided( String... arrTexts )
   {
      // The location of response entry 1, the first DocumentReference, ends in the id that read()
      // uses.
      String strLocation = provide( bundle( COMPREHENSIVE, "pat3", false, arrTexts ) ).getEntry().get( 1 ).getResponse().getLocation();
      return strLocation.substring( strLocation.lastIndexOf( '/' ) + 1 );
   }

   static DocumentReference read( String strId )
   {
      return objResponder.read().resource( DocumentReference.class ).withId( strId ).execute();
   }

   /** Read, update with If-Match (ITI-57: the next version), read and vread of both versions. */
   @Test
   void readUpdateVread()
   {
      String strId = provided( "m3" );
      DocumentReference objDoc = read( strId );
      assertEquals( "m3", objDoc.getDescription() );
      assertEquals( "1", objDoc.getMeta().getVersionId() );
      // The subject is changed to a relative reference, so the update carries a change.
      objDoc.setSubject( new Reference( "Patient/pat3" ) );
      // The If-Match value W/"1" names the version that was read; the update must answer with
      // version 2.
      MethodOutcome objOutcome = objResponder.update().resource( objDoc ).withId( "DocumentReference/" + strId ).withAdditionalHeader( "If-Match", "W/\"1\"" ).execute();
      assertEquals( "2", objOutcome.getId().getVersionIdPart() );
      assertEquals( "2", read( strId ).getMeta().getVersionId() );
      DocumentReference objFirst = objResponder.read().resource( DocumentReference.class ).withIdAndVersion( strId, "1" ).execute();
      assertEquals( "1", objFirst.getMeta().getVersionId() );
      // Version 1 is still readable through vread after the update, but now with status
      // superseded.
      assertEquals( "superseded", objFirst.getStatus().toCode() );
   }

   /** The responder's refusals: no patient parameter 400, an unknown patient finds nothing, an unreachable PDQm 500, unknown id 404, unknown or stale version 409. */
   @Test
   void responderRefusals() throws Exception
   {
      // A search with no patient parameter is answered 400, which HAPI raises as
      // InvalidRequestException.
      assertThrows( InvalidRequestException.class, () -> find( DocumentReference.STATUS.exactly().code( "current" ) ) );
      // An unknown patient is not an error: the search answers an empty bundle.
      assertEquals( 0, find( DocumentReference.PATIENT.hasId( objMhd.objPdqm.baseUrl() + "/Patient/pat9" ) ).getEntry().size() );
      String strClosedPdqm;
      // The socket takes a free ephemeral port and is closed at once, so most likely nothing
      // listens on it when the responder calls it.
      try ( ServerSocket objSocket = new ServerSocket( 0 ) )
      {
         strClosedPdqm = "http://127.0.0.1:" + objSocket.getLocalPort() + "/pdqm/fhir";
      }
      // The iti78-url header points the responder at that closed PDQm; the failed lookup comes
      // back as 500, raised as InternalErrorException.
      assertThrows( InternalErrorException.class, () -> objResponder.search().forResource( DocumentReference.class ).returnBundle( Bundle.class )
         .where( DocumentReference.PATIENT.hasId( strClosedPdqm + "/Patient/pat1" ) ).withAdditionalHeader( "iti78-url", strClosedPdqm ).execute() );
      assertThrows( ResourceNotFoundException.class, () -> read( "1.2.3.999.404" ) );
      String strId = provided( "stale" );
      // A version that does not exist (7 when only 1 exists) is answered 409, not 404.
      assertThrows( ResourceVersionConflictException.class, () -> objResponder.read().resource( DocumentReference.class ).withIdAndVersion( strId, "7" ).execute() );
      DocumentReference objDoc = read( strId ).setSubject( new Reference( "Patient/pat3" ) );
      // The If-Match names version 3 while the current version is 1, so the update is refused with
      // 409.
      assertThrows( ResourceVersionConflictException.class, () -> objResponder.update().resource( objDoc ).withId( "DocumentReference/" + strId )
         .withAdditionalHeader( "If-Match", "W/\"3\"" ).execute() );
   }

   /** A deleted DocumentReference is gone; deleting it again is 404. */
   @Test
   void deleteDocumentReference()
   {
      String strId = provided( "m5" );
      objResponder.delete().resourceById( "DocumentReference", strId ).execute();
      assertThrows( ResourceNotFoundException.class, () -> read( strId ) );
      // Deleting the same id a second time is answered 404, not success.
      assertThrows( ResourceNotFoundException.class, () -> objResponder.delete().resourceById( "DocumentReference", strId ).execute() );
   }

   static String lastSegment( Bundle.BundleEntryComponent objEntry )
   {
      String strLocation = objEntry.getResponse().getLocation();
      // For example, ".../ListResource/abc" gives "abc".
      return strLocation.substring( strLocation.lastIndexOf( '/' ) + 1 );
   }

   /** The submission set and the folder of a provide are found by code (with their documents by _include=List:item) and read. */
   @Test
   void findAndReadLists()
   {
      Bundle objRsp = provide( bundle( COMPREHENSIVE, "pat1", true, "m6a", "m6b" ) );
      // In the response order set, documents, folder, binaries, entry 0 is the submission set and
      // entry 3 is the folder.
      String strSet = lastSegment( objRsp.getEntry().get( 0 ) );
      String strFolder = lastSegment( objRsp.getEntry().get( 3 ) );
      for ( String strCode : new String[] { "submissionset", "folder" } )
      {
         Bundle objFound = objResponder.search().forResource( ListResource.class ).where( new TokenClientParam( "code" ).exactly().code( strCode ) )
            .and( DocumentReference.PATIENT.hasChainedProperty( Patient.IDENTIFIER.exactly().systemAndIdentifier( "urn:oid:1.2.3.4.5.6", "P1001" ) ) )
            .include( ListResource.INCLUDE_ITEM ).returnBundle( Bundle.class ).execute();
         // pat1 may have lists from other tests, so the list of this provide is picked out by its
         // id.
         ListResource objList = objFound.getEntry().stream().map( e -> e.getResource() ).filter( r -> r instanceof ListResource )
            .map( r -> (ListResource)r ).filter( l -> l.getIdElement().getIdPart().equals( strCode.equals( "folder" ) ? strFolder : strSet ) ).findFirst().orElseThrow();
         assertEquals( 2, objList.getEntry().size(), strCode );
         assertTrue( descriptions( objFound ).containsAll( Set.of( "m6a", "m6b" ) ), strCode );
      }
      ListResource objSet = objResponder.read().resource( ListResource.class ).withId( strSet ).execute();
      assertEquals( "submissionset", objSet.getCode().getCodingFirstRep().getCode() );
      assertEquals( 2, objSet.getEntry().size() );
      assertEquals( "folder", objResponder.read().resource( ListResource.class ).withId( strFolder ).execute().getCode().getCodingFirstRep().getCode() );
   }

   static HttpResponse<String> get( String strUrl, String strAccept ) throws Exception
   {
      // A new HttpClient is used for each request; the response body is read as a String.
      return HttpClient.newHttpClient().send( HttpRequest.newBuilder( URI.create( strUrl ) ).header( "Accept", strAccept ).build(), HttpResponse.BodyHandlers.ofString() );
   }

   /** The document as a FHIR Binary (ITI-68), and raw for a non-FHIR Accept. */
   @Test
   void retrieveBinary() throws Exception
   {
      String strId = provided( "m8" );
      // The HAPI client asks for FHIR, so the read returns a Binary resource whose content holds
      // the text.
      Binary objBinary = objResponder.read().resource( Binary.class ).withId( strId ).execute();
      assertEquals( "text/plain", objBinary.getContentType() );
      assertEquals( "m8", new String( objBinary.getContent(), StandardCharsets.UTF_8 ) );
      // The same URL with a non-FHIR Accept returns the raw bytes, the answer
      // ServeBinaryResourceRawInterceptor gives when the Accept header names no FHIR type.
      assertEquals( "m8", get( objMhd.baseUrl() + "/fhir/r4/responder/Binary/" + strId, "text/plain" ).body() );
   }

   /** The raw retrieve handler at the DocumentReference's attachment URL: Accept against the MIME type (406), a replaced (deprecated) document 410, also as Binary. */
   @Test
   void rawRetrieveAndDeprecated() throws Exception
   {
      String strId = provided( "m9old" );
      DocumentReference objOld = read( strId );
      String strUrl = objOld.getContentFirstRep().getAttachment().getUrl();
      // The stored attachment URL has been rewritten to the service's /retrieve/ path, the raw
      // retrieve handler.
      assertTrue( strUrl.startsWith( objMhd.baseUrl() + "/retrieve/" ), strUrl );
      HttpResponse<String> objRsp = get( strUrl, "text/plain" );
      assertEquals( 200, objRsp.statusCode() );
      assertEquals( "m9old", objRsp.body() );
      // The document is text/plain, so an Accept of application/pdf is answered 406.
      assertEquals( 406, get( strUrl, "application/pdf" ).statusCode() );
      Bundle objNew = bundle( COMPREHENSIVE, "pat3", false, "m9new" );
      ( (DocumentReference)objNew.getEntry().get( 1 ).getResource() ).addRelatesTo().setCode( DocumentReference.DocumentRelationshipType.REPLACES )
         .setTarget( new Reference().setIdentifier( objOld.getIdentifierFirstRep() ) );
      provide( objNew );
      assertEquals( "superseded", read( strId ).getStatus().toCode() );
      // Once the old document is superseded, both its raw retrieve and its Binary read are
      // answered 410.
      assertEquals( 410, get( strUrl, "text/plain" ).statusCode() );
      assertThrows( ResourceGoneException.class, () -> objResponder.read().resource( Binary.class ).withId( strId ).execute() );
   }

   /** Submits a document of the text for patient X77 straight to the other community's repository (ITI-41, through the XDS client library). */
   static void provideInOtherCommunity( String strText ) throws Exception
   {
      Patient objPatient = new Patient().addIdentifier( new Identifier().setSystem( "urn:oid:1.2.3.4.5.6" ).setValue( "X77" ) );
      // The bundle is built only for its DocumentReference and submission set; the patient given
      // to the mappers is X77 in domain 1.2.3.4.5.6, not pat1.
      Bundle objBundle = bundle( COMPREHENSIVE, "pat1", false, strText );
      STLSoap objStl = new STLSoapSysOut();
      DocumentMetadata objDoc = new DocumentMetadataFHIRMapper( "1.2.3.4.5.6", Set.of( "1.2.3.4.5.6" ), null, null, objPatient, objStl )
         .toDocumentMetadata( null, false, (DocumentReference)objBundle.getEntry().get( 1 ).getResource() );
      SubmissionSetMetadata objSet = new SubmissionMetadataFHIRMapper( "1.2.3.4.5.6", Set.of( "1.2.3.4.5.6" ), null, null, objPatient, objStl )
         .toSubmissionSetMetadata( null, false, (ListResource)objBundle.getEntry().get( 0 ).getResource() );
      new XdsSourceRequest().request( new MetadataCreator( new DocumentMetadata[] { objDoc }, objSet, null ).create(),
         new SourceDocumentItem[] { new SourceDocument( strText.getBytes( StandardCharsets.UTF_8 ), objDoc ) },
         new XdsB12Endpoint( new WSEImpl( "http://127.0.0.1:" + objMhd.objXds.getPort() + "/xca/repository" ), null ), objStl );
   }

   /** Documents of the other community, found through the initiating gateway (useXca) and its responding gateway (home), retrieved raw and as Binary (home, _home); home without repository, or an unknown _home, is a bad request. */
   @Test
   void otherCommunity() throws Exception
   {
      provideInOtherCommunity( "m10" );
      ICriterion<?> objPatient = DocumentReference.PATIENT.hasChainedProperty( Patient.IDENTIFIER.exactly().systemAndIdentifier( "urn:oid:1.2.3.4.5.6", "X77" ) );
      // useXca=true sends the search through the initiating gateway to the other community, where
      // m10 was stored.
      assertEquals( Set.of( "m10" ), descriptions( find( objPatient, new TokenClientParam( "useXca" ).exactly().code( "true" ) ) ) );
      Bundle objFound = find( objPatient, new TokenClientParam( "home" ).exactly().code( OTHER ) );
      DocumentReference objDoc = (DocumentReference)objFound.getEntryFirstRep().getResource();
      String strUrl = objDoc.getContentFirstRep().getAttachment().getUrl();
      // The attachment URL carries the home community id, URL-encoded, which the raw retrieve
      // needs to reach the other community.
      assertTrue( strUrl.contains( "home=" + URLEncoder.encode( OTHER, StandardCharsets.UTF_8 ) ), strUrl );
      assertEquals( "m10", get( strUrl, "text/plain" ).body() );
      // With the repository parameter removed from the URL, the retrieve is answered 400.
      assertEquals( 400, get( strUrl.replaceAll( "repository=[^&]*&?", "" ), "text/plain" ).statusCode() );
      String strBinary = objMhd.baseUrl() + "/fhir/r4/responder/Binary/" + objDoc.getIdElement().getIdPart() + "?_repository=1.3.6.1.4.1.21367.13.70.202&_home=" + OTHER;
      assertEquals( "m10", get( strBinary, "text/plain" ).body() );
      // An unknown home id is refused with 400, both in a search and as _home on a Binary read.
      assertThrows( InvalidRequestException.class, () -> find( objPatient, new TokenClientParam( "home" ).exactly().code( "urn:oid:9.9.9" ) ) );
      assertEquals( 400, get( strBinary.replace( OTHER, "urn:oid:9.9.9" ), "text/plain" ).statusCode() );
   }

   /** The recipient's refusals: a profile it doesn't serve, a patient PDQm doesn't know. */
   @Test
   void provideRefusals()
   {
      // The recipient refuses a profile it does not serve and a patient that PDQm does not know,
      // both as InvalidRequestException.
      assertThrows( InvalidRequestException.class, () -> provide( bundle( "http://example.org/other", "pat1", false, "x" ) ) );
      assertThrows( InvalidRequestException.class, () -> provide( bundle( COMPREHENSIVE, "pat9", false, "x" ) ) );
   }
}
