package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.Identifier;

import java.io.Serializable;

/**
 * Represents a reference used for other systems to refer to the CDA document for further details
 * 
 */


public class ExternalReference extends Entry implements Serializable
{
	/** The Serial Version UID to assist in serialization */
    private static final long  serialVersionUID = -759906336087380957L;
    
    /** The unique ID of the external reference */
    private Identifier objId;
    
    /** The Type of the External Reference */
    private String strTypeCode;
    
    /** The name of the external reference */
    private String strTargetName;
    
    /** The URL that is the source of the content that was external referenced */
    private String strTargetURL;
        
    
    /**
     * Ctor. Initializes class data fields
     */
    public ExternalReference()
    {
    	// The id starts null while the three text fields start empty, so their getters return an
    	// empty string rather than null until set. The four-argument constructor stores nulls as
    	// given, so callers must treat both null and empty as unset.
    	this.objId = null;
    	this.strTypeCode = "";
    	this.strTargetName = "";
    	this.strTargetURL = "";
   
    	return;
    }    
    
    /**
     * Ctor. Initializes instance data fields to the passed parameters 
     * @param objId The unique ID of the external reference
     * @param strTypeCode The type of the External Reference
     * @param strTargetName The name of the external reference
     * @param strTargetURL The URL that is the source of the content that was external referenced
     */
    public ExternalReference(Identifier objId, String strTypeCode, String strTargetName, String strTargetURL)
    {
    	// Values are stored unchanged. The URL is kept as a plain string and is not parsed or
    	// checked for form.
    	this.objId = objId;
    	this.strTypeCode = strTypeCode;
    	this.strTargetName = strTargetName;
    	this.strTargetURL = strTargetURL;
   
    	return;
    }
    
    /**
     * Get the unique ID of the external reference
     * @return The unique ID of the external reference
     */
    public Identifier getId() { return(this.objId); }
    /**
     * Set the unique ID of the external reference
     * @param objId The unique ID of the external reference
     */
    public void setId(Identifier objId) { this.objId = objId; return; }
        
    /**
     * Get the type of the external reference 
     * @return The type of the External Reference
     */
    public String getTypeCode() { return(this.strTypeCode); }
    /**
     * Set the type of the external reference
     * @param strTypeCode The type of the External Reference
     */
    public void setTypeCode(String strTypeCode) { this.strTypeCode = strTypeCode; return; }
    
    /**
     * Get the name of the external reference
     * @return The name of the external reference
     */
    public String getTargetName() { return(this.strTargetName); }
    /**
     * Set the name of the external reference
     * @param strTargetName The name of the external reference
     */
    public void setTargetName(String strTargetName) { this.strTargetName = strTargetName; return; }
    
    /**
     * Get the URL that is the source of the content that was external referenced
     * @return The URL that is the source of the content that was external referenced
     */
    public String getTargetURL() { return(this.strTargetURL); }
    /**
     * Set the URL that is the source of the content that was external referenced
     * @param strTargetURL The URL that is the source of the content that was external referenced
     */
    public void setTargetURL(String strTargetURL) { this.strTargetURL = strTargetURL; return; }
       
	/**
	 * Provides the string representation of this instance
	 */
	@Override
	public String toString() 
	{
		StringBuilder objSB = null;
		
		// Null fields print as the text null. An empty text field prints nothing between the
		// equals sign and the next comma, e.g. TypeCode=, TargetName=.
		objSB = new StringBuilder();
		objSB.append("ExternalReference [Id=");
		objSB.append(this.objId);
		objSB.append(", TypeCode=");
		objSB.append(this.strTypeCode);
		objSB.append(", TargetName=");
		objSB.append(this.strTargetName);
		objSB.append(", TargetURL=");
		// The URL is appended verbatim, with no escaping.
		objSB.append(this.strTargetURL);
		objSB.append("]");
		
		return(objSB.toString());
	}
}
