package com.lanbelor.xds.query.stored.parameter;

import com.lanbelor.xds.io.EbXml;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Replaces the XDS client library's DateTimeRange: the bounds of a time parameter pair, as DTM
 * strings (UTC); either bound may be null.
 */
public class DateTimeRange
{
	private String strDateFrom;
	private String strDateTo;

	public DateTimeRange(Date datFrom, Date datTo)
	{
		this.strDateFrom = toDTM(datFrom);
		this.strDateTo = toDTM(datTo);
	}

	/**
	 * @param strDateFrom DTM of the lower bound, or null
	 * @param strDateTo DTM of the upper bound, or null
	 */
	public DateTimeRange(String strDateFrom, String strDateTo)
	{
		this.strDateFrom = strDateFrom;
		this.strDateTo = strDateTo;
	}

	private static String toDTM(Date dat)
	{
		if (dat == null)
			return null;
		Calendar objCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		objCal.setTime(dat);
		return EbXml.toDTM(objCal);
	}

	public String getDateFrom()
	{
		return strDateFrom;
	}

	public String getDateTo()
	{
		return strDateTo;
	}

	@Override
	public String toString()
	{
		return "[" + strDateFrom + " - " + strDateTo + "]";
	}
}
