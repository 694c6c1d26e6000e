package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's Number: a numeric parameter (e.g. $MetadataLevel), sent
 * unquoted.
 */
public class Number extends StoredQueryArgument
{
	public Number(String strSlotName, String strValue)
	{
		super(strSlotName, new String[] { strValue });
	}

	@Override
	public String[] getSlotValues()
	{
		return getArgumentValues();
	}
}
