package com.lanbelor.security.configuration;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

/**
 * Stands in for the security configuration's endpoint list: a configuration object whose
 * children are endpoints, each with the attribute "url". Once read it is the one the
 * SecurityConfiguration hands out.
 */
public class EndpointConfigurationManagement extends CI
{
   private static final long serialVersionUID = 1L;

   @Override
   public void afterInitCS() throws CodeSystemException
   {
      super.afterInitCS();
      SecurityConfiguration.getInstance().getConfiguration().setEndpointConfigurationManagement( this );
   }

   /**
    * @return the configured endpoint whose URL the given one starts with, or null
    */
   public WSE getEndpointByUrl( String strUrl )
   {
      for ( CI objEndpoint : getChildren() )
      {
         String strEndpointUrl = objEndpoint.getAttrVal( "url" );
         if ( strEndpointUrl != null && strUrl.startsWith( strEndpointUrl ) )
         {
            return new WSEImpl( strUrl );
         }
      }
      return null;
   }
}
