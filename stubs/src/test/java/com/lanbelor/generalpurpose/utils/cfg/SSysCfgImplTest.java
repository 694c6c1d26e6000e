package com.lanbelor.generalpurpose.utils.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Where the CDA tools look for their configuration folder.
 */
class SSysCfgImplTest
{
   @Test
   void ownPropertyElseNameUnderRoot()
   {
      System.clearProperty("test_CfgDir");
      System.setProperty(SSysCfgImpl.CfgRootProperty, "/tmp/root");
      try
      {
         assertEquals(new File("/tmp/root", "cda"), SSysCfgImpl.instance().getCfgDirFor("test_CfgDir", "cda"));
         System.clearProperty(SSysCfgImpl.CfgRootProperty);
         assertEquals(new File("cfg", "cda"), SSysCfgImpl.instance().getCfgDirFor("test_CfgDir", "cda"));
         System.setProperty("test_CfgDir", "/opt/cda");
         assertEquals(new File("/opt/cda"), SSysCfgImpl.instance().getCfgDirFor("test_CfgDir", "cda"));
      }
      finally
      {
         System.clearProperty("test_CfgDir");
         System.clearProperty(SSysCfgImpl.CfgRootProperty);
      }
   }
}
