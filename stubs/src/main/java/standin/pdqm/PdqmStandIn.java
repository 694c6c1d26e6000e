package standin.pdqm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.hl7.fhir.instance.model.api.IBaseResource;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.IdType;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.Patient;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.interceptor.api.Hook;
import ca.uhn.fhir.interceptor.api.Pointcut;
import ca.uhn.fhir.rest.annotation.IdParam;
import ca.uhn.fhir.rest.annotation.Read;
import ca.uhn.fhir.rest.annotation.RequiredParam;
import ca.uhn.fhir.rest.annotation.Search;
import ca.uhn.fhir.rest.param.TokenParam;
import ca.uhn.fhir.rest.server.IResourceProvider;
import ca.uhn.fhir.rest.server.RestfulServer;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

/**
 * Stand-in for a PDQm (IHE ITI-78) patient server, which can't be had here: a HAPI FHIR R4 server
 * on 127.0.0.1 that answers "Patient?identifier=system|value" and "Patient/{id}" from the
 * patients of a FHIR Bundle file (JSON), by default the standin/pdqm/patients.json shipped
 * with it. Its FHIR base is http://127.0.0.1:&lt;port&gt;/pdqm/fhir.
 *
 * Usage: PdqmStandIn [port [patients.json]] (port 8091 by default)
 */
public final class PdqmStandIn
{
   private static final Logger log = Logger.getLogger( PdqmStandIn.class );

   /** Context and servlet path of the FHIR base. */
   public static final String BASE_PATH = "/pdqm/fhir";

   private final Server objServer;
   private final AuthorizationLog objAuthorizationLog;

   private PdqmStandIn( Server objServer, AuthorizationLog objAuthorizationLog )
   {
      this.objServer = objServer;
      this.objAuthorizationLog = objAuthorizationLog;
   }

   public static void main( String[] args ) throws Exception
   {
      int intPort = args.length > 0 ? Integer.parseInt( args[0] ) : 8091;
      try ( InputStream objIn = args.length > 1 ? new FileInputStream( args[1] ) : shippedPatients() )
      {
         PdqmStandIn objStandIn = start( intPort, objIn );
         System.out.println( "PDQm stand-in at " + objStandIn.baseUrl() );
         objStandIn.objServer.join();
      }
   }

   /**
    * @return the patients file shipped with the stand-in
    */
   public static InputStream shippedPatients()
   {
      return PdqmStandIn.class.getResourceAsStream( "/standin/pdqm/patients.json" );
   }

   /**
    * Starts the stand-in on 127.0.0.1.
    *
    * @param intPort the port; 0 for a free one
    * @param objPatients a FHIR Bundle (JSON) whose Patient entries are served
    */
   public static PdqmStandIn start( int intPort, InputStream objPatients ) throws Exception
   {
      FhirContext objCtx = FhirContext.forR4();
      Bundle objBundle = objCtx.newJsonParser().parseResource( Bundle.class, new InputStreamReader( objPatients, StandardCharsets.UTF_8 ) );
      PatientProvider objProvider = new PatientProvider();
      for ( Bundle.BundleEntryComponent objEntry : objBundle.getEntry() )
      {
         if ( objEntry.getResource() instanceof Patient )
         {
            objProvider.add( (Patient)objEntry.getResource() );
         }
      }
      log.info( objProvider.mapPatients.size() + " patients loaded" );

      RestfulServer objFhir = new RestfulServer( objCtx );
      objFhir.setServerName( "PDQm stand-in" );
      objFhir.setResourceProviders( objProvider );
      AuthorizationLog objAuthorizationLog = new AuthorizationLog();
      objFhir.registerInterceptor( objAuthorizationLog );

      Server objServer = new Server();
      ServerConnector objConnector = new ServerConnector( objServer );
      objConnector.setHost( "127.0.0.1" );
      objConnector.setPort( intPort );
      objServer.addConnector( objConnector );
      ServletContextHandler objContext = new ServletContextHandler();
      objContext.setContextPath( "/pdqm" );
      objContext.addServlet( new ServletHolder( objFhir ), "/fhir/*" );
      objServer.setHandler( objContext );
      objServer.start();
      return new PdqmStandIn( objServer, objAuthorizationLog );
   }

   public String baseUrl()
   {
      return "http://127.0.0.1:" + ( (ServerConnector)objServer.getConnectors()[0] ).getLocalPort() + BASE_PATH;
   }

   /**
    * @return the Authorization header of the last request (an "IHE-SAML" assertion a caller
    * forwards), or null
    */
   public String lastAuthorization()
   {
      return objAuthorizationLog.strLast;
   }

   public void stop() throws Exception
   {
      objServer.stop();
   }

   /**
    * Logs the scheme of each request's Authorization header and keeps the last header.
    */
   public static final class AuthorizationLog
   {
      private volatile String strLast;

      @Hook( Pointcut.SERVER_INCOMING_REQUEST_PRE_PROCESSED )
      public boolean note( HttpServletRequest objRq )
      {
         strLast = objRq.getHeader( "Authorization" );
         if ( strLast != null )
         {
            log.info( "Authorization: " + strLast.split( " " )[0] + " ..." );
         }
         return true;
      }
   }

   /**
    * Patient read and search by identifier over the loaded patients.
    */
   public static final class PatientProvider implements IResourceProvider
   {
      private final Map<String, Patient> mapPatients = new ConcurrentHashMap<>();

      void add( Patient objPatient )
      {
         mapPatients.put( objPatient.getIdElement().getIdPart(), objPatient );
      }

      @Override
      public Class<? extends IBaseResource> getResourceType()
      {
         return Patient.class;
      }

      @Read
      public Patient read( @IdParam IdType objId )
      {
         Patient objPatient = mapPatients.get( objId.getIdPart() );
         if ( objPatient == null )
         {
            throw new ResourceNotFoundException( objId );
         }
         return objPatient;
      }

      /**
       * A token without system matches the value in any system.
       */
      @Search
      public List<Patient> searchByIdentifier( @RequiredParam( name = Patient.SP_IDENTIFIER ) TokenParam objToken )
      {
         List<Patient> listFound = new ArrayList<>();
         for ( Patient objPatient : mapPatients.values() )
         {
            for ( Identifier objIdentifier : objPatient.getIdentifier() )
            {
               if ( objToken.getValue().equals( objIdentifier.getValue() )
                  && ( objToken.getSystem() == null || objToken.getSystem().isEmpty() || objToken.getSystem().equals( objIdentifier.getSystem() ) ) )
               {
                  listFound.add( objPatient );
                  break;
               }
            }
         }
         Collections.sort( listFound, ( a, b ) -> a.getIdElement().getIdPart().compareTo( b.getIdElement().getIdPart() ) );
         return listFound;
      }
   }
}
