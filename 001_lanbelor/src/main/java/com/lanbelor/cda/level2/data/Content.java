/*
 * Stores one content entry as a standalone structure: an id and source from BaseStructure plus its
 * style code, attributes, delimiter, date-time and unit flags, and text. Unlike Caption, Column
 * and Item, it extends BaseStructure rather than SubStructure. It therefore has an id and can sit
 * directly in a Template's structure list, but it has no reference ids or frequency flag.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

//Content structure
public class Content extends BaseStructure {
	//additional attributes
	private String strStyleCode;
	private String[] strAttributes;
	private String strDelimiter;
	private boolean bolIsDateTime;
	private boolean bolIsUnit;
	private String strText;
	
	// constructor
	public Content() {
		super();
		//additional attributes
		this.strStyleCode = "";
		// The defaults mirror SubStructure: no attributes (null), a single space as the delimiter,
		// both flags false, and an empty style code and text.
		this.strAttributes = null;
		this.strDelimiter = " ";
		this.bolIsDateTime = false;
		this.bolIsUnit = false;
		this.strText = "";
	}
	
	/**
	 * Arguments are stored as given with no null checks, and the attributes array is kept by
	 * reference.
	 */
	public Content(String strId, CNode objSource, String strStyleCode, String[] strAttributes, 
			String strDelimiter, boolean bolIsDateTime, boolean bolIsUnit, String strText) {
		super(strId, objSource);
		this.strStyleCode = strStyleCode;
		this.strAttributes = strAttributes;
		this.strDelimiter = strDelimiter;
		this.bolIsDateTime = bolIsDateTime;
		this.bolIsUnit = bolIsUnit;
		this.strText = strText;
	}

	/** getter & setter **/
	public String getStyleCode() {
		return strStyleCode;
	}
	public void setStyleCode(String strStyleCode) {
		this.strStyleCode = strStyleCode;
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
	public String getText() {
		return strText;
	}
	public void setText(String strText) {
		this.strText = strText;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// The id and source are read through the inherited getters because those fields are
		// private to BaseStructure.
		return "Content [Id=" + super.getId() + ", Source=" + super.getSource() + 
				", StyleCode=" + this.strStyleCode + ", Attributes=" + Arrays.toString(this.strAttributes) + 
				", Delimiter=" + this.strDelimiter + ", isDateTime=" + this.bolIsDateTime + 
				", isUnit=" + this.bolIsUnit + ", Text=" + this.strText + "]";
	}

}
