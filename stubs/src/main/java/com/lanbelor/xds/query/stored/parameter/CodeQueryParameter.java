package com.lanbelor.xds.query.stored.parameter;

import java.util.Arrays;

/**
 * Replaces the XDS client library's CodeQueryParameter: the codes of one code parameter and
 * how they combine ("or": one slot, any code matches; "and": one slot per code).
 */
public class CodeQueryParameter
{
	private CodeSchema[] objCodeSchema;
	private String strOperator;

	public CodeQueryParameter(CodeSchema[] objCodeSchema, String strOperator)
	{
		this.objCodeSchema = objCodeSchema;
		this.strOperator = strOperator;
	}

	public CodeSchema[] getCodeSchema()
	{
		return objCodeSchema;
	}

	public String getOperator()
	{
		return strOperator;
	}

	@Override
	public String toString()
	{
		return strOperator + Arrays.toString(objCodeSchema);
	}
}
