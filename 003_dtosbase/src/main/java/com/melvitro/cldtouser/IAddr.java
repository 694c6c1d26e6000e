package com.melvitro.cldtouser;

/**
 * IAddr - The postal address of a user or an organisation. <br>
 * Every part is an array; callers read the first entry.
 */
public interface IAddr
{
	/** @return the locality (the city) */
	public String[] getLocality();

	/** @param strLocality the locality (the city) */
	public void setLocality(String[] strLocality);

	/** @return the state */
	public String[] getState();

	/** @param strState the state */
	public void setState(String[] strState);

	/** @return the postal code */
	public String[] getPostalCode();

	/** @param strPostalCode the postal code */
	public void setPostalCode(String[] strPostalCode);

	/** @return the street address */
	public String[] getStreet();

	/** @param strStreet the street address */
	public void setStreet(String[] strStreet);
}
