package com.melvitro.cldtouser;

import java.io.Serializable;

/**
 * SpiritUserClientDto - A user with names, contact data, address and the organisation the user is
 * logged in for.
 */
public class SpiritUserClientDto implements IPerson, Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = -2841337105216447603L;

	private String[] strUid;
	private IOrganization objLoginOrganisation;
	private String[] strGivenName;
	private String[] strSurname;
	private String[] strTitle;
	private String[] strInitials;
	private String[] strTelephoneNumber;
	private String[] strHomePhone;
	private String[] strMobile;
	private String[] strMail;
	private String[] strPager;
	private String[] strFacsimileTelephoneNumber;
	private String[] strBusinessCategory;
	private String[] strStreet;
	private String[] strPostalCode;
	private String[] strLocality;
	private String[] strState;

	/**
	 * Constructor
	 */
	public SpiritUserClientDto()
	{
	}

	/** @return the uid */
	public String[] getUid()
	{
		return strUid;
	}

	/** @param strUid the uid */
	public void setUid(String[] strUid)
	{
		this.strUid = strUid;
	}

	/** @return the login organisation */
	public IOrganization getLoginOrganisation()
	{
		return objLoginOrganisation;
	}

	/** @param objLoginOrganisation the login organisation */
	public void setLoginOrganisation(IOrganization objLoginOrganisation)
	{
		this.objLoginOrganisation = objLoginOrganisation;
	}

	/** @return the given name */
	public String[] getGivenName()
	{
		return strGivenName;
	}

	/** @param strGivenName the given name */
	public void setGivenName(String[] strGivenName)
	{
		this.strGivenName = strGivenName;
	}

	/** @return the surname */
	public String[] getSurname()
	{
		return strSurname;
	}

	/** @param strSurname the surname */
	public void setSurname(String[] strSurname)
	{
		this.strSurname = strSurname;
	}

	/** @return the title */
	public String[] getTitle()
	{
		return strTitle;
	}

	/** @param strTitle the title */
	public void setTitle(String[] strTitle)
	{
		this.strTitle = strTitle;
	}

	/** @return the initials */
	public String[] getInitials()
	{
		return strInitials;
	}

	/** @param strInitials the initials */
	public void setInitials(String[] strInitials)
	{
		this.strInitials = strInitials;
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

	/** @return the home phone */
	public String[] getHomePhone()
	{
		return strHomePhone;
	}

	/** @param strHomePhone the home phone */
	public void setHomePhone(String[] strHomePhone)
	{
		this.strHomePhone = strHomePhone;
	}

	/** @return the mobile */
	public String[] getMobile()
	{
		return strMobile;
	}

	/** @param strMobile the mobile */
	public void setMobile(String[] strMobile)
	{
		this.strMobile = strMobile;
	}

	/** @return the mail */
	public String[] getMail()
	{
		return strMail;
	}

	/** @param strMail the mail */
	public void setMail(String[] strMail)
	{
		this.strMail = strMail;
	}

	/** @return the pager */
	public String[] getPager()
	{
		return strPager;
	}

	/** @param strPager the pager */
	public void setPager(String[] strPager)
	{
		this.strPager = strPager;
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
