/*
 * Describes one list entry as the SubStructure metadata plus a null-flavor flag; List keeps these
 * in its item list and can hold one apart as its null-flavor item.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

//Item in List
public class Item extends SubStructure {
	//additional attributes
	private boolean bolIsNullFlavor;
	
	// constructor
	public Item() {
		super();
		//additional attributes
		this.bolIsNullFlavor = false;
	}

	/**
	 * Only the null-flavor flag is handled here; every other argument goes to the SubStructure
	 * constructor unchanged.
	 */
	public Item(CNode objSource, String[] strAttributes, String strDelimiter, String[] strReferenceIds,
			boolean bolIsDateTime, boolean bolIsUnit, boolean bolIsFrequency, String strStyleCode, boolean bolIsNullFlavor) {
		super(objSource, strAttributes, strDelimiter, strReferenceIds, bolIsDateTime, bolIsUnit, bolIsFrequency, strStyleCode);
		this.bolIsNullFlavor = bolIsNullFlavor;
	}

	/** getter & setter **/
	public boolean isNullFlavor() {
		return bolIsNullFlavor;
	}
	public void setIsNullFlavor(boolean bolIsNullFlavor) {
		this.bolIsNullFlavor = bolIsNullFlavor;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// The fields are read directly because SubStructure declares them protected, and the
		// frequency flag is not printed.
		return "Item [Source=" + this.objSource + ", Attributes=" + Arrays.toString(this.strAttributes) +
				", Delimiter=" + this.strDelimiter + ", ReferenceIds=" + Arrays.toString(this.strReferenceIds) +
				", isDateTime=" + this.bolIsDateTime + ", isUnit=" + this.bolIsUnit + ", StyleCode=" + this.strStyleCode +
				", isNullFlavor=" + this.bolIsNullFlavor + "]";
	}

}
