package com.lanbelor.xds.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The OID check CdaUtilities.isValidUID rests on, and OIDs generated for CDA ids.
 */
class OIDFactoryTest
{
   @Test
   void checksOidSyntaxOnly()
   {
      OIDFactory objFactory = OIDFactory.getInstance();
      assertTrue(objFactory.isValidOID("1.2.40.0.34.11"));
      assertTrue(objFactory.isValidOID("3.1.2"));
      for (String strBad : new String[] { "1", "1.02", "1..2", "1.2.", ".1.2", "1.2a", "urn:oid:1.2", "", null })
         assertFalse(objFactory.isValidOID(strBad), String.valueOf(strBad));
   }

   @Test
   void newOidsAreValidAndDistinct()
   {
      String strOID = OIDFactory.getInstance().newOID();
      assertTrue(strOID.startsWith("2.25.") && OIDFactory.getInstance().isValidOID(strOID), strOID);
      assertNotEquals(strOID, OIDFactory.getInstance().newOID());
   }
}
