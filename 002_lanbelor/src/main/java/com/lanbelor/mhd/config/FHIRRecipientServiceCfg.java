/*
 * Holds the settings of a recipient HTTP service. serviceStart first runs the base service start.
 * It then reads each setting once, either through the static COBCfg descriptors or through
 * attribute objects built during the call, and caches the results in instance fields. The getters
 * only return those fields, so before serviceStart has run they give null, false or -1. The
 * assertion settings must be read in a fixed order, and the patient domains are reduced from a
 * Domains value to a set of strings.
 */
package com.lanbelor.mhd.config;

import com.lanbelor.codesystem.access.AttrCfgBool;
import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfg;
import com.lanbelor.codesystem.access.COBCfgValueBase.COBCfgValueResolver;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexed;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.fhir.client.FhirClient;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.translog.log.msg.STL;

import java.util.Set;
import java.util.stream.Collectors;

public class FHIRRecipientServiceCfg extends SusiHttpService
{
   private static final long serialVersionUID = -7370132367814892262L;

   /**
    * The PDQm client, repository, registry and domain descriptors resolve with COB_AND_PARENTS,
    * while the two public URL descriptors use COB_ONLY. Each descriptor passes null as its
    * default, and its boolean argument is true for all of them except the public PDQm URL.
    */
   private static final COBCfg<FhirClient> pdqMr4 = new COBCfg<>( new COBIteratorFilterIndexed( "pdqMr4" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, FhirClient.class, null, true, "PDQm R4 Base Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsRepositoryEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsRepository" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Repository Endpoint (WSE)" );
   private static final COBCfg<WSE> xdsRegistryEndpointCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsRegistry" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, WSE.class, null, true, "XDS Registry Endpoint (WSE)" );
   private static final COBCfg<Domain> xdsDomainCfg = new COBCfg<>( new COBIteratorFilterIndexed( "xdsDomain" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, Domain.class, null, true, "XDS Registry Domain" );
   private static final COBCfg<Domains> patientDomainCfg = new COBCfg<>( new COBIteratorFilterIndexed( "patientDomain" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_AND_PARENTS, Domains.class, null, true, "Patient Domains" );
   private static final COBCfg<WSE> publicResponderBaseUrlCfg = new COBCfg<>( new COBIteratorFilterIndexed( "publicResponderBaseUrl" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, WSE.class, null, true, "Public accessable responder Endpoint (WSE)" );
   private static final COBCfg<WSE> publicPdqMBaseUrlCfg = new COBCfg<>( new COBIteratorFilterIndexed( "publicPdqMBaseUrl" ), FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, WSE.class, null, false, "Public accessable pdqM Endpoint (WSE)" );

   private FhirClient pdqMr4Client = null;

   private WSE xdsRepository = null;

   private WSE xdsRegistry = null;

   private Domain xdsDomain = null;

   private Set<String> patientDomains = null;

   private WSE responderBaseUrl = null;

   private WSE publicPdqMBaseUrl = null;

   private boolean isAssertionRequired = false;
   private boolean isAssertionForward = false;
   private String tokenIssuer = null;

   private String clamdHost = null;
   private int clamdPort = -1;

   @Override
   protected void serviceStart( STL targetLog ) throws Throwable
   {
      // Runs the base service start before any setting is read through this instance.
      super.serviceStart( targetLog );

      this.pdqMr4Client = pdqMr4.value( this );

      this.xdsRepository = xdsRepositoryEndpointCfg.value( this );

      this.xdsRegistry = xdsRegistryEndpointCfg.value( this );

      this.xdsDomain = xdsDomainCfg.value( this );

      // Read into a local first, because the setting yields a Domains object while the service
      // keeps only its domain strings.
      final Domains patientLocalDomains = patientDomainCfg.value( this );

      if ( patientLocalDomains != null )
      {
         // Left null when no Domains value comes back. Otherwise each entry is mapped to its
         // domain() string and collected into a set, so two entries that both name "1.2.3" end up
         // as one element, and the list order is not kept.
         this.patientDomains = patientLocalDomains.list().stream().map( Domain::domain ).collect( Collectors.toSet() );
      }

      this.responderBaseUrl = publicResponderBaseUrlCfg.value( this );

      this.publicPdqMBaseUrl = publicPdqMBaseUrlCfg.value( this );

      // Must be read before tokenIssuer and isAssertionForward, because its result is their fifth
      // constructor argument. When it is false, those two are read with the same false that
      // clamdHost passes.
      this.isAssertionRequired = new AttrCfgBool( "isAssertionRequired", FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, false, "isAssertionRequired" ).value( this );
      this.tokenIssuer = new AttrCfgStr( "tokenIssuer", FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, isAssertionRequired, "tokenIssuer" ).value( this );
      this.isAssertionForward = new AttrCfgBool( "isAssertionForward", FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, isAssertionRequired, "isAssertionForward" ).value( this );

      // clamdHost and clamdPort are built as new attribute objects on each start rather than held
      // as static descriptors. clamdPort passes -1 as its default, the same -1 the field starts
      // with.
      this.clamdHost = new AttrCfgStr( "clamdHost", FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, null, false, "clamdHost" ).value( this );
      this.clamdPort = new AttrCfgInt( "clamdPort", FHIRRecipientServiceCfg.class, COBCfgValueResolver.COB_ONLY, -1, false, "clamdPort" ).value( this );
   }

   public FhirClient getPdqMr4Client()
   {
      return this.pdqMr4Client;
   }

   public WSE getXdsRepositoryEndpoint()
   {
      return this.xdsRepository;
   }

   public WSE getXdsRegistryEndpoint()
   {
      return this.xdsRegistry;
   }

   public Domain getXdsDomain()
   {
      return this.xdsDomain;
   }

   /**
    * Returns the stored set itself, which is null if no patient domains were configured.
    */
   public Set<String> getPatientDomains()
   {
      return this.patientDomains;
   }

   public WSE getPublicResponderBaseUrl()
   {
      return this.responderBaseUrl;
   }

   public WSE getPublicPdqMBaseUrl()
   {
      return this.publicPdqMBaseUrl;
   }

   public boolean isAssertionRequired()
   {
      return this.isAssertionRequired;
   }

   public String getTokenIssuer()
   {
      return this.tokenIssuer;
   }

   public boolean isAssertionForward()
   {
      return this.isAssertionForward;
   }

   public String getClamdHost()
   {
      return this.clamdHost;
   }

   public int getClamdPort()
   {
      return this.clamdPort;
   }
}
