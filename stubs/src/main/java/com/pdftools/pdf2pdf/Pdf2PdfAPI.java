/*
 * Stand-in for the commercial PDF to PDF/A converter (a native library with a licence key) that no
 * registry serves. It does no conversion: it hands back the PDF it was given, with no error, so that
 * Transform.convertToPdfA1A runs its whole path. Only the members that Transform calls.
 */
package com.pdftools.pdf2pdf;

public class Pdf2PdfAPI
{
	private int intCompliance = 0;
	private byte[] bytePdf = null;
	private byte[] byteLog = new byte[0];
	private int intErrorCode = 0;
	private String strErrorMessage = "";

	public Pdf2PdfAPI()
	{
	}

	public void setCompliance(int intCompliance)
	{
		this.intCompliance = intCompliance;
	}

	public int getCompliance()
	{
		return intCompliance;
	}

	public void setReportSummary(boolean bolReportSummary)
	{
	}

	public void setConversionErrorMask(int intMask)
	{
	}

	public void setAllowDowngrade(boolean bolAllowDowngrade)
	{
	}

	public void setPostAnalyze(boolean bolPostAnalyze)
	{
	}

	/**
	 * Takes the PDF from memory; the result is the same bytes. An empty input fails as the real
	 * converter fails on a file it cannot open.
	 */
	public boolean convertMem2(byte[] bytePdf, String strPassword)
	{
		if (bytePdf == null || bytePdf.length == 0)
		{
			intErrorCode = -2143223551;
			strErrorMessage = "The input PDF is empty.";
			byteLog = strErrorMessage.getBytes();
			return false;
		}
		this.bytePdf = bytePdf.clone();
		byteLog = ("Stand-in: " + bytePdf.length + " bytes passed through unchanged.").getBytes();
		return true;
	}

	public byte[] getLog()
	{
		return byteLog;
	}

	public int getErrorCode()
	{
		return intErrorCode;
	}

	public String getErrorMessage()
	{
		return strErrorMessage;
	}

	public byte[] getPDF()
	{
		return bytePdf;
	}

	public void destroyObject()
	{
	}

	public static void terminate()
	{
	}
}
