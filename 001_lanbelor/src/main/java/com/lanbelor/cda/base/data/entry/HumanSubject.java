package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;

import java.io.Serializable;

/**
 * Represents a subject that is classified as a human being
 * 
 */


public class HumanSubject implements Serializable
{
	/** The Serial Version UID to assist in serialization */
    private static final long  serialVersionUID = -3381806674751889079L;
	
	/** The type of human subject */
	private ConceptDescriptor objSubjectType;
	
	/** The gender of the subject */
	private ConceptDescriptor objGenderCode;
	
	/** The name of the human subject */
	private String strName;
	
	/** The unique identifier of the subject (if available) */
	private Identifier objId;

	
	/**
	 * Ctor. Initializes class data fields
	 */
	public HumanSubject() 
	{
		// Only the name starts as an empty string. The type, gender and id start null, so callers
		// must check each of them for null before use.
		this.objSubjectType = null;
		this.objGenderCode = null;
		this.strName = "";
		this.objId = null;
		
		return;
	}
	
	/**
	 * Ctor. Initializes class instance to specified values
	 * @param objSubjectType The type of human subject
	 * @param objGenderCode The gender of the subject
	 * @param strName The name of the human subject
	 * @param objId The unique identifier of the subject (if available)
	 */
	public HumanSubject(ConceptDescriptor objSubjectType, ConceptDescriptor objGenderCode, String strName, Identifier objId)
	{
		// Arguments are stored as passed with no null checks. The two ConceptDescriptor arguments
		// share a type, so swapping the subject type and the gender still compiles.
		this.objSubjectType = objSubjectType;
		this.objGenderCode = objGenderCode;
		this.strName = strName;
		this.objId = objId;
		
		return;
	}

	/**
	 * Get the name of the human subject
	 * @return The name of the human subject
	 */
	public String getName() { return(this.strName); }
	/**
	 * Set the name of the human subject
	 * @param strName The name of the human subject
	 */
	public void setName(String strName) { this.strName = strName; return; }

	/**
	 * @return The type of human subject
	 */
	public ConceptDescriptor getSubjectType() { return(this.objSubjectType); }
	/**
	 * @param objSubjectType the objSubjectType to set
	 */
	public void setSubjectType(ConceptDescriptor objSubjectType) 
	{ 
		this.objSubjectType = objSubjectType; 
		return; 
	}

	/**
	 * @return The gender of the subject
	 */
	public ConceptDescriptor getGenderCode() { return(this.objGenderCode); }
	/**
	 * @param objGenderCode the objGenderCode to set
	 */
	public void setGenderCode(ConceptDescriptor objGenderCode) 
	{ 
		this.objGenderCode = objGenderCode; 
		return; 
	}

	
	/**
	 * @return The unique identifier of the subject (if available)
	 */
	public Identifier getId() { return(this.objId); }
	/**
	 * @param objId the objId to set
	 */
	public void setId(Identifier objId) { this.objId = objId; return; }

	
	/**
	 * Provides the string representation of this instance
	 */
	@Override
	public String toString() 
	{
		StringBuilder objSB = null;
		
		// Fields print in constructor order. Nulls print as the text null, and an empty name
		// prints as Name= with nothing after it.
		objSB = new StringBuilder();
		objSB.append("HumanSubject [SubjectType=");
		objSB.append(this.objSubjectType);
		objSB.append(", GenderCode=");
		objSB.append(this.objGenderCode);
		objSB.append(", Name=");
		objSB.append(this.strName);
		objSB.append(", Id=");
		objSB.append(this.objId);
		objSB.append("]");
		
		return(objSB.toString());
	}
}
