/*
 * toString returns the lower-case code each constant holds, and getStatusCode turns such a code
 * back into the constant.
 */
package com.lanbelor.constant;

public enum EnumStatusCode 
{
	Completed("completed"),
	Aborted("aborted"),
	Obsolete("obsolete"),
	Active("active"),
	Suspended("suspended");
	
	private String strStatusCode;
	
	public static final String StatusCode = "statusCode";
	
	private EnumStatusCode(String strStatusCode)
	{
		this.strStatusCode = strStatusCode;
	}
	
	@Override
	public String toString() 
	{
		return this.strStatusCode;
	}
	
	/**
	 * Matching is exact and case-sensitive: "completed" returns Completed, but "Completed" returns
	 * null. Null, empty or unknown input also returns null and throws nothing.
	 */
	public static EnumStatusCode getStatusCode(String strStatusCode)
	{
		if (strStatusCode == null || strStatusCode.equals(""))
			return null;
		else
		{
			if (strStatusCode.equals(Completed.toString()))
				return EnumStatusCode.Completed;
			else if (strStatusCode.equals(Aborted.toString()))
				return EnumStatusCode.Aborted;
			else if (strStatusCode.equals(Obsolete.toString()))
				return EnumStatusCode.Obsolete;
			else if (strStatusCode.equals(Active.toString()))
				return EnumStatusCode.Active;
			else if (strStatusCode.equals(Suspended.toString()))
				return EnumStatusCode.Suspended;
			else
				return null;
		}
	}
}
