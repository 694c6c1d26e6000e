package com.lanbelor.susi.security;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.security.configuration.EndpointConfigurationManagement;

/**
 * Stands in for the service framework's security class model: registers the configuration
 * object "EndpointConfigurationManagement" that holds the endpoints with their own (TLS)
 * settings.
 */
public final class COBClassModelSecurity
{
   private COBClassModelSecurity()
   {
   }

   public static void init()
   {
      COBClassModel.instance().addClassDef( "EndpointConfigurationManagement", EndpointConfigurationManagement.class, "Endpoints with their own security settings" );
   }
}
