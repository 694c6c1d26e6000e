package com.lanbelor.config.interfaces.domain;

import java.util.List;

/**
 * Stands in for the configuration interfaces' list of identifier domains.
 */
public interface Domains
{
   List<? extends Domain> list();

   /**
    * @return the listed domain of this OID; a domain of this OID with no types if none is listed
    */
   default Domain domain( String strDomain )
   {
      for ( Domain objDomain : list() )
      {
         if ( objDomain.domain().equals( strDomain ) )
         {
            return objDomain;
         }
      }
      return () -> strDomain;
   }
}
