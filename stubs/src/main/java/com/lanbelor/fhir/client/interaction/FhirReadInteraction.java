package com.lanbelor.fhir.client.interaction;

import org.hl7.fhir.instance.model.api.IBaseResource;

import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.server.exceptions.ResourceNotFoundException;

/**
 * Stands in for the FHIR client library's read interaction: reads one resource by its id.
 */
public final class FhirReadInteraction
{
   private FhirReadInteraction()
   {
   }

   /**
    * @param strId the logical id, or "Type/id"
    * @return the resource; null if the server has none of that id (HTTP 404)
    */
   public static IBaseResource readById( IGenericClient objClient, Class<? extends IBaseResource> objType, String strId )
   {
      try
      {
         return objClient.read().resource( objType ).withId( strId ).execute();
      }
      catch ( ResourceNotFoundException e )
      {
         return null;
      }
   }
}
