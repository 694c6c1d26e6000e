package com.lanbelor.susi.http;

import com.lanbelor.codesystem.model.CI;
import com.lanbelor.translog.log.msg.STL;

/**
 * Stands in for the service framework's HTTP service: the configuration object of a service,
 * started once before it takes requests. Subclasses read their configuration in serviceStart.
 */
public class SusiHttpService extends CI
{
   private static final long serialVersionUID = 1L;

   public SusiHttpService()
   {
   }

   protected void serviceStart( STL targetLog ) throws Throwable
   {
      targetLog.debug( "serviceStart " + buildCfgHierarchyInfo() );
   }

   /**
    * Runs serviceStart; an exception stops the start.
    */
   public final void start( STL targetLog ) throws Throwable
   {
      serviceStart( targetLog );
   }
}
