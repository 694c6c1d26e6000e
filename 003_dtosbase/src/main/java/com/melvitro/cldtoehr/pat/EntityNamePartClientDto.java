package com.melvitro.cldtoehr.pat;

import java.io.Serializable;

/**
 * EntityNamePartClientDto - Holds the HL7 v3 codes of the parts of a person name: the type of a
 * part (EntityNamePartType) and its qualifier (EntityNamePartQualifier).
 */
public class EntityNamePartClientDto implements Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = 3380127419535524180L;

	/**
	 * HL7 v3 EntityNamePartQualifier: the constant name is the code written as the qualifier
	 * attribute.
	 */
	public static enum EntityNamePartQualifier
	{
		/** Legal status */
		LS,
		/** Academic title */
		AC,
		/** Nobility title */
		NB,
		/** Professional qualification */
		PR,
		/** Voorvoegsel: a prefix of the family name */
		VV,
		/** Adopted family name */
		AD,
		/** Birth family name */
		BR,
		/** Spouse family name */
		SP,
		/** Call me: the name part the person wants to be called by */
		CL,
		/** Initial */
		IN
	}

	/**
	 * HL7 v3 EntityNamePartType: the display is the name of the CDA element of that part.
	 */
	public static enum EntityNamePartType
	{
		/** Given name */
		GIV("given");

		private final String strDisplay;

		private EntityNamePartType(String strDisplay)
		{
			this.strDisplay = strDisplay;
		}

		/** @return the display name, which is also the CDA element name of the part */
		public String getDisplay()
		{
			return strDisplay;
		}
	}
}
