package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * This object contains the NonXmlBody structure of a CDA Document.<br>
 * 
 */
public class NonXmlBody implements Serializable
{
	private static final long serialVersionUID = -5244620963210681377L;

	private String strClassCode;
	private String strMoodCode;
	private Multimedia objMultimedia;

	/**
	 * Default constructor will initialize nonXmlBody classCode, nonXmlBody moodCode and nonXmlBody multimedia.
	 */
	public NonXmlBody()
	{
		this.strClassCode = "";
		this.strMoodCode = "";
		// The default body holds an empty Multimedia rather than null, so getObjMultimedia and
		// toString can use it right away.
		this.objMultimedia = new Multimedia();
	}

	/**
	 * Constructor with values will initialize the following variables with the parameters:<br>
	 * nonXmlBody classCode, nonXmlBody moodCode and nonXmlBody multimedia.
	 * 
	 * @param strClassCode
	 * @param strMoodCode
	 * @param objMultimedia
	 */
	public NonXmlBody(String strClassCode, String strMoodCode, Multimedia objMultimedia)
	{
		this.strClassCode = strClassCode;
		this.strMoodCode = strMoodCode;
		this.objMultimedia = objMultimedia;
	}

	/**
	 * Constructor with values will initialize the following variables with the parameter strings:<br>
	 * nonXmlBody classCode, nonXmlBody moodCode, nonXmlBody multimedia.media type, nonXmlBody multimedia.encoding and nonXmlBody multimedia.encoded
	 * content.
	 * 
	 * @param strClassCode
	 * @param strMoodCode
	 * @param strMediaType
	 * @param strEncoding
	 * @param strEncodedContent
	 */
	public NonXmlBody(String strClassCode, String strMoodCode, String strMediaType, String strEncoding, String strEncodedContent)
	{
		this.strClassCode = strClassCode;
		this.strMoodCode = strMoodCode;
		// Arguments are reordered here because the Multimedia constructor takes the content first,
		// then media type and encoding.
		this.objMultimedia = new Multimedia(strEncodedContent, strMediaType, strEncoding);
	}

	public String getStrClassCode()
	{
		return this.strClassCode;
	}

	public void setStrClassCode(String strClassCode)
	{
		this.strClassCode = strClassCode;
	}

	public String getStrMoodCode()
	{
		return this.strMoodCode;
	}

	public void setStrMoodCode(String strMoodCode)
	{
		this.strMoodCode = strMoodCode;
	}

	public Multimedia getObjMultimedia()
	{
		return this.objMultimedia;
	}

	public void setObjMultimedia(Multimedia objMultimedia)
	{
		this.objMultimedia = objMultimedia;
	}
	
	/**
	 * Checks if the object has a value.
	 * 
	 * @return true if object has a value, else false.
	 */
	public boolean hasValue() throws Exception
	{
		
		// Any non-null multimedia counts as a value, even one whose strings are all empty, so a
		// default-constructed body returns true.
		if((this.strMoodCode != null && !this.strMoodCode.equals("")) ||
				(this.strClassCode != null && !this.strClassCode.equals("")) ||
				this.objMultimedia != null
		)
			return true;
		
		return false;
	}

	/**
	 * Returns the NonXmlBody object in a formated view.
	 * 
	 * @return strNonXmlBody
	 */
	@Override
	public String toString()
	{

		// Multimedia's own toString adds its media type, encoding and content length, never the
		// content.
		String strNonXmlBody = "NonXmlBody [ClassCode=" + this.strClassCode + ", MoodCode=" + this.strMoodCode + ", " + "Multimedia="
				+ String.valueOf(this.objMultimedia);

		return strNonXmlBody;
	}

}
