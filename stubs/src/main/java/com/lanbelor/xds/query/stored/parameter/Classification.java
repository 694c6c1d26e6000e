package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's Classification: a code parameter, sent as a list of
 * code^^scheme values ('c1^^s1','c2^^s2'); with the operator "and" one value per code.
 */
public class Classification extends StoredQueryArgument
{
	private CodeQueryParameter objCodes;

	public Classification(String strSlotName, CodeQueryParameter objCodes)
	{
		super(strSlotName, null);
		this.objCodes = objCodes;
		String[] strValues = new String[objCodes.getCodeSchema().length];
		for (int i = 0; i < strValues.length; i++)
			strValues[i] = objCodes.getCodeSchema()[i].toString();
		setArgumentValues(strValues);
	}

	@Override
	public String[] getSlotValues()
	{
		if (!"and".equalsIgnoreCase(objCodes.getOperator()))
			return super.getSlotValues();
		String[] strRet = new String[getArgumentValues().length];
		for (int i = 0; i < strRet.length; i++)
			strRet[i] = list(new String[] { getArgumentValues()[i] });
		return strRet;
	}
}
