package com.lanbelor.cda.mimetype;

import com.lanbelor.cda.utilities.FileUtilities;
import com.lanbelor.translation.Translation;

import java.util.Properties;

public class MimeType
{
    //
    // Resource directory for the MIME type mapping, relative to the config file directory.
    private static final String ResourcePath = "com/lanbelor/cda/mimetype";
    private static final String ConfigMimeTypeMappingFile = "properties_mimetype.xml";

    //
    // Mime type to file extension mapping, loaded on first use
    private static Properties objMimeTypeProperties;

    public MimeType()
    {
    }

    /**
     * Determines the file extension for a given mime type.
     * @param strMimeType A mime type, that is known by the mime type mapping file (properties_mimetype.xml).
     * @return The file extension (e.g. "pdf") or an empty string, if the mime type is not known.
     * @throws Exception Thrown for invalid configuration or internal errors.
     */
    public static String getFileExtensionForMimeType(String strMimeType) throws Exception
    {
        // The mapping is loaded from the config directory on the first call only and then kept for
        // the class's lifetime, so later edits to the mapping file are not seen.
        if (objMimeTypeProperties == null)
            objMimeTypeProperties = FileUtilities.loadProperties(Translation.ConfigDirectory.getPath(), MimeType.ResourcePath, MimeType.ConfigMimeTypeMappingFile);

        String strExtension = "";

        // A null or empty mime type skips the lookup and yields "".
        if (strMimeType   != null &&
            strMimeType.equals("") == false)
        {
            // The key is lowercased, so mapping keys must be lowercase; "Application/PDF" looks up
            // "application/pdf".
            strExtension = objMimeTypeProperties.getProperty(strMimeType.toLowerCase());

            // An unknown mime type yields "" rather than null.
            if (strExtension == null)
                strExtension = "";
        }

        return strExtension;
    }
}
