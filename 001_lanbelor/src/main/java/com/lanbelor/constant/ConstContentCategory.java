package com.lanbelor.constant;

/**
 * Header ContentCategory.
 * Namespaces of the XML Schema types and the MIME types used as content categories.
 */
public class ConstContentCategory 
{
	// http://www.w3.org/2001/XMLSchema
	public static final String XMLType = "http://www.w3.org/2001/XMLSchema";
	// http://www.iana.org/assignments/media-types/
	public static final String MIMEType = "http://www.iana.org/assignments/media-types/";
}
