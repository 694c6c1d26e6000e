package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's DateTime: a time parameter, sent unquoted as DTM.
 */
public class DateTime extends StoredQueryArgument
{
	public DateTime(String strSlotName, String strDTM)
	{
		super(strSlotName, new String[] { strDTM });
	}

	@Override
	public String[] getSlotValues()
	{
		return getArgumentValues();
	}
}
