package com.lanbelor.security.configuration;

/**
 * Stands in for the security configuration singleton: holds the endpoint configuration, if one
 * was configured.
 */
public final class SecurityConfiguration
{
   private static final SecurityConfiguration objInstance = new SecurityConfiguration();

   private final Configuration objConfiguration = new Configuration();

   private SecurityConfiguration()
   {
   }

   public static SecurityConfiguration getInstance()
   {
      return objInstance;
   }

   public Configuration getConfiguration()
   {
      return objConfiguration;
   }

   /**
    * The security settings in force.
    */
   public static final class Configuration
   {
      private volatile EndpointConfigurationManagement objEndpoints = null;

      /**
       * @return the endpoint configuration, or null if none is configured
       */
      public EndpointConfigurationManagement getEndpointConfigurationManagement()
      {
         return objEndpoints;
      }

      void setEndpointConfigurationManagement( EndpointConfigurationManagement objEndpoints )
      {
         this.objEndpoints = objEndpoints;
      }
   }
}
