/*
 * Holds the settings of a responder HTTP service: a PDQm R4 client, XDS query, update, delete,
 * repository and retrieve endpoints, an optional XCA endpoint, public base URLs, domains and a set
 * of behaviour switches. serviceStart runs the base start, then reads every setting once into
 * instance fields that the getters return. Before it runs, those fields hold null, false or -1.
 * Two methods are not cached: the per-repository retrieve endpoint and the communities are
 * resolved through filter() on each call and may throw. Assertion settings depend on read order,
 * and patient domains become a set of strings.
 */
package com.lanbelor.mhd.config;

import com.lanbelor.codesystem.access.AttrCfgBool;
import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase.COBCfgValueResolver;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexed;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.translog.log.msg.STL;

import java.util.Set;
import java.util.stream.Collectors;

public class FHIRResponderServiceCfg extends SusiHttpService
{
   private static final long serialVersionUID = -7370132367814892262L;

   /**
    * The client, backend endpoint and domain descriptors resolve with COB_AND_PARENTS, and the
    * public base URLs resolve with COB_ONLY. The boolean argument is false only for xcaQuery,
    * xdsRetrieve and publicPdqMBaseUrl.
    */
   private static final COBCfg<FhirClient> pdqMr4 = new COBCfg<>( new COBIteratorFilterIndexed( "pdqMr4" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, FhirClient.class, null, true, "PDQm R4 Base Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsQueryEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsQuery" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Registry or InitiatingGateway Endpoint (WSE)" );
   private static final COBCfg<WSE> xcaQueryEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xcaQuery" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, false, "XCA InitiatingGateway Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsUpdateEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsUpdate" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Registry update Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsDeleteEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsDelete" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Registry delete Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsRepositoryEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsRepository" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Repository Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsRetrieveEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsRetrieve" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, false, "XDS Retrieve Endpoint (WSE)" );
   private static final COBCfg<WSE> publicRetrieveBaseUrlCfg = new COBCfg<>( new COBIteratorFilterIndexed( "publicRetrieveBaseUrl" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, WSE.class, null, true, "Public accessable retrieve Endpoint (WSE)" );
   private static final COBCfg<WSE> publicPdqMBaseUrlCfg = new COBCfg<>( new COBIteratorFilterIndexed( "publicPdqMBaseUrl" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, WSE.class, null, false, "Public accessable pdqM Endpoint (WSE)" );

   private static final COBCfg<Domain> xdsDomainCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsDomain" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, Domain.class, null, true, "XDS Registry Domain" );
   private static final COBCfg<Domains> patientDomainCfg = new COBCfg<>( new COBIteratorFilterIndexed( "patientDomain" ), FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, Domains.class, null, true, "Patient Domain" );

   private WSE pdqMdstu3Url = null;

   private FhirClient pdqMr4Client = null;

   /**
    * -1 is both this field's starting value and the default passed to its attribute in
    * serviceStart.
    */
   private int countOverride = -1;

   private WSE xdsQueryEndpoint = null;
   private WSE xcaQueryEndpoint = null;
   private WSE xdsUpdateEndpoint = null;
   private WSE xdsDeleteEndpoint = null;
   /**
    * Holds the single retrieve endpoint read at start; the overload taking a repository id looks
    * one up on each call instead.
    */
   private WSE xdsRetrieveEndpoint = null;
   private WSE publicRetrieveBaseUrl = null;
   private WSE publicPdqMBaseUrl = null;

   private WSE xdsRepository = null;

   private Domain xdsDomain = null;

   private Set<String> patientDomains = null;

   private boolean isAssertionRequired = false;
   private boolean isAssertionForward = false;
   private String tokenIssuer = null;

   private String projectCustomSlotUrn = null;

   private boolean isApprovedOnly = false;

   /**
    * Has no initializer, so it stays at Java's default of false until serviceStart assigns it.
    */
   private boolean isRemoveConsentOperationOutcomeFromResponse;
   private boolean addOperationOutcomeOnConsentDeny = false;

   private boolean allowRetrievalOfDeprecateDocuments = false;
   private boolean enforceMineType = false;
   private boolean enforceXdsAttributesForRetrieve = false;

   private boolean isBase64RetrieveValues = false;

   @Override
   protected void serviceStart( STL targetLog ) throws Throwable
   {
      // Runs the base service start before any setting is read through this instance.
      super.serviceStart( targetLog );

      this.pdqMr4Client = pdqMr4.value( this );

      this.countOverride = new AttrCfgInt( "countOverride", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, -1, false, "Override the _count HTTP parameter to control response size" ).value( this );

      this.xdsQueryEndpoint = xdsQueryEndpointCfg.value( this );

      this.xcaQueryEndpoint = xcaQueryEndpointCfg.value( this );

      this.xdsUpdateEndpoint = xdsUpdateEndpointCfg.value( this );

      this.xdsDeleteEndpoint = xdsDeleteEndpointCfg.value( this );

      this.xdsRepository = xdsRepositoryEndpointCfg.value( this );

      // May be null when not configured; getXdsRetrieveEndpoint(String) offers a per-repository
      // lookup that does not use this field.
      this.xdsRetrieveEndpoint = xdsRetrieveEndpointCfg.value( this );

      this.publicRetrieveBaseUrl = publicRetrieveBaseUrlCfg.value( this );

      this.publicPdqMBaseUrl = publicPdqMBaseUrlCfg.value( this );

      this.xdsDomain = xdsDomainCfg.value( this );

      // Read into a local first, because only the domain strings of the returned Domains object
      // are kept.
      final Domains patientLocalDomains = patientDomainCfg.value( this );

      if ( patientLocalDomains != null )
      {
         // Stays null when no Domains value comes back. Otherwise duplicate domain() strings
         // collapse, so entries "1.2.3", "1.2.3" and "4.5" give a set of two, and the list order
         // is lost.
         this.patientDomains = patientLocalDomains.list().stream().map( Domain::domain ).collect( Collectors.toSet() );
      }

      // Must come before tokenIssuer and isAssertionForward, because its result is their fifth
      // constructor argument. Unlike the recipient service, it passes false rather than null as
      // its own default.
      this.isAssertionRequired = new AttrCfgBool( "isAssertionRequired", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "isAssertionRequired" ).value( this );
      this.tokenIssuer = new AttrCfgStr( "tokenIssuer", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, isAssertionRequired, "tokenIssuer" ).value( this );
      this.isAssertionForward = new AttrCfgBool( "isAssertionForward", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, isAssertionRequired, "isAssertionForward" ).value( this );

      this.projectCustomSlotUrn = new AttrCfgStr( "projectCustomSlotUrn", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, false, "projectCustomSlotUrn" ).value( this );

      // None of the switches from here to the end takes another setting as an argument. Each
      // passes false both as its default and as its fifth argument.
      this.isApprovedOnly = new AttrCfgBool( "isApprovedOnly", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Forces the approved XDS status only" ).value( this );
      this.isRemoveConsentOperationOutcomeFromResponse = new AttrCfgBool( "isRemoveConsentOperationOutcomeFromResponse", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Removes the created OperationOutcome for concealed documents" ).value( this );

      this.allowRetrievalOfDeprecateDocuments = new AttrCfgBool( "allowRetrievalOfDeprecateDocuments", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Allows XDS Retrieval of Deprecated documents" ).value( this );
      // The field keeps the name enforceMineType, and isEnforceMimeType returns it.
      this.enforceMineType = new AttrCfgBool( "enforceMineType", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Enforces the mime type when compared against the Http Accept Header" ).value( this );

      this.enforceXdsAttributesForRetrieve = new AttrCfgBool( "enforceXdsAttributesForRetrieve", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Enforces XDS query on Retrieve workflow to validate XDs attributes such as mimeType and status" ).value( this );

      this.isBase64RetrieveValues = new AttrCfgBool( "isBase64RetrieveValues", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Base64 the Document ID, home and repository within the retrieve URL" ).value( this );

      // Read last even though the field is declared near the consent removal flag. Nothing depends
      // on this position.
      this.addOperationOutcomeOnConsentDeny = new AttrCfgBool( "addOperationOutcomeOnConsentDeny", FHIRResponderServiceCfg.class, COBCfgValueResolver.COB_ONLY, false, false, "Adds an OperationOutcome at Informational level when documents have been denied by consent." ).value( this );
   }

   public FhirClient getPdqMr4Client()
   {
      return this.pdqMr4Client;
   }

   public int getCountOverride()
   {
      return this.countOverride;
   }

   public WSE getXdsQueryEndpoint()
   {
      return this.xdsQueryEndpoint;
   }

   public WSE getXcaQueryEndpoint()
   {
      return this.xcaQueryEndpoint;
   }

   public WSE getXdsUpdateEndpoint()
   {
      return this.xdsUpdateEndpoint;
   }

   public WSE getXdsDeleteEndpoint()
   {
      return this.xdsDeleteEndpoint;
   }

   public WSE getXdsRepositoryEndpoint()
   {
      return this.xdsRepository;
   }

   public WSE getXdsRetrieveEndpoint()
   {
      return this.xdsRetrieveEndpoint;
   }

   public WSE getPublicRetrieveBaseUrl()
   {
      return this.publicRetrieveBaseUrl;
   }

   public WSE getPublicPdqMBaseUrl()
   {
      return this.publicPdqMBaseUrl;
   }

   /**
    * Unlike the no-argument overload, resolves on every call: it takes the communities from
    * filter(), the local community through localCommunityNN, then the repository for repoUid, and
    * returns that repository's retrieve document endpoint. Any exception from these steps reaches
    * the caller.
    */
   public WSE getXdsRetrieveEndpoint( String repoUid ) throws Exception
   {
      return filter().communities().localCommunityNN().repository( repoUid ).getRetrieveDocumentEndpoint();
   }

   /**
    * Not cached; each call goes through filter(), so it can throw and may reflect the current
    * configuration rather than the state at start.
    */
   public Communities getCommunities() throws Exception
   {
      return filter().communities();
   }

   public Domain getXdsDomain()
   {
      return this.xdsDomain;
   }

   /**
    * Returns the stored set itself, which is null when no patient domain was configured.
    */
   public Set<String> getPatientDomains()
   {
      return this.patientDomains;
   }

   public boolean isAssertionRequired()
   {
      return this.isAssertionRequired;
   }

   public boolean isAssertionForward()
   {
      return this.isAssertionForward;
   }

   public String getTokenIssuer()
   {
      return this.tokenIssuer;
   }

   public String getProjectCustomSlotUrn()
   {
      return this.projectCustomSlotUrn;
   }

   public boolean isApprovedOnly()
   {
      return this.isApprovedOnly;
   }

   public boolean isAddOperationOutcomeOnConsentDeny()
   {
      return this.addOperationOutcomeOnConsentDeny;
   }

   public boolean isAllowRetrievalOfDeprecateDocuments()
   {
      return this.allowRetrievalOfDeprecateDocuments;
   }

   /**
    * Reports the enforceMineType field read at start.
    */
   public boolean isEnforceMimeType()
   {
      return this.enforceMineType;
   }

   public boolean isEnforceXdsAttributesForRetrieve()
   {
      return this.enforceXdsAttributesForRetrieve;
   }

   public boolean isBase64RetrieveValues()
   {
      return this.isBase64RetrieveValues;
   }

   public boolean isRemoveConsentOperationOutcomeFromResponse()
   {
      return isRemoveConsentOperationOutcomeFromResponse;
   }
}
