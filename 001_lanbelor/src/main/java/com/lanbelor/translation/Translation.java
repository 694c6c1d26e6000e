/*
 * Translates UI labels into a requested language from per-language properties files, and maps
 * locale, language and country codes through two further mapping files. Language files are loaded
 * on first use and cached in objLanguageMap under the lower-cased code. The country-code and
 * locale maps are loaded once when the class initializes. translateLabel, translateLabelsInHTML
 * and addLabelEntry follow the same path: look in the cache, load on a miss, then cache the
 * result. reloadLanguageProperties empties the cache and rereads both mapping files.
 */
package com.lanbelor.translation;

import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Translation{
	private static final Logger sysLog = Logger.getLogger("Translation");

	/**
	 * Computed during class initialization. Static fields initialize in textual order, and this
	 * one is declared before the two mapping fields below, so it is already set when their loaders
	 * run.
	 */
	public static final File ConfigDirectory = new File(SSysCfgImpl.instance().getCfgDirFor("cda_CfgDir","cda").getAbsolutePath() + File.separatorChar + "language");
    
    public static final String ResourcePath = "com/lanbelor/translation/resources";
    public static final String ConfigCountryCodeMappingFile = "properties_countryCodeMapping.xml";
	public static final String ConfigLocaleMappingFile = "properties_localeMapping.xml";
	public static final String ConfigEpsosLabelMappingFile = "properties_epsosLabelMapping.xml";
	
	
	/**
	 * Cache of loaded language Properties, keyed by lower-cased language code or locale. Every
	 * read, put and clear is synchronized on the map itself.
	 */
	private static HashMap<String, Properties> objLanguageMap = new HashMap<String, Properties>();
	/**
	 * Volatile, so readers in other threads see a mapping replaced by reloadLanguageProperties
	 * without taking a lock.
	 */
	private static volatile Properties objCountryCodeMapping = loadCountryCodeMapping();
	private static volatile Properties objLocaleMapping = loadLocaleMapping();

	/**
	 * Returns null when the code has not been loaded yet, and callers take that as the signal to
	 * load it.
	 */
	private static Properties getCachedLanguage(String strLanguageCode){
		synchronized (objLanguageMap) {
			return objLanguageMap.get(strLanguageCode);
		}
	}

	/**
	 * Adds or overwrites a label in the cached language, loading that language first if needed.
	 * The entry lives only in memory until reloadLanguageProperties clears the cache. A null or
	 * empty key or value throws. A language that cannot be loaded prints the stack trace and
	 * returns false.
	 */
	public static boolean addLabelEntry(String strLanguageCode, String strLabelKey,
			String strLabelValue) throws Exception
	{
		if (strLabelKey==null || strLabelKey.equals("") ||
				strLabelValue==null || strLabelValue.equals(""))
		{
			throw new Exception("The key and value for the label entry must not be NULL.");
		}
		
		// Lower-casing matches the cache key that the other lookup methods use.
		strLanguageCode = (strLanguageCode!=null) ? strLanguageCode.toLowerCase() : "";
		
		Properties objLanguageProperties = getCachedLanguage(strLanguageCode);
		
		if (objLanguageProperties==null){
			try{
				objLanguageProperties = loadLanguage(strLanguageCode);
				
				if (objLanguageProperties==null)
    				throw new Exception("Cannot load LanguageProperty for languageCode '" + strLanguageCode + "'.");
                
    			synchronized (objLanguageMap) {
    				objLanguageMap.put(strLanguageCode, objLanguageProperties);
				}
            }
            catch (Exception e) {
                e.printStackTrace();
                
                return false;
            }
		}
		
		objLanguageProperties.setProperty(strLabelKey, strLabelValue);
		
		return true;
	}
	
	
    
    /**
     * Replaces each [|[|key|]|] marker in the HTML with that key's translation. If the language
     * cannot be loaded, the stack trace is printed and the HTML is returned untouched.
     */
    public static String translateLabelsInHTML(String strHTML, String strTranslationLanguage) throws Exception{
                
        if (strHTML==null){
            throw new Exception("HTML content is null. Cannot translate labels.");
        }
        
        strTranslationLanguage = (strTranslationLanguage!=null) ? strTranslationLanguage.toLowerCase() : "";
                
        Properties objLanguageProperties = getCachedLanguage(strTranslationLanguage);
                
        if (objLanguageProperties==null){
            try{
                objLanguageProperties = loadLanguage(strTranslationLanguage);
                                
                synchronized (objLanguageMap) {
                    objLanguageMap.put(strTranslationLanguage, objLanguageProperties);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                
                return strHTML;
            }
        }
                
        boolean bolFinished = false;
        String strStartTag = "[|[|";
        String strEndTag = "|]|]";
        int intStartTagIndex = -1;
        int intEndTagIndex = -1;
        String strKey = "";
        String strValue = "";
                
        // Each pass handles the first remaining marker and replaces all copies of it, so the loop
        // ends once no start marker is left. Example: with no entry for cda.name, "Hi
        // [|[|cda.name|]|]" becomes "Hi name".
        while (!bolFinished){
            intStartTagIndex = strHTML.indexOf(strStartTag);
                        
            if (intStartTagIndex>-1){
                // The end marker is searched from the start marker onward, so the key is the text
                // between the two markers.
                intEndTagIndex = strHTML.indexOf(strEndTag, intStartTagIndex);
                                
                strKey = strHTML.substring(intStartTagIndex+strStartTag.length(), intEndTagIndex);
                                
                strValue = objLanguageProperties.getProperty(strKey);
                                
                // A missing, empty or self-mapped value falls back to the key with every "cda."
                // removed.
                if (strValue==null || strValue.equals("") || strValue.equals(strKey))
                	strValue = strKey.replace("cda.","");
                                
                // literal replacement, so keys and values may contain regex characters
                strHTML = strHTML.replace(strStartTag + strKey + strEndTag, strValue);
            }
            else{
                bolFinished = true;
            }
        }
		
        return strHTML;
    }
	
	/**
	 * Only checks the cache, and the code is neither lower-cased nor loaded first. A language that
	 * no other method has used yet therefore reports false, even if its file exists.
	 */
	public static boolean isLanguageConfigured(String strLanguage) throws Exception{
		Properties objLanguageProperties = getCachedLanguage(strLanguage);
		
		if (objLanguageProperties==null){
			sysLog.info("isLanguageConfigured: No language properties found for language '" + strLanguage + "'.");
			return false;
		}
		else{
			sysLog.info("isLanguageConfigured: Language properties found for language '" + strLanguage + "'.");
			return true;
		}
	}
	
	/**
	 * Returns "" for a null or empty key. Returns the key itself when the language cannot be
	 * loaded or has no usable value for that key.
	 */
	public static String translateLabel(String strLabelKey, String strTranslationLanguage) throws Exception{
		if (strLabelKey == null || strLabelKey.equals("")){
			sysLog.error("Key is null or empty. Unable to provide translation.");
			return "";
		}
		
		strTranslationLanguage = (strTranslationLanguage!=null) ? strTranslationLanguage.toLowerCase() : "";
		
		Properties objLanguageProperties = getCachedLanguage(strTranslationLanguage);
		
		if (objLanguageProperties==null){
			try{
				objLanguageProperties = loadLanguage(strTranslationLanguage);
                
                if (objLanguageProperties==null)
    				throw new Exception("No Properties file found for language '" + strTranslationLanguage + "'.");
                
				synchronized (objLanguageMap) {
					objLanguageMap.put(strTranslationLanguage, objLanguageProperties);
				}
            }
            catch (Exception e) {
				sysLog.error("No translation for language '" + strTranslationLanguage + "' found (key='" + strLabelKey + "').", e);
                
                return strLabelKey;
            }
		}
		
		String strTranslatedValue = objLanguageProperties.getProperty(strLabelKey);
		
		// A value equal to the key is treated the same as a missing one.
		if (strTranslatedValue==null || strTranslatedValue.equals("") || strTranslatedValue.equals(strLabelKey)){
			sysLog.error("No value found for key '" + strLabelKey + "' and language '" + strTranslationLanguage + "'.");
			strTranslatedValue = strLabelKey;
		}
		
		return strTranslatedValue;
	}
	
	/**
	 * Takes the first two characters, so "de-AT" or "de_AT" gives "de". Null, empty or
	 * one-character input gives null.
	 */
	public static String getLanguageFromLocale(String strLocale) throws Exception{
		sysLog.debug("getLanguageFromLocale: Locale=" + strLocale);
		
		if (strLocale!=null && !strLocale.equals("")){
			
			if (strLocale.length()>=2){
				String strLangaugeCode = strLocale.substring(0,2);
				sysLog.debug("getLanguageFromLocale: LanguageCode=" + strLangaugeCode);
			
				return strLangaugeCode;
			}
			else if (strLocale.length()==2){
				sysLog.debug("getLanguageFromLocale: LanguageCode/Locale=" + strLocale);
				return strLocale;
			}
			else{
				return null;
			}
		}
		else{
			return null;
		}
	}
	
	/**
	 * Takes the two characters after the last separator, so "de_AT" gives "AT" and "en-GB" gives
	 * "GB". Underscore is tried first, and hyphen only when there is no underscore. Null, empty or
	 * separator-free input gives "".
	 */
	public static String getCountryFromLocale(String strLocale) {
	
        String strCountry = "";
		try{
	        if (strLocale == null || strLocale.equals("")){
				sysLog.debug("getCountryFromLocale: There is NO locale set. Not able to read Country.");
	            return "";
	        }
        
        	// If fewer than two characters follow the separator, substring throws; the catch logs
        	// it and "" is returned.
        	int intIndex = strLocale.lastIndexOf("_");
        	if (intIndex > -1)
            	strCountry = strLocale.substring(intIndex+1,intIndex+3);
        	else{
	            intIndex = strLocale.lastIndexOf("-");
                if (intIndex > -1)
			        strCountry = strLocale.substring(intIndex+1,intIndex+3);
        	}
		}
		catch (Exception e) {
			sysLog.error("getCountryFromLocale: Error when try to read Country out of Locale '" + strLocale + "'.", e);
		}
		
        return strCountry;
	}
    
    /**
     * Builds language-hyphen-country and replaces the country with its entry from the country-code
     * map when a distinct one exists. Example: country "AUT" and language "de" give "de-AT" if the
     * map holds AUT=AT, otherwise "de-AUT". An empty language defers to the one-argument overload.
     */
    public static String mapLocale(String strCountryCode, String strLanguageCode) throws Exception{
        if (strLanguageCode == null || strLanguageCode.equals(""))
            return mapLocale(strCountryCode);

        String strLocale = strLanguageCode + "-" + strCountryCode;
        
        String strMappedCountryCode = objCountryCodeMapping.getProperty(strCountryCode);
        
        if (strMappedCountryCode==null || strMappedCountryCode.equals("") || strMappedCountryCode.equals(strCountryCode)){
            sysLog.error("No countryCode mapping value found for countryCode '" + strCountryCode + "'. Return default locale '" + strLocale + "'."); 
        }
        else{
            strLocale = strLanguageCode + "-" + strMappedCountryCode;
        }
        
        return strLocale;
    }

	/**
	 * Returns the locale-map value for the country as it is. When that value is missing, empty or
	 * equal to the country, an error is logged but the value is still returned, and it may be
	 * null.
	 */
	public static String mapLocale(String strCountryCode) throws Exception{

		String strLocale = objLocaleMapping.getProperty(strCountryCode);
		
		if (strLocale==null || strLocale.equals("") || strLocale.equals(strCountryCode)){
			sysLog.error("No locale value found for countryCode '" + strCountryCode + "'."); 
		}
    	
    	return strLocale;
	}

	/**
	 * Any two-character code passes through unchanged. Other codes are looked up in the
	 * country-code map and returned unchanged when no distinct mapping exists.
	 */
	public static String mapCountry(String strCountryCode) throws Exception{
        if (strCountryCode !=null && strCountryCode.length() == 2)
            return strCountryCode;
        
        String strMappedCountryCode = objCountryCodeMapping.getProperty(strCountryCode);
        
        if (strMappedCountryCode==null || strMappedCountryCode.equals("") || strMappedCountryCode.equals(strCountryCode)){
        
            sysLog.error("Cannot map CountryCode with 3 characters '" + strCountryCode + "' to CountryCode with 2 characters."); 
            return strCountryCode;
        }
        else
            return strMappedCountryCode;
	}
    
    
    private static Properties loadCountryCodeMapping(){
        try{
            return FileUtilities.loadProperties(ConfigDirectory.getPath(), ResourcePath, ConfigCountryCodeMappingFile);
        }
        catch (Exception e) {
            sysLog.error("Error when try to load CountryCode Map.", e);
            return new Properties();
        }
    }
    
    private static Properties loadLocaleMapping(){
        try{
        	return FileUtilities.loadProperties(ConfigDirectory.getPath(), ResourcePath, ConfigLocaleMappingFile);
        } catch (Exception e) {
            sysLog.error("Error when try to load Locale Map.", e);
            return new Properties();
        }
    }

	/**
	 * Loads properties_<code>.xml. If that fails and the code is longer than two characters, it
	 * retries once with the first two characters, so "de-at" falls back to properties_de.xml.
	 * Otherwise the failure becomes an exception naming the code.
	 */
	public static Properties loadLanguage(String strLanguageCode) throws Exception{
		try{
			strLanguageCode = (strLanguageCode!=null) ? strLanguageCode.toLowerCase() : "";
			
			String strLanguageFile = "properties_" + strLanguageCode + ".xml";
			return FileUtilities.loadProperties(ConfigDirectory.getPath(), ResourcePath, strLanguageFile);
		}
		catch (Exception e) {
			if (strLanguageCode.length()>2){
				strLanguageCode = getLanguageFromLocale(strLanguageCode);
				return loadLanguage(strLanguageCode);
			}
			else
			{
				throw new Exception("No language file for language '" + strLanguageCode + "' available.");
			}
		}
	}
	
	/**
	 * The cache is cleared first so that later lookups reload language files. Each mapping is then
	 * replaced whole, and a load failure leaves an empty map.
	 */
	public static void reloadLanguageProperties() throws Exception{
		synchronized(objLanguageMap)
		{
			objLanguageMap.clear();
		}
        
		synchronized(Translation.class)
		{
			objCountryCodeMapping = loadCountryCodeMapping();
		}
        
		synchronized(Translation.class)
		{
			objLocaleMapping = loadLocaleMapping();
		}
	}
	
}
