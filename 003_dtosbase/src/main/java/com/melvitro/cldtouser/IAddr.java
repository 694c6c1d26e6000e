package com.melvitro.cldtouser;

/**
 * IAddr - The postal address of a user or an organisation. <br>
 * Every part is an array; callers read the first entry. By the convention of the CDA tools,
 * locality holds the state and state holds the city.
 */
public interface IAddr
{
	/** @return the locality (read as the state) */
	public String[] getLocality();

	/** @param strLocality the locality (the state) */
	public void setLocality(String[] strLocality);

	/** @return the state (read as the city) */
	public String[] getState();

	/** @param strState the state (the city) */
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
