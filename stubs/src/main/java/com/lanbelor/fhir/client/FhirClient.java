package com.lanbelor.fhir.client;

import ca.uhn.fhir.context.FhirContext;
import ca.uhn.fhir.rest.api.EncodingEnum;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.client.api.ServerValidationModeEnum;

import com.lanbelor.config.interfaces.WSE;

/**
 * Stands in for the FHIR client configuration (no registry serves it): a FHIR R4 server's base
 * endpoint with the encoding to talk to it, making HAPI generic clients for it.
 */
public class FhirClient
{
   private static volatile FhirContext objContext = null;

   private final WSE objEndpoint;
   private final String strId;
   private final EncodingEnum enmEncoding;
   private final boolean bolPrettyPrint;

   public FhirClient( WSE objEndpoint, String strId, EncodingEnum enmEncoding, boolean bolPrettyPrint )
   {
      this.objEndpoint = objEndpoint;
      this.strId = strId;
      this.enmEncoding = enmEncoding;
      this.bolPrettyPrint = bolPrettyPrint;
   }

   public WSE getEndpoint()
   {
      return objEndpoint;
   }

   /**
    * @return a new R4 generic client for the endpoint; it does not fetch the server's
    * CapabilityStatement first
    */
   public IGenericClient createClient()
   {
      FhirContext objCtx = context();
      IGenericClient objClient = objCtx.newRestfulGenericClient( objEndpoint.url() );
      objClient.setEncoding( enmEncoding );
      objClient.setPrettyPrint( bolPrettyPrint );
      return objClient;
   }

   private static FhirContext context()
   {
      if ( objContext == null )
      {
         synchronized ( FhirClient.class )
         {
            if ( objContext == null )
            {
               FhirContext objCtx = FhirContext.forR4();
               objCtx.getRestfulClientFactory().setServerValidationMode( ServerValidationModeEnum.NEVER );
               objContext = objCtx;
            }
         }
      }
      return objContext;
   }

   @Override
   public String toString()
   {
      return "FhirClient " + strId + " (" + objEndpoint.url() + ", " + enmEncoding + ")";
   }
}
