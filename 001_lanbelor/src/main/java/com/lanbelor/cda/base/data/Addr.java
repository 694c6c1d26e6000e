/*
 * Holds five free-text address parts (country, state, city, postal code and street address) as a
 * serializable value object with plain getters and setters. hasValue() lets callers tell an
 * address with any content from a blank one, and toString() renders every part for logging.
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;

/** The Addr class is needed to handle the address data for the CDA
 * implementation. */


		public class Addr implements Serializable
		{
			private static final long serialVersionUID = -7696322635148058871L;
			
			private String strCountry;
			private String strState;
			private String strCity;
			private String strPostalCode;
			private String strStreetAddress;
				  

			/**
			 * Starts every part as the empty string, so a fresh instance reports hasValue() as
			 * false and toString() shows empty parts rather than null.
			 */
			public Addr()
			{
				this.strCountry = "";
				this.strState = "";
				this.strCity = "";
				this.strPostalCode = "";
				this.strStreetAddress = "";
			}
					
			/**
			 * Stores the arguments unchanged; null parts are accepted and count as empty in
			 * hasValue().
			 */
			public Addr( String strCountry, String strState, String strCity, String strPostalCode, String strStreetAddress)
			{
				this.strCountry = strCountry;
				this.strState = strState;
				this.strCity = strCity;
				this.strPostalCode = strPostalCode;
				this.strStreetAddress = strStreetAddress;
			}
	
			public String getCountry()
			{
				return strCountry;
			}
	
			public void setCountry( String strCountry)
			{
				this.strCountry = strCountry;
			}

			public String getState()
			{
				return strState;
			}
	
			public void setState( String strState)
			{
				this.strState = strState;
			}

			public String getCity()
			{
				return strCity;
			}
	
			public void setCity( String strCity)
			{
				this.strCity = strCity;
			}

			public String getPostalCode()
			{
				return strPostalCode;
			}
		
			public void setPostalCode( String strPostalCode)
			{
				this.strPostalCode = strPostalCode;
			}

			public String getStreetAddress()
			{
				return strStreetAddress;
			}
		
			public void setStreetAddress( String strStreetAddress)
			{
				this.strStreetAddress = strStreetAddress;
			}


			/**
			 * Returns false only when each of the five parts is null or exactly "", so one filled
			 * part makes the result true, even a single space; an address with only the postal
			 * code set therefore has a value.
			 */
			public boolean hasValue()
			{
				if (((this.strCountry == null || this.strCountry.equals(""))
					&& (this.strState == null || this.strState.equals(""))
					&& (this.strCity == null || this.strCity.equals(""))
					&& (this.strPostalCode == null || this.strPostalCode.equals(""))
					&& (this.strStreetAddress == null || this.strStreetAddress.equals("")))
					)	{
						return false;
				}
				else
				{
					return true;
				}
			}


			@Override
			public String toString()
			{
				// Parts that are null appear as the word null through string concatenation.
				return "Addr [Country=" + this.strCountry + ", State=" + this.strState + ", City=" + this.strCity + ", PostalCode=" + this.strPostalCode + ", StreetAddress=" + this.strStreetAddress + "]";
			}

		}
