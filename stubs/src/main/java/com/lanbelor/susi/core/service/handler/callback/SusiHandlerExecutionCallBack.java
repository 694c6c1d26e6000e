package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;

/**
 * Stands in for the service framework's request handler: it is given its configuration object,
 * reads it once in classLoaded and then handles each transaction in execute.
 */
public abstract class SusiHandlerExecutionCallBack<T>
{
   private CI objHandlerCfg = new CI();

   public SusiHandlerExecutionCallBack()
   {
   }

   /**
    * Sets the configuration object of this handler; a child of its service's object.
    */
   public void setHandler( CI objHandlerCfg )
   {
      this.objHandlerCfg = objHandlerCfg;
   }

   public CI handler()
   {
      return objHandlerCfg;
   }

   /**
    * Called once, after the configuration object is set.
    */
   public void classLoaded() throws CodeSystemException
   {
   }

   public abstract HandlerTerminationCondition execute( T objTransaction ) throws SException;
}
