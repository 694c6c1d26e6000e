package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's PatientId: a patient id parameter, sent as one quoted value
 * ('id^^^&amp;oid&amp;ISO'), or as a list when several ids are given (ITI-51).
 */
public class PatientId extends StoredQueryArgument
{
	public PatientId(String strSlotName, String[] strIds)
	{
		super(strSlotName, strIds);
	}

	@Override
	public String[] getSlotValues()
	{
		String[] strValues = getArgumentValues();
		if (strValues != null && strValues.length == 1)
			return new String[] { quote(strValues[0]) };
		return super.getSlotValues();
	}
}
