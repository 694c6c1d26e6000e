package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * Multimedia - This object contains encoded content with its media type and encoding.<br>
 * 
 */
public class Multimedia implements Serializable
{
	private static final long serialVersionUID = 7994783273521027148L;

	private String strMediaType;
	private String strEncoding;
	private String strEncodedContent;

	/**
	 * Default constructor will initialize the mediaType, encoding and encodedContent strings.
	 */
	public Multimedia()
	{
		// Empty strings rather than null, so toString reports a content length of 0.
		this.strMediaType = "";
		this.strEncoding = "";
		this.strEncodedContent = "";
	}

	/**
	 * Constructor with values will initialize the mediaType, encoding and encodedContent strings with specified values.
	 * 
	 * @param strEncodedContent
	 * @param strMediaType
	 * @param strEncoding
	 */
	public Multimedia(String strEncodedContent, String strMediaType, String strEncoding)
	{
		// Parameters come in the order content, media type, encoding, which differs from the field
		// order. All three are strings, so swapped arguments still compile.
		this.strMediaType = strMediaType;
		this.strEncoding = strEncoding;
		this.strEncodedContent = strEncodedContent;
	}

	/**
	 * Gets the media type.
	 * 
	 * @return string strMediaType
	 */
	public String getMediaType()
	{
		return strMediaType;
	}

	/**
	 * Sets the media type.
	 * 
	 * @param mediaType strMediaType
	 */
	public void setMediaType(String strMediaType)
	{
		this.strMediaType = strMediaType;
	}

	/**
	 * Gets the character encoding.
	 * 
	 * @return Encoding of strEncoding
	 */
	public String getEncoding()
	{
		return strEncoding;
	}

	/**
	 * Sets the character encoding.
	 * 
	 * @param Encoding of strEncoding
	 */
	public void setEncoding(String strEncoding)
	{
		this.strEncoding = strEncoding;
	}

	/**
	 * Get the content encoded by the character encoding.
	 * 
	 * @return String encoded content (for example base64 encoded)
	 */
	public String getEncodedContent()
	{
		return strEncodedContent;
	}

	/**
	 * Set the content encoded by the character encoding.
	 * 
	 * @param String encoded content (for example base64 encoded)
	 */
	public void setEncodedContent(String strEncodedContent)
	{
		this.strEncodedContent = strEncodedContent;
	}

	/**
	 * Return a string in a formated view.
	 * 
	 */
	@Override
	public String toString()
	{
		// Only the length of the content is printed, never the content itself; null content prints
		// "NULL".
		return "Multimedia: \n    * MediaType: " + this.strMediaType + 
		                 "\n    * Encoding: " + this.strEncoding +
		                 "\n    * EncodedContent Length: " + (this.strEncodedContent != null ? this.strEncodedContent.length() : "NULL");
	}

	@Override
	public Multimedia clone() {
		// The new object shares the same String instances. Strings are immutable, so a setter on
		// either copy does not affect the other.
		return new Multimedia(strEncodedContent, strMediaType, strEncoding);
	}

}
