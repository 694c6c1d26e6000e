package com.lanbelor.susi.http.hapi.provider;

import java.util.List;

import org.hl7.fhir.instance.model.api.IBaseResource;

import ca.uhn.fhir.rest.server.SimpleBundleProvider;

/**
 * Stands in for the service framework's bundle provider of one page of a search: the resources
 * given are already the requested page, the total is what the back end reported, and the page
 * offset and size make HAPI write "_offset" paging links.
 */
public class SpiritBundleProvider extends SimpleBundleProvider
{
   private final List<IBaseResource> listPage;

   /**
    * @param strTotalCount total number of results; null for the size of the page
    * @param strStartIndex offset of the page; null for 0
    * @param strMaxResults page size; null for the size of the page
    */
   public SpiritBundleProvider( List<IBaseResource> listPage, String strTotalCount, String strStartIndex, String strMaxResults )
   {
      super( listPage );
      this.listPage = listPage;
      setSize( strTotalCount == null ? listPage.size() : Integer.parseInt( strTotalCount ) );
      setCurrentPageOffset( strStartIndex == null ? 0 : Integer.parseInt( strStartIndex ) );
      setCurrentPageSize( strMaxResults == null ? listPage.size() : Integer.parseInt( strMaxResults ) );
   }

   public SpiritBundleProvider( List<IBaseResource> listPage, String strTotalCount )
   {
      this( listPage, strTotalCount, null, null );
   }

   /**
    * @return the whole page, whatever range HAPI asks for
    */
   @Override
   public List<IBaseResource> getResources( int intFromIndex, int intToIndex )
   {
      return listPage;
   }
}
