// Stand-in for the maker's byte array helper (com.lanbelor.generalpurpose.utils.bytes.Bytes), not
// served by any registry.
package com.lanbelor.generalpurpose.utils.bytes;

/**
 * Searches in byte arrays.
 */
public class Bytes
{
   /**
    * Finds a pattern in data with the Knuth-Morris-Pratt search.
    *
    * @param byteData data searched
    * @param bytePattern pattern searched for
    * @param intFrom index of data the search starts at
    * @return index of the first occurrence at or after intFrom, or -1 if there is none
    */
   public static int indexOfKPM(byte[] byteData, byte[] bytePattern, int intFrom)
   {
      int intStart = Math.max(intFrom, 0);
      if (bytePattern.length == 0)
         return (intStart <= byteData.length) ? intStart : -1;
      // failure function: length of the longest proper prefix of pattern[0..i] that is also its suffix
      int[] intFailure = new int[bytePattern.length];
      int k = 0;
      for (int i = 1; i < bytePattern.length; i++)
      {
         while (k > 0 && bytePattern[k] != bytePattern[i])
            k = intFailure[k - 1];
         if (bytePattern[k] == bytePattern[i])
            k++;
         intFailure[i] = k;
      }
      int j = 0;
      for (int i = intStart; i < byteData.length; i++)
      {
         while (j > 0 && bytePattern[j] != byteData[i])
            j = intFailure[j - 1];
         if (bytePattern[j] == byteData[i])
            j++;
         if (j == bytePattern.length)
            return i - bytePattern.length + 1;
      }
      return -1;
   }
}
