package com.lanbelor.generalpurpose.utils.bytes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The search the MHD viewer uses to tell CDA and XDW documents from other bytes.
 */
class BytesTest
{
   @Test
   void findsFirstOccurrenceFromOffset()
   {
      byte[] byteData = "aaabaabaaab".getBytes();
      assertEquals(1, Bytes.indexOfKPM(byteData, "aab".getBytes(), 0));
      assertEquals(4, Bytes.indexOfKPM(byteData, "aab".getBytes(), 2));
      assertEquals(8, Bytes.indexOfKPM(byteData, "aab".getBytes(), 5));
      assertEquals(-1, Bytes.indexOfKPM(byteData, "aab".getBytes(), 9));
      assertEquals(-1, Bytes.indexOfKPM("<ClinicalDocumen".getBytes(), "ClinicalDocument".getBytes(), 0));
   }
}
