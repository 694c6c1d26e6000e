// Stand-in for the maker's system configuration (com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl),
// not served by any registry: it finds configuration folders from system properties.
package com.lanbelor.generalpurpose.utils.cfg;

import java.io.File;

/**
 * Locates configuration folders. All folders lie under one configuration root, given by the system
 * property "lanbelor_CfgRoot" (default: the folder "cfg" in the working directory); a single folder
 * can be placed elsewhere with a system property of its own.
 */
public class SSysCfgImpl
{
   /**
    * system property naming the configuration root
    */
   public static final String CfgRootProperty = "lanbelor_CfgRoot";

   /**
    * configuration root when the system property is not set
    */
   public static final String DefaultCfgRoot = "cfg";

   private static final SSysCfgImpl objInstance = new SSysCfgImpl();

   private SSysCfgImpl()
   {
   }

   public static SSysCfgImpl instance()
   {
      return objInstance;
   }

   /**
    * Returns the configuration folder named by the system property strKey, else the folder
    * strDefaultName under the configuration root. The folder need not exist.
    *
    * @param strKey system property that may name the folder
    * @param strDefaultName name of the folder under the configuration root
    * @return the folder
    */
   public File getCfgDirFor(String strKey, String strDefaultName)
   {
      String strDir = System.getProperty(strKey);
      if (strDir != null && !strDir.trim().isEmpty())
         return new File(strDir.trim());
      return new File(System.getProperty(CfgRootProperty, DefaultCfgRoot), strDefaultName);
   }
}
