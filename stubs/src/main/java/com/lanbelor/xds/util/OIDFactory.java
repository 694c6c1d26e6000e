// Stand-in for the maker's OID factory (com.lanbelor.xds.util.OIDFactory), not served by any registry:
// new OIDs are UUID-derived OIDs under the root 2.25 (ISO/IEC 9834-8), so no registered root is needed.
package com.lanbelor.xds.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Creates and checks OIDs.
 */
public class OIDFactory
{
   /**
    * root of the generated OIDs
    */
   private static final String OIDRoot = "2.25";

   /**
    * OID syntax: at least two numeric arcs separated by dots, no arc with a leading zero
    */
   private static final Pattern oidPattern = Pattern.compile("(0|[1-9][0-9]*)(\\.(0|[1-9][0-9]*))+");

   private static final OIDFactory objInstance = new OIDFactory();

   private OIDFactory()
   {
   }

   public static OIDFactory getInstance()
   {
      return objInstance;
   }

   /**
    * @return a new OID: the root followed by a random UUID as one decimal arc
    */
   public String newOID()
   {
      UUID objUuid = UUID.randomUUID();
      byte[] byteUuid = ByteBuffer.allocate(16).putLong(objUuid.getMostSignificantBits())
            .putLong(objUuid.getLeastSignificantBits()).array();
      return OIDRoot + "." + new BigInteger(1, byteUuid).toString();
   }

   /**
    * Checks the OID syntax only; the first arc is not limited to 0, 1 or 2 here.
    *
    * @return true if strOID is a syntactically valid OID
    */
   public boolean isValidOID(String strOID)
   {
      return strOID != null && oidPattern.matcher(strOID).matches();
   }
}
