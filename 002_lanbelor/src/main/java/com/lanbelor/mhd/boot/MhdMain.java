package com.lanbelor.mhd.boot;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.mhd.config.FHIRRecipientServiceCfg;
import com.lanbelor.mhd.config.FHIRResponderServiceCfg;
import com.lanbelor.mhd.config.MHDCfgImpl;
import com.lanbelor.mhd.r4.service.FHIRRecipientService;
import com.lanbelor.mhd.r4.service.FHIRResponderService;
import com.lanbelor.mhd.retrieve.MhdRetrieveHttpHandler;
import com.lanbelor.mhd.transform.MhdTransformCallBackHandler;
import com.lanbelor.susi.http.SusiHttpHandlerServlet;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.translog.soap.STLSoapSysOut;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Starts the MHD service from its configuration file: reads it into MHDCfgImpl (which creates
 * the FHIRRecipientService, FHIRResponderService and SpiritMHDFhir/CdaTransform configuration
 * objects), starts those services, and serves on 127.0.0.1:&lt;httpPort&gt;&lt;contextPath&gt;
 * <ul>
 * <li>/fhir/r4/recipient: the R4 Document Recipient (ITI-65)</li>
 * <li>/fhir/r4/responder: the R4 Document Responder (ITI-66/67/68)</li>
 * <li>/retrieve/{id}: the raw document retrieve (handler configuration SpiritMHDFhir.MhdRetrieve)</li>
 * <li>/transform?mhdRetrieveUrl=: the CDA/XDW viewer (handler configuration SpiritMHDFhir.MhdTransform)</li>
 * </ul>
 * Usage: MhdMain &lt;config file&gt;
 */
public final class MhdMain
{
   private static final Logger log = Logger.getLogger( MhdMain.class );

   private final Server objServer;
   private final String strContextPath;

   private MhdMain( Server objServer, String strContextPath )
   {
      this.objServer = objServer;
      this.strContextPath = strContextPath;
   }

   public static void main( String[] args ) throws Throwable
   {
      MhdMain objMain;
      try
      {
         objMain = start( new File( args.length > 0 ? args[0] : "mhd.properties" ) );
      }
      catch ( CodeSystemException e )
      {
         System.err.println( "MHD service not started: " + e.getMessage() );
         System.exit( 1 );
         return;
      }
      System.out.println( "MHD service at " + objMain.baseUrl() );
      objMain.objServer.join();
   }

   /**
    * Reads the configuration, starts its services and the HTTP server.
    *
    * @throws CodeSystemException naming the key if a mandatory configuration value is missing
    */
   public static MhdMain start( File fileCfg ) throws Throwable
   {
      MHDCfgImpl.init();
      MHDCfgImpl objCfg = new MHDCfgImpl();
      objCfg.load( fileCfg );
      objCfg.startServices( new STLSoapSysOut() );

      FHIRRecipientServiceCfg objRecipient = objCfg.filter().singleChildObject( FHIRRecipientServiceCfg.class, true );
      FHIRResponderServiceCfg objResponder = objCfg.filter().singleChildObject( FHIRResponderServiceCfg.class, true );
      CI objApp = objCfg.getChild( "SpiritMHDFhir" );
      if ( !( objApp instanceof SusiHttpService ) )
      {
         throw new CodeSystemException( "The service SpiritMHDFhir is not configured" );
      }
      SusiHttpService objAppService = (SusiHttpService)objApp;

      ServletContextHandler objContext = new ServletContextHandler();
      objContext.setContextPath( objCfg.getAttrVal( "contextPath" ) != null ? objCfg.getAttrVal( "contextPath" ) : "/MHDFhir" );
      objContext.addServlet( new ServletHolder( new FHIRRecipientService().bind( objRecipient ) ), "/fhir/r4/recipient/*" );
      objContext.addServlet( new ServletHolder( new FHIRResponderService().bind( objResponder ) ), "/fhir/r4/responder/*" );
      objContext.addServlet( new ServletHolder( new SusiHttpHandlerServlet( objAppService, handlerCfg( objAppService, "MhdRetrieve" ), new MhdRetrieveHttpHandler() ) ), "/retrieve/*" );
      objContext.addServlet( new ServletHolder( new SusiHttpHandlerServlet( objAppService, handlerCfg( objAppService, "MhdTransform" ), new MhdTransformCallBackHandler() ) ), "/transform" );
      for ( ServletHolder objHolder : objContext.getServletHandler().getServlets() )
      {
         objHolder.setInitOrder( 0 );
      }

      Server objServer = new Server();
      ServerConnector objConnector = new ServerConnector( objServer );
      objConnector.setHost( "127.0.0.1" );
      objConnector.setPort( Integer.parseInt( objCfg.getAttrVal( "httpPort" ) != null ? objCfg.getAttrVal( "httpPort" ) : "8080" ) );
      objServer.addConnector( objConnector );
      objServer.setHandler( objContext );
      objServer.start();
      MhdMain objMain = new MhdMain( objServer, objContext.getContextPath() );
      log.info( "MHD service at " + objMain.baseUrl() );
      return objMain;
   }

   // the handler's configuration object below the service; an empty one if it has none
   private static CI handlerCfg( SusiHttpService objService, String strName )
   {
      CI objHandlerCfg = objService.getChild( strName );
      return objHandlerCfg != null ? objHandlerCfg : objService.addChild( strName, new CI() );
   }

   /**
    * @return the service's base URL, e.g. http://127.0.0.1:8080/MHDFhir
    */
   public String baseUrl()
   {
      return "http://127.0.0.1:" + ( (ServerConnector)objServer.getConnectors()[0] ).getLocalPort() + strContextPath;
   }

   public void stop() throws Exception
   {
      objServer.stop();
   }
}
