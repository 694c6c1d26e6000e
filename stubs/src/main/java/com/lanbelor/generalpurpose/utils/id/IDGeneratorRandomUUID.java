// Stand-in for the maker's UUID generator (com.lanbelor.generalpurpose.utils.id.IDGeneratorRandomUUID),
// not served by any registry; it uses java.util.UUID.
package com.lanbelor.generalpurpose.utils.id;

import java.util.UUID;

/**
 * Generates random (version 4) UUIDs, optionally with a prefix such as "urn:uuid:".
 */
public class IDGeneratorRandomUUID
{
   private final String strPrefix;

   public IDGeneratorRandomUUID()
   {
      this("");
   }

   public IDGeneratorRandomUUID(String strPrefix)
   {
      this.strPrefix = strPrefix;
   }

   /**
    * @return the prefix followed by a new random UUID in lower case
    */
   public String generate()
   {
      return strPrefix + UUID.randomUUID().toString();
   }
}
