/*
 * Describes one table column as the SubStructure metadata plus a header text, the ids its header
 * refers to, and a null-flavor flag. Table keeps these in its column list and can also hold one
 * apart as its null-flavor column.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

// Column in Table
public class Column extends SubStructure {
	//additional attributes
	private String strHeader;
	private String[] strHeaderReferenceIds;
	private boolean bolIsNullFlavor;
	
	// constructor
	public Column() {
		super();
		//additional attributes
		this.strHeader = "";
		// There are no header reference ids by default, so getHeaderReferenceIds returns null
		// rather than an empty array, and callers must check before iterating.
		this.strHeaderReferenceIds = null;
		this.bolIsNullFlavor = false;
	}

	public Column(CNode objSource, String[] strAttributes, String strDelimiter, String[] strReferenceIds, 
			boolean bolIsDateTime, boolean bolIsUnit, boolean bolIsFrequency, String strStyleCode,
			String strHeader, String[] strHeaderReferenceIds, boolean bolIsNullFlavor) {
		super(objSource, strAttributes, strDelimiter, strReferenceIds, bolIsDateTime, bolIsUnit, bolIsFrequency, strStyleCode);
		this.strHeader = strHeader;
		// The array is stored by reference, not copied, so later changes to it by the caller show
		// through this column.
		this.strHeaderReferenceIds = strHeaderReferenceIds;
		this.bolIsNullFlavor = bolIsNullFlavor;
	}

	/** getter & setter **/
	public String getHeader() {
		return strHeader;
	}
	public void setHeader(String strHeader) {
		this.strHeader = strHeader;
	}
	public void setHeaderReferenceIds(String[] strHeaderReferenceIds) {
		this.strHeaderReferenceIds = strHeaderReferenceIds;
	}
	public String[] getHeaderReferenceIds() {
		return strHeaderReferenceIds;
	}
	public boolean isNullFlavor() {
		return bolIsNullFlavor;
	}
	public void setIsNullFlavor(boolean bolIsNullFlavor) {
		this.bolIsNullFlavor = bolIsNullFlavor;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// Arrays.toString prints null for a missing attribute or reference array, so printing a
		// column built with the default constructor does not throw.
		return "Column [Source=" + this.objSource + ", Attributes=" + Arrays.toString(this.strAttributes) +
				", Delimiter=" + this.strDelimiter + ", ReferenceIds=" + Arrays.toString(this.strReferenceIds) +
				", isDateTime=" + this.bolIsDateTime + ", isUnit=" + this.bolIsUnit + ", StyleCode=" + this.strStyleCode + 
				", Header=" + this.strHeader + ", HeaderReferenceIds=" + Arrays.toString(this.strHeaderReferenceIds) + 
				", isNullFlavor=" + this.bolIsNullFlavor + "]";
	}

}
