/*
 * Gathers the metadata shared by Caption, Column and Item: source node, attributes, delimiter,
 * reference ids, the date-time, unit and frequency flags, and style code. It does not extend
 * BaseStructure, so these objects carry no id and cannot go into a Template's structure list; they
 * are reached through the Table or List that holds them. The fields are protected so the
 * subclasses can read them directly, as their toString methods do.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

//sub structure have metadata only
//ex. caption, column, item
public class SubStructure{
	//additional attributes
	protected CNode objSource;
	/**
	 * This is null when there are no attributes, so users of getAttributes and getReferenceIds
	 * must check for null before iterating.
	 */
	protected String[] strAttributes;
	protected String strDelimiter;
	protected String[] strReferenceIds;
	protected boolean bolIsDateTime;
	protected boolean bolIsUnit;
	protected boolean bolIsFrequency;
	protected String strStyleCode;

	//constructor
	public SubStructure() {
		this.objSource = null;
		this.strAttributes = null;
		// A single space is the default delimiter, the same default that Content uses.
		this.strDelimiter = " ";
		this.strReferenceIds = null;
		this.bolIsDateTime = false;
		this.bolIsUnit = false;
		this.bolIsFrequency = false;
		this.strStyleCode = "";
	}

	public SubStructure(CNode objSource, String[] strAttributes,
			String strDelimiter, String[] strReferenceIds, boolean bolIsDateTime,
			boolean bolIsUnit, boolean bolIsFrequency, String strStyleCode) {
		// No argument is checked, so null can be stored in any reference field, including the
		// delimiter.
		this.objSource = objSource;
		this.strAttributes = strAttributes;
		this.strDelimiter = strDelimiter;
		this.strReferenceIds = strReferenceIds;
		this.bolIsDateTime = bolIsDateTime;
		this.bolIsUnit = bolIsUnit;
		this.bolIsFrequency = bolIsFrequency;
		this.strStyleCode = strStyleCode;
	}

	/** getter & setter **/
	public CNode getSource() {
		return objSource;
	}
	public void setSource(CNode objSource) {
		this.objSource = objSource;
	}
	public String[] getAttributes() {
		return strAttributes;
	}
	public void setAttributes(String[] strAttributes) {
		this.strAttributes = strAttributes;
	}
	public String getDelimiter() {
		return strDelimiter;
	}
	public void setDelimiter(String strDelimiter) {
		this.strDelimiter = strDelimiter;
	}
	public String[] getReferenceIds() {
		return strReferenceIds;
	}
	public void setReferenceIds(String[] strReferenceIds) {
		this.strReferenceIds = strReferenceIds;
	}
	public boolean isDateTime() {
		return bolIsDateTime;
	}
	public void setIsDateTime(boolean bolIsDateTime) {
		this.bolIsDateTime = bolIsDateTime;
	}
	public boolean isUnit() {
		return bolIsUnit;
	}
	public void setIsUnit(boolean bolIsUnit) {
		this.bolIsUnit = bolIsUnit;
	}
	public boolean isFrequency() {
		return bolIsFrequency;
	}
	public void setIsFrequency(boolean bolIsFrequency) {
		this.bolIsFrequency = bolIsFrequency;
	}
	public String getStyleCode() {
		return strStyleCode;
	}
	public void setStyleCode(String strStyleCode) {
		this.strStyleCode = strStyleCode;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// Prints all eight fields. Caption, Column and Item override this and build their whole
		// string themselves, so this version is never called for them.
		return "SubStructure [Source=" + this.objSource + ", Attributes=" + Arrays.toString(this.strAttributes) +
				", Delimiter=" + this.strDelimiter + ", ReferenceIds=" + Arrays.toString(this.strReferenceIds) +
				", isDateTime=" + this.bolIsDateTime + ", isUnit=" + this.bolIsUnit + 
				", isFrequency=" + this.bolIsFrequency + ", StyleCode=" + this.strStyleCode + "]";
	}

}
