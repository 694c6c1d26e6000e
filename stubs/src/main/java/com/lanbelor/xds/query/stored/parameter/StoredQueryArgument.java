package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's StoredQueryArgument: one parameter (rim:Slot) of a stored
 * query (ITI TF-2a 3.18.4.1.2.3.7). The base class sends its values as a list of strings
 * ('a','b'); the subclasses send other forms.
 */
public class StoredQueryArgument
{
	private String strArgumentName;
	private String[] strArgumentValues;

	public StoredQueryArgument()
	{
	}

	public StoredQueryArgument(String strArgumentName, String[] strArgumentValues)
	{
		this.strArgumentName = strArgumentName;
		this.strArgumentValues = strArgumentValues;
	}

	public String getArgumentName()
	{
		return strArgumentName;
	}

	public void setArgumentName(String strArgumentName)
	{
		this.strArgumentName = strArgumentName;
	}

	public String[] getArgumentValues()
	{
		return strArgumentValues;
	}

	public void setArgumentValues(String[] strArgumentValues)
	{
		this.strArgumentValues = strArgumentValues;
	}

	/** @return the rim:Value texts of the slot */
	public String[] getSlotValues()
	{
		return new String[] { list(strArgumentValues) };
	}

	/** @return the string quoted for a stored query, ' doubled */
	protected static String quote(String strValue)
	{
		return "'" + strValue.replace("'", "''") + "'";
	}

	/** @return the values as stored query list ('a','b') */
	protected static String list(String[] strValues)
	{
		StringBuilder objBuilder = new StringBuilder("(");
		for (int i = 0; strValues != null && i < strValues.length; i++)
			objBuilder.append(i > 0 ? "," : "").append(quote(strValues[i]));
		return objBuilder.append(")").toString();
	}
}
