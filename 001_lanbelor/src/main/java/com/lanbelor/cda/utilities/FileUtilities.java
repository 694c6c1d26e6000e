package com.lanbelor.cda.utilities;

import com.lanbelor.generalpurpose.utils.filesystem.FileSystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resolves files from the file system, falling back to a classpath resource with the same file
 * name.
 */
public class FileUtilities
{

    /**
     * logger for this class
     */
    private static final Logger sysLog = LogManager.getLogger("FileUtilities");

    /**
     * Combines a path and filename. If the path ends already with a file
     * separator it won't generate a directory tree like path//filename.
     *
     * @param strPath Directory where the file should be located
     * @param strFilename Name of the file
     * @return String of the complete filename with complete path
     * @throws java.lang.Exception
     */
    public static String combine(String strPath, String strFilename)
        throws Exception
    {
        // Uses the platform separator. A null path throws a NullPointerException.
        if (strPath.endsWith(File.separator)) {
            return strPath + strFilename;
        } else {
            return strPath + File.separator + strFilename;
        }
    }

    /**
     * Combines a resource path and filename. If the path ends already with a file
     * separator it won't generate a directory tree like path//filename.
     *
     * @param strPath Directory where the file should be located
     * @param strFilename Name of the file
     * @return String of the complete filename with complete path
     * @throws java.lang.Exception
     */
    public static String combineResource(String strPath, String strFilename)
        throws Exception
    {
        // Resource names always use '/', whatever the platform separator is.
        if (strPath.endsWith("/")) {
            return strPath + strFilename;
        } else {
            return strPath + "/" + strFilename;
        }
    }

    /**
     * Reads a file from the given system path. If the filename can't be found it will raise an error.
     *
     * @param strPath directory name of the file
     * @param strResourcePath path within a filename where the resource can be found while it cannot be found in the given system path
     * @param strFilename name of the file
     * @return returns an inputstream of the file
     * @throws java.lang.Exception
     */
    public static InputStream readFile(String strPath, String strResourcePath, String strFilename)
        throws Exception
    {
        // The same file name is used for both the file-system and the resource lookup.
        String strFilePath = combine(strPath, strFilename);
        String strResource = combineResource(strResourcePath, strFilename);
        return readFile(new File(strFilePath), strResource);
    }

    public static InputStream readFile(String strFilePath, String strResource)
        throws Exception
    {
        return readFile(new File(strFilePath), strResource);
    }

    public static InputStream readFile(File objFile, String strResource)
        throws Exception
    {
        InputStream objInStream = null;
        // The file system takes precedence, and the resource is read only when the file does not
        // exist. The caller owns the returned stream and must close it.
        if (objFile.exists() == false) {
            sysLog.debug("No file '" + objFile.getAbsoluteFile() + "' is available. Read file from resource '" + strResource + "'.");
            objInStream = FileSystemUtil.streamFromResource(strResource);
        } else {
            objInStream = new FileInputStream(objFile);
        }
        // Only the resource branch can leave this null. Failing to find either source is reported
        // as an IOException.
        if (objInStream == null) {
            throw new IOException("Neither file '" + objFile.getAbsoluteFile() + "' nor resource '" + strResource + "' are available.");
        }
        return objInStream;
    }

    public static Properties loadProperties(String strPath, String strResourcePath, String strFilename)
        throws Exception
    {
        String strFilePath = combine(strPath, strFilename);
        String strResource = combineResource(strResourcePath, strFilename);
        return loadProperties(strFilePath, strResource);
    }

    public static Properties loadProperties(String strPropertiesFile, String strResource)
        throws Exception
    {
        InputStream objPropertiesStream = readFile(strPropertiesFile, strResource);
        Properties objProperties = new Properties();
        // The file must be in the XML properties format. Properties.loadFromXML closes the stream
        // after reading it.
        objProperties.loadFromXML(objPropertiesStream);
        return objProperties;
    }
}
