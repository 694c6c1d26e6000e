/*
 * Wraps a JTidy Tidy parser that tidies HTML and hands the result back as an InputStream, a
 * serialized XML string or a DOM Document. resetProperties applies settings from jtidy.properties,
 * found through the config directory and resource path, and setEncoding sets the input and output
 * encodings. Both kinds of settings stay on the shared objTidy and apply to every later
 * cleanUpHtml and transformHtmlToXml call.
 */
package com.lanbelor.transform.tidy;

import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.generalpurpose.utils.cfg.SSysCfgImpl;
import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;

public class JTidy{
	private static final Logger sysLog = Logger.getLogger("JTidy");

    protected File configDirectory;

    private static final String ResourcePath = "com/lanbelor/ehr/base/plugin/cdatransform/jtidy";
	private static final String ConfigFile = "jtidy.properties";

    protected Tidy objTidy;

    /**
     * Leaves configDirectory null, so getConfigDirectory returns null and resetProperties only
     * logs an error for this instance.
     */
    public JTidy(){
    	objTidy = new Tidy();
    }
	
    /**
     * A null configDir falls back to the "styles" folder under the cda configuration directory,
     * the same path LogoLoader uses.
     */
    public JTidy(File configDir){

        objTidy = new Tidy();			
		if (configDir == null)
			configDirectory = new File(SSysCfgImpl.instance().getCfgDirFor("cda_CfgDir","cda").getAbsolutePath() + File.separatorChar + "styles");
		else
			configDirectory = configDir;
    }

    
    public File getConfigDirectory() {
		return configDirectory;
	}
    
	/**
	 * Opens jtidy.properties through FileUtilities.readFile with the directory, resource path and
	 * file name. The stream is closed in finally whether or not load succeeds.
	 */
	protected Properties loadProperties() throws Exception{
		
		InputStream objPropertiesStream = FileUtilities.readFile(configDirectory.getPath(), ResourcePath, ConfigFile);
		
		Properties objProperties = new Properties();
		try{
			objProperties.load(objPropertiesStream);
		}
		finally
		{
			if (objPropertiesStream != null)
				objPropertiesStream.close();
		}
		
		return objProperties;
	}

	/**
	 * Failures are logged and swallowed, leaving the Tidy configuration as it was, so callers do
	 * not get the declared exception from here.
	 */
	public void resetProperties() throws Exception{
        try{
            Properties objProps = loadProperties();
            objTidy.setConfigurationFromProps(objProps);
        }
        catch (Exception e) {
            sysLog.error("JTidy: Reading from Properties file was not successful. " , e);
        }        
    }
    
    /**
     * A null or empty name leaves both encodings unchanged; otherwise input and output use the
     * same charset.
     */
    public void setEncoding(String strCharEncoding){
        if (strCharEncoding != null && !strCharEncoding.equals(""))
        {
            objTidy.setInputEncoding(strCharEncoding);
            objTidy.setOutputEncoding(strCharEncoding);
        }
    }
    
    /**
     * Each side is checked and set on its own, so passing null or "" for one changes only the
     * other.
     */
    public void setEncoding(String strInputEncoding, String strOutputEncoding){
        if (strInputEncoding != null && !strInputEncoding.equals(""))
            objTidy.setInputEncoding(strInputEncoding);
        
        if (strOutputEncoding != null && !strOutputEncoding.equals(""))
            objTidy.setOutputEncoding(strOutputEncoding);
    }

    /**
     * Tidy writes its output into the in-memory buffer, which is handed back as a new InputStream.
     * The caller's stream is closed afterwards, even when parsing fails.
     */
    public InputStream cleanUpHtml(InputStream objHtmlInStream) throws Exception{
        ByteArrayOutputStream objOutStream = new ByteArrayOutputStream();
        try{
            sysLog.debug("cleanUpHtml: InputEncoding: " + objTidy.getInputEncoding() + " OutputEncoding: " + objTidy.getOutputEncoding());
            objTidy.parseDOM(objHtmlInStream, objOutStream);

            // The return value is computed before finally closes the buffer. Closing a
            // ByteArrayOutputStream does not affect its contents.
            return FileSystemUtil.copyOutIn(objOutStream);
        }
        finally
        {
            objHtmlInStream.close();
            objOutStream.close();
        }
    }
    
    /**
     * Parses to a DOM without Tidy's own output and serializes the Document with XmlSerializer.
     * Bytes are encoded and decoded with the platform default charset, not the configured
     * encodings. Any exception returns the input unchanged, so a null input comes back as null.
     */
    public String cleanUpHtml(String strHTMLContent) throws Exception{
    	try{
    		ByteArrayInputStream objHtmlInStream = new ByteArrayInputStream(strHTMLContent.getBytes());
    		
            sysLog.debug("transformHtmlToXml: InputEncoding: " + objTidy.getInputEncoding() + " OutputEncoding: " + objTidy.getOutputEncoding());
            Document xmlContent = objTidy.parseDOM(objHtmlInStream, null);

            ByteArrayOutputStream objOutStream = new ByteArrayOutputStream();
            new XmlSerializer().serialize(xmlContent, objOutStream);

            return new String(objOutStream.toByteArray());
    	}
    	catch(Exception e){
    		sysLog.warn("HTML clean-up wasn't successful. Return original HTML content.", e);
    		return strHTMLContent;
    	}
    }

    /**
     * Returns Tidy's DOM and closes the caller's stream in all cases; exceptions propagate to the
     * caller.
     */
    public Document transformHtmlToXml(InputStream objHtmlInStream) throws Exception{
        try{
            sysLog.debug("transformHtmlToXml: InputEncoding: " + objTidy.getInputEncoding() + " OutputEncoding: " + objTidy.getOutputEncoding());
            return objTidy.parseDOM(objHtmlInStream, null);
        }
        finally
        {
            objHtmlInStream.close();
        }
    }
}
