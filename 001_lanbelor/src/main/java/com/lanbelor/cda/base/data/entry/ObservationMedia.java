package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.Multimedia;

import java.io.Serializable;

/**
 * Holds one multimedia item together with its own id, class code and mood code. The no-arg
 * constructor fills the three strings with empty strings and creates an empty Multimedia, so no
 * field starts out null.
 */
public class ObservationMedia extends Entry implements Serializable
{
    private static final long serialVersionUID = -6781812383421369388L;
    private String strId;
    private String strClassCode;
    private String strMoodCode;
    private Multimedia objMultimedia;
    
    public ObservationMedia()
    {
        strId = "";
        strClassCode = "";
        strMoodCode = "";
        objMultimedia = new Multimedia();
    }
    
    public ObservationMedia(String strId, String strClassCode, String strMoodCode, Multimedia objMultimedia)
    {
        this.strId = strId;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objMultimedia = objMultimedia;
    }
    
    /**
     * Builds the Multimedia from its parts. The argument order differs from the Multimedia
     * constructor, which takes the encoded content first, then media type, then encoding.
     */
    public ObservationMedia(String strId, String strClassCode, String strMoodCode, String strMediaType, String strEncoding, String strEncodedContent)
    {
        this.strId = strId;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.objMultimedia = new Multimedia(strEncodedContent, strMediaType, strEncoding);
    }
    
    /**
     * Return Entity Id
     * @return strId
     */
    public String getStrId()
    {
        return strId;
    }

    /**
     * Set the Entity Id
     * @param strId
     */
    public void setStrId(String strId)
    {
        this.strId = strId;
    }
    
    /**
     * Return the Class Code
     * @return the strClassCode
     */
    public String getStrClassCode()
    {
        return strClassCode;
    }

    /**
     * @param strClassCode the strClassCode to set
     */
    public void setStrClassCode(String strClassCode)
    {
        this.strClassCode = strClassCode;
    }

    /**
     * Return the Mood Code
     * @return the strMoodCode
     */
    public String getStrMoodCode()
    {
        return strMoodCode;
    }

    /**
     * @param strMoodCode the strMoodCode to set
     */
    public void setStrMoodCode(String strMoodCode)
    {
        this.strMoodCode = strMoodCode;
    }
    
    /**
     * Return Multimedia
     * @return objMultimedia
     */
    public Multimedia getObjMultimedia()
    {
        return objMultimedia;
    }

    /**
     * Set the Multimedia Value
     * @param objMultimedia
     */
    public void setObjMultimedia(Multimedia objMultimedia)
    {
        this.objMultimedia = objMultimedia;
    }
    
    /**
     * Method that returns True if this object has any stored value, and false otherwise
     * @return True if this object has any stored value, false otherwise.
     * @throws Exception
     */
    public boolean hasValue() throws Exception
    {
        // Null and the empty string both count as "no value" for the strings, but any non-null
        // Multimedia counts as a value. An instance built by the no-arg constructor therefore
        // returns true.
        if ((strId != null && !strId.equals("")) ||
            (strMoodCode != null && !strMoodCode.equals("")) ||
            (strClassCode != null && !strClassCode.equals("")) ||
            (objMultimedia != null))
            return true;
        
        return false;
    }
    
    @Override
	public String toString()
	{	
		// Requires a non-null Multimedia, since toString is called on it directly.
		return "ObservationMedia [Id=" + strId + ", ClassCode=" + strClassCode + ", MoodCode=" + strMoodCode + ", Multimedia=" + objMultimedia.toString();	
	}
}
