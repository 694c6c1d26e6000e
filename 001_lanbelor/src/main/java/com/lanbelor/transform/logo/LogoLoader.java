/*
 * Looks up a logo value for a custodian OID in a properties mapping read from the CDA
 * configuration directory. Each constructor loads the mapping once through loadLogoMapping,
 * mapLogo only reads it, and reloadLogoProperties replaces it with a fresh load.
 */
package com.lanbelor.transform.logo;

import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.Logger;

public class LogoLoader{
    private static final Logger sysLog = Logger.getLogger("LogoLoader");

    public static final String ResourcePath = "styles";
    public static final String CdaLogoMappingFile = "properties_logoMapping.xml";
    
    private Properties objLogoMapping;

    public LogoLoader(){

        objLogoMapping = loadLogoMapping(null);
    }

    public LogoLoader(File configDir){

        objLogoMapping = loadLogoMapping(configDir);
    }


    /**
     * A null configDir falls back to the "styles" folder under the cda configuration directory.
     * Any load failure is logged and gives an empty Properties, so mapLogo then returns "" for
     * every OID.
     */
    private static Properties loadLogoMapping(File configDir){
        File configDirectory = null;
        
        if (configDir == null){
            configDirectory = new File(SSysCfgImpl.instance().getCfgDirFor("cda_CfgDir","cda").getAbsolutePath() + File.separatorChar + "styles");
        }
        else
            configDirectory = configDir;

        try{
            return FileUtilities.loadProperties(configDirectory.getPath(), ResourcePath, CdaLogoMappingFile);
        } catch (Exception e) {
            sysLog.warn("Error when try to load custdian logo Map from=" + configDirectory.getAbsolutePath() + "\n Using default properties!", e);
            return new Properties();
        }
    }

	/**
	 * Returns "" when the OID has no entry, an empty entry, or an entry equal to the OID itself,
	 * and logs a warning in each of those cases.
	 */
	public String mapLogo(String strCustodianOID) throws Exception {
		String strLogo = objLogoMapping.getProperty(strCustodianOID);
		
		if (strLogo==null || strLogo.equals("") || strLogo.equals(strCustodianOID))
		{
			sysLog.warn("No logo found for custodian OID '" + strCustodianOID + "'.");
            strLogo = "";
		}
		return strLogo;
	}
    
    /**
     * The new mapping replaces the old one whole, so a failed load leaves an empty mapping rather
     * than keeping the previous one.
     */
    public void reloadLogoProperties(File configDir) throws Exception{
        synchronized(objLogoMapping)
        {
          objLogoMapping = loadLogoMapping(configDir);
        }
    }
}
