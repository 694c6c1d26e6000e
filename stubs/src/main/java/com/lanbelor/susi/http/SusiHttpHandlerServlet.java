package com.lanbelor.susi.http;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.soap.STLSoap;

/**
 * Stands in for the service framework's handler chain of an HTTP service, for one handler: each
 * request becomes a transaction of the service with its own transaction log, run by the handler.
 */
public class SusiHttpHandlerServlet extends HttpServlet
{
   private static final long serialVersionUID = 1L;

   private static final Logger log = Logger.getLogger( SusiHttpHandlerServlet.class );

   private final SusiHttpService objService;
   private final transient SusiHandlerExecutionCallBack<SusiHttpTransactionInstance> objHandler;

   /**
    * Gives the handler its configuration object and runs its classLoaded.
    *
    * @param objHandlerCfg the handler's configuration object, a child of the service's
    */
   public SusiHttpHandlerServlet( SusiHttpService objService, CI objHandlerCfg, SusiHandlerExecutionCallBack<SusiHttpTransactionInstance> objHandler ) throws CodeSystemException
   {
      this.objService = objService;
      this.objHandler = objHandler;
      objHandler.setHandler( objHandlerCfg );
      objHandler.classLoaded();
   }

   @Override
   protected void service( HttpServletRequest objRq, HttpServletResponse objRsp ) throws IOException
   {
      STLSoap objStl = SusiUtil.initSTL( objHandler.getClass().getSimpleName(), objRq );
      try
      {
         objHandler.execute( new SusiHttpTransactionInstance( objService, objRq, objRsp, objStl ) );
      }
      catch ( SException e )
      {
         log.error( e.getMessage(), e );
         if ( !objRsp.isCommitted() )
         {
            objRsp.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage() );
         }
      }
   }
}
