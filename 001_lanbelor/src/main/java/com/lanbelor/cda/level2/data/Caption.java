/*
 * Adds a header string to the SubStructure metadata; Table and List each hold one of these as
 * their caption.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

// Caption in Table/List
public class Caption extends SubStructure {
	//additional attribute
	private String strHeader;
	
	// constructor
	public Caption() {
		// The header is not set here, so it stays null until setHeader is called, unlike Column,
		// whose no-argument constructor starts it as an empty string.
		super();
	}

	public Caption(CNode objSource, String[] strAttributes, String strDelimiter, String[] strReferenceIds, 
			boolean bolIsDateTime, boolean bolIsUnit, boolean bolIsFrequency, String strStyleCode, String strHeader) {
		super(objSource, strAttributes, strDelimiter, strReferenceIds, bolIsDateTime, bolIsUnit, bolIsFrequency, strStyleCode);
		this.strHeader = strHeader;
	}

	/** getter & setter **/
	public String getHeader() {
		return strHeader;
	}
	public void setHeader(String strHeader) {
		this.strHeader = strHeader;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// Prints the inherited fields and the header but does not print the frequency flag.
		return "Caption [Source=" + this.objSource + ", Attributes=" + Arrays.toString(this.strAttributes) +
				", Delimiter=" + this.strDelimiter + ", ReferenceIds=" + Arrays.toString(this.strReferenceIds) +
				", isDateTime=" + this.bolIsDateTime + ", isUnit=" + this.bolIsUnit + ", StyleCode=" + this.strStyleCode +
				", Header=" + this.strHeader + "]";
	}

}
