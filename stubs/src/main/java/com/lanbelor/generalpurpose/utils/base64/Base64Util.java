// Stand-in for the maker's Base64 helper (com.lanbelor.generalpurpose.utils.base64.Base64Util), not
// served by any registry; it uses java.util.Base64.
package com.lanbelor.generalpurpose.utils.base64;

import java.util.Base64;

/**
 * Base64 encoding and decoding.
 */
public class Base64Util
{
   /**
    * @return the bytes as Base64 text, on one line
    */
   public static String encodeB64(byte[] byteData)
   {
      return Base64.getEncoder().encodeToString(byteData);
   }

   /**
    * Decodes Base64 text; line breaks and other characters outside the alphabet (as in XML content)
    * are skipped.
    */
   public static byte[] decodeB64ToByteA(String strB64)
   {
      return Base64.getMimeDecoder().decode(strB64);
   }
}
