package com.melvitro.cldtoehr.pat;

import java.io.Serializable;

/**
 * EhrDomainClientDto - The assigning authority of a patient id: its universal id (an OID) and the
 * type of that id (for example "ISO").
 */
public class EhrDomainClientDto implements Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = -4386120995421793357L;

	private String strAuthUniversalID;
	private String strAuthUniversalIDType;

	/**
	 * Constructor
	 */
	public EhrDomainClientDto()
	{
	}

	/** @return the auth universal id */
	public String getAuthUniversalID()
	{
		return strAuthUniversalID;
	}

	/** @param strAuthUniversalID the auth universal id */
	public void setAuthUniversalID(String strAuthUniversalID)
	{
		this.strAuthUniversalID = strAuthUniversalID;
	}

	/** @return the auth universal id type */
	public String getAuthUniversalIDType()
	{
		return strAuthUniversalIDType;
	}

	/** @param strAuthUniversalIDType the auth universal id type */
	public void setAuthUniversalIDType(String strAuthUniversalIDType)
	{
		this.strAuthUniversalIDType = strAuthUniversalIDType;
	}
}
