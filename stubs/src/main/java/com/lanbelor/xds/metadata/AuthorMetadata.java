package com.lanbelor.xds.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the XDS client library's AuthorMetadata: the author of a document entry or submission
 * set, as raw HL7 v2 strings (person XCN, institution XON, telecommunication XTN).
 */
public class AuthorMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String strAuthorPerson;
	private List<String> objAuthorInstitution = new ArrayList<String>();
	private List<String> objAuthorRole = new ArrayList<String>();
	private List<String> objAuthorSpeciality = new ArrayList<String>();
	private List<String> objAuthorTelecommunication = new ArrayList<String>();

	/**
	 * @param objAuthorInstitution institutions (XON), may be null
	 * @param strAuthorPerson the person (XCN), may be null
	 * @param objAuthorTelecommunication telecommunication addresses (XTN), may be null
	 */
	public AuthorMetadata(List<String> objAuthorInstitution, String strAuthorPerson, List<String> objAuthorTelecommunication)
	{
		this.strAuthorPerson = strAuthorPerson;
		setAuthorInstitution(objAuthorInstitution);
		if (objAuthorTelecommunication != null)
			this.objAuthorTelecommunication = new ArrayList<String>(objAuthorTelecommunication);
	}

	public String getAuthorPerson()
	{
		return strAuthorPerson;
	}

	public List<String> getAuthorInstitution()
	{
		return objAuthorInstitution;
	}

	public void setAuthorInstitution(List<String> objList)
	{
		this.objAuthorInstitution = objList != null ? new ArrayList<String>(objList) : new ArrayList<String>();
	}

	public List<String> getAuthorRole()
	{
		return objAuthorRole;
	}

	public void setAuthorRole(List<String> objList)
	{
		this.objAuthorRole = objList != null ? new ArrayList<String>(objList) : new ArrayList<String>();
	}

	public List<String> getAuthorSpeciality()
	{
		return objAuthorSpeciality;
	}

	public void setAuthorSpeciality(List<String> objList)
	{
		this.objAuthorSpeciality = objList != null ? new ArrayList<String>(objList) : new ArrayList<String>();
	}

	public List<String> getAuthorTelecommunication()
	{
		return objAuthorTelecommunication;
	}
}
