package com.melvitro.cldtouser;

/**
 * IPerson - A user (a person acting for an organisation) with names, contact data and address.
 * <br>
 * The setters are there because the CDA reader fills a person through this interface.
 */
public interface IPerson extends IAddr
{
	/** @return the user ids */
	public String[] getUid();

	/** @param strUid the user ids */
	public void setUid(String[] strUid);

	/** @return the organisation the user is logged in for */
	public IOrganization getLoginOrganisation();

	/** @param objLoginOrganisation the organisation the user is logged in for */
	public void setLoginOrganisation(IOrganization objLoginOrganisation);

	/** @return the given names */
	public String[] getGivenName();

	/** @param strGivenName the given names */
	public void setGivenName(String[] strGivenName);

	/** @return the surnames */
	public String[] getSurname();

	/** @param strSurname the surnames */
	public void setSurname(String[] strSurname);

	/** @return the titles */
	public String[] getTitle();

	/** @param strTitle the titles */
	public void setTitle(String[] strTitle);

	/** @return the initials */
	public String[] getInitials();

	/** @return the business telephone numbers */
	public String[] getTelephoneNumber();

	/** @param strTelephoneNumber the business telephone numbers */
	public void setTelephoneNumber(String[] strTelephoneNumber);

	/** @return the home telephone numbers */
	public String[] getHomePhone();

	/** @param strHomePhone the home telephone numbers */
	public void setHomePhone(String[] strHomePhone);

	/** @return the mobile numbers */
	public String[] getMobile();

	/** @param strMobile the mobile numbers */
	public void setMobile(String[] strMobile);

	/** @return the mail addresses */
	public String[] getMail();

	/** @param strMail the mail addresses */
	public void setMail(String[] strMail);

	/** @return the pager numbers */
	public String[] getPager();

	/** @param strPager the pager numbers */
	public void setPager(String[] strPager);

	/** @return the fax numbers */
	public String[] getFacsimileTelephoneNumber();

	/** @return the business categories (the first one is the practice setting code) */
	public String[] getBusinessCategory();
}
