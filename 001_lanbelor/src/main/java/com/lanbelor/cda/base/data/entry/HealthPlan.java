package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.Identifier;

import java.io.Serializable;

/**
 * Represents a health plan covering the patient
 * 
 */


public class HealthPlan implements Serializable
{
	/** The Serial Version UID to assist in serialization */
    private static final long  serialVersionUID = 6119237011566265832L;

	/** The unique identifier id of the health plan */
	private Identifier objId;
	
	/** The textual description of the health plan */
	private String strDescription;

	
	/**
	 * Ctor. Initializes class data fields
	 */
	public HealthPlan()
	{
		// The id starts null and the description starts empty. The two-argument constructor stores
		// nulls as given, so an unset description may be either null or empty.
		this.objId = null;
		this.strDescription = "";
		
		return;
	}
	
	/**
	 * Ctor. Initializes class instance data fields to the specified passed parameters
	 * @param objId The unique identifier id of the health plan
	 * @param strDescription The textual description of the health plan
	 */
	public HealthPlan(Identifier objId, String strDescription)
	{
		// Both values are stored as passed, with no check that either is present.
		this.objId = objId;
		this.strDescription = strDescription;
		
		return;
	}
	
	/**
	 * Get the unique identifier id of the health plan
	 * @return The unique identifier id of the health plan
	 */
	public Identifier getId() { return(this.objId); }
	/**
	 * Set the unique identifier id of the health plan
	 * @param objId The unique identifier id of the health plan
	 */
	public void setId(Identifier objId) { this.objId = objId; return; }

	/**
	 * Get the textual description of the health plan
	 * @return The textual description of the health plan
	 */
	public String getDescription() { return(this.strDescription); }
	/**
	 * Set the textual description of the health plan
	 * @param strDescription The textual description of the health plan
	 */
	public void setDescription(String strDescription) { this.strDescription = strDescription; return; }
	
	/**
	 * Provides the string representation of this instance
	 */
	@Override
	public String toString() 
	{
		StringBuilder objSB = null;
		
		// A null id prints as the text null. An empty description prints as Description= with
		// nothing after it.
		objSB = new StringBuilder();
		objSB.append("HealthPlan [Id=");
		objSB.append(this.objId);
		objSB.append(", Description=");
		objSB.append(this.strDescription);
		objSB.append("]");
		
		return(objSB.toString());
	}
}
