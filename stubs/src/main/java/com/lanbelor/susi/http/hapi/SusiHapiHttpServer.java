package com.lanbelor.susi.http.hapi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ca.uhn.fhir.rest.server.RestfulServer;

import com.lanbelor.susi.http.SusiHttpService;

/**
 * Stands in for the service framework's HAPI FHIR server: a RestfulServer bound to the
 * configuration object of its service, which it puts on each request (see SusiUtil.getServiceCfg)
 * together with a new transaction log (request attribute "STL").
 */
public class SusiHapiHttpServer extends RestfulServer
{
   private static final long serialVersionUID = 1L;

   private SusiHttpService objServiceCfg = null;

   /**
    * Binds the server to its service's configuration object.
    */
   public SusiHapiHttpServer bind( SusiHttpService objServiceCfg )
   {
      this.objServiceCfg = objServiceCfg;
      return this;
   }

   @Override
   protected void service( HttpServletRequest objRq, HttpServletResponse objRsp ) throws ServletException, IOException
   {
      objRq.setAttribute( SusiUtil.CFG_ATTRIBUTE, objServiceCfg );
      SusiUtil.initSTL( getServerName(), objRq );
      super.service( objRq, objRsp );
   }
}
