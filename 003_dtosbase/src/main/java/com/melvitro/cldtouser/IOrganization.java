package com.melvitro.cldtouser;

/**
 * IOrganization - An organisation with its identifier, name, contact data and address.
 */
public interface IOrganization extends IAddr
{
	/** @return the OID of the organisation, possibly prefixed by "urn:oid:" */
	public String getOid();

	/** @return the extension of the organisation id */
	public String getOidExt();

	/** @return the name of the organisation */
	public String getOrganisationName();

	/** @return the telephone numbers */
	public String[] getTelephoneNumber();

	/** @return the fax numbers */
	public String[] getFacsimileTelephoneNumber();

	/** @return the mail address */
	public String getEmail();

	/** @return the home page */
	public String getUrl();

	/** @return the business categories (the first one is the healthcare facility type code) */
	public String[] getBusinessCategory();
}
