package com.lanbelor.config.interfaces.domain;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the configuration interfaces' identifier domain: an assigning authority OID.
 */
public interface Domain
{
   /**
    * The roles a domain has for the patient's identifiers.
    */
   enum DomainType
   {
      XDS, PI, HC_ID, LG_ID
   }

   String domain();

   /**
    * @return the domain's types; a domain given by its OID alone has none
    */
   default List<DomainType> types()
   {
      return Collections.emptyList();
   }
}
