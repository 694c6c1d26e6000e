package com.lanbelor.susi.http.hapi.interceptor;

import javax.servlet.http.HttpServletRequest;

import ca.uhn.fhir.interceptor.api.Hook;
import ca.uhn.fhir.interceptor.api.Interceptor;
import ca.uhn.fhir.interceptor.api.Pointcut;
import ca.uhn.fhir.rest.server.exceptions.BaseServerResponseException;
import ca.uhn.fhir.rest.server.servlet.ServletRequestDetails;

import com.lanbelor.susi.http.hapi.SusiUtil;
import com.lanbelor.translog.soap.STLSoap;

/**
 * Stands in for the service framework's HAPI logging interceptor: writes each request of the
 * server, and how it ended, into the request's transaction log under the transaction name.
 */
@Interceptor
public class LoggingInterceptor
{
   private final String strTxName;

   public LoggingInterceptor( String strTxName )
   {
      this.strTxName = strTxName;
   }

   @Hook( Pointcut.SERVER_INCOMING_REQUEST_POST_PROCESSED )
   public boolean incomingRequest( HttpServletRequest objRq )
   {
      STLSoap objStl = SusiUtil.initSTL( strTxName, objRq );
      objStl.info( strTxName + ": " + objRq.getMethod() + " " + objRq.getRequestURL() + ( objRq.getQueryString() == null ? "" : "?" + objRq.getQueryString() ) );
      return true;
   }

   @Hook( Pointcut.SERVER_PROCESSING_COMPLETED_NORMALLY )
   public void completedNormally( ServletRequestDetails objDetails )
   {
      SusiUtil.initSTL( strTxName, objDetails.getServletRequest() ).info( strTxName + ": " + objDetails.getRestOperationType() + " completed" );
   }

   @Hook( Pointcut.SERVER_HANDLE_EXCEPTION )
   public boolean handleException( HttpServletRequest objRq, BaseServerResponseException e )
   {
      SusiUtil.initSTL( strTxName, objRq ).error( strTxName + ": HTTP " + e.getStatusCode() + " " + e.getMessage() );
      return true;
   }
}
