package com.melvitro.cldtouser;

import java.io.Serializable;

/**
 * SpiritOrganisationClientDto - An organisation with its id (OID and extension), name, contact data
 * and address.
 */
public class SpiritOrganisationClientDto implements IOrganization, Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = 5517603928137065212L;

	private String strOid;
	private String strOidExt;
	private String strOrganisationName;
	private String[] strTelephoneNumber;
	private String[] strFacsimileTelephoneNumber;
	private String strEmail;
	private String strUrl;
	private String[] strBusinessCategory;
	private String[] strStreet;
	private String[] strPostalCode;
	private String[] strLocality;
	private String[] strState;

	/**
	 * Constructor
	 */
	public SpiritOrganisationClientDto()
	{
	}

	/** @return the oid */
	public String getOid()
	{
		return strOid;
	}

	/** @param strOid the oid */
	public void setOid(String strOid)
	{
		this.strOid = strOid;
	}

	/** @return the oid ext */
	public String getOidExt()
	{
		return strOidExt;
	}

	/** @param strOidExt the oid ext */
	public void setOidExt(String strOidExt)
	{
		this.strOidExt = strOidExt;
	}

	/** @return the organisation name */
	public String getOrganisationName()
	{
		return strOrganisationName;
	}

	/** @param strOrganisationName the organisation name */
	public void setOrganisationName(String strOrganisationName)
	{
		this.strOrganisationName = strOrganisationName;
	}

	/** @return the telephone number */
	public String[] getTelephoneNumber()
	{
		return strTelephoneNumber;
	}

	/** @param strTelephoneNumber the telephone number */
	public void setTelephoneNumber(String[] strTelephoneNumber)
	{
		this.strTelephoneNumber = strTelephoneNumber;
	}

	/** @return the facsimile telephone number */
	public String[] getFacsimileTelephoneNumber()
	{
		return strFacsimileTelephoneNumber;
	}

	/** @param strFacsimileTelephoneNumber the facsimile telephone number */
	public void setFacsimileTelephoneNumber(String[] strFacsimileTelephoneNumber)
	{
		this.strFacsimileTelephoneNumber = strFacsimileTelephoneNumber;
	}

	/** @return the email */
	public String getEmail()
	{
		return strEmail;
	}

	/** @param strEmail the email */
	public void setEmail(String strEmail)
	{
		this.strEmail = strEmail;
	}

	/** @return the url */
	public String getUrl()
	{
		return strUrl;
	}

	/** @param strUrl the url */
	public void setUrl(String strUrl)
	{
		this.strUrl = strUrl;
	}

	/** @return the business category */
	public String[] getBusinessCategory()
	{
		return strBusinessCategory;
	}

	/** @param strBusinessCategory the business category */
	public void setBusinessCategory(String[] strBusinessCategory)
	{
		this.strBusinessCategory = strBusinessCategory;
	}

	/** @return the street */
	public String[] getStreet()
	{
		return strStreet;
	}

	/** @param strStreet the street */
	public void setStreet(String[] strStreet)
	{
		this.strStreet = strStreet;
	}

	/** @return the postal code */
	public String[] getPostalCode()
	{
		return strPostalCode;
	}

	/** @param strPostalCode the postal code */
	public void setPostalCode(String[] strPostalCode)
	{
		this.strPostalCode = strPostalCode;
	}

	/** @return the locality */
	public String[] getLocality()
	{
		return strLocality;
	}

	/** @param strLocality the locality */
	public void setLocality(String[] strLocality)
	{
		this.strLocality = strLocality;
	}

	/** @return the state */
	public String[] getState()
	{
		return strState;
	}

	/** @param strState the state */
	public void setState(String[] strState)
	{
		this.strState = strState;
	}
}
