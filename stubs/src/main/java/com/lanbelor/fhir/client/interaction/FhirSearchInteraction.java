package com.lanbelor.fhir.client.interaction;

import java.util.List;

import org.hl7.fhir.instance.model.api.IBaseBundle;
import org.hl7.fhir.instance.model.api.IBaseResource;

import ca.uhn.fhir.model.api.Include;
import ca.uhn.fhir.rest.api.SortSpec;
import ca.uhn.fhir.rest.client.api.IGenericClient;
import ca.uhn.fhir.rest.gclient.ICriterion;
import ca.uhn.fhir.rest.gclient.IQuery;

/**
 * Stands in for the FHIR client library's search interaction: a FHIR search for one resource type.
 */
public final class FhirSearchInteraction
{
   private FhirSearchInteraction()
   {
   }

   /**
    * @param listWhere the search criteria, all of which must hold
    * @param listIncludes Include entries (_include); null or empty for none
    * @param listSorts SortSpec entries (_sort); null or empty for none
    * @return the searchset bundle
    */
   public static IBaseBundle searchForResoures( IGenericClient objClient, Class<? extends IBaseResource> objType, List<ICriterion> listWhere, List<?> listIncludes,
      List<?> listSorts, Class<? extends IBaseBundle> objReturnType )
   {
      IQuery<IBaseBundle> objQuery = objClient.search().forResource( objType );
      for ( ICriterion<?> objCriterion : listWhere )
      {
         objQuery = objQuery.and( objCriterion );
      }
      if ( listIncludes != null )
      {
         for ( Object objInclude : listIncludes )
         {
            objQuery = objQuery.include( (Include)objInclude );
         }
      }
      if ( listSorts != null )
      {
         for ( Object objSort : listSorts )
         {
            objQuery = objQuery.sort( (SortSpec)objSort );
         }
      }
      return objQuery.returnBundle( objReturnType ).execute();
   }
}
