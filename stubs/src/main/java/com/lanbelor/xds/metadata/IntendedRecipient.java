package com.lanbelor.xds.metadata;

import java.io.Serializable;

/**
 * Replaces the XDS client library's IntendedRecipient: one value of the submission set slot
 * intendedRecipient (XON|XCN^...^XTN), as raw HL7 v2 strings.
 */
public class IntendedRecipient implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String strOrganisation;
	private String strPerson;
	private String strInet;

	public IntendedRecipient(String strOrganisation, String strPerson, String strInet)
	{
		this.strOrganisation = strOrganisation;
		this.strPerson = strPerson;
		this.strInet = strInet;
	}

	public String getOrganisation()
	{
		return strOrganisation;
	}

	public String getPerson()
	{
		return strPerson;
	}

	public String getInet()
	{
		return strInet;
	}
}
