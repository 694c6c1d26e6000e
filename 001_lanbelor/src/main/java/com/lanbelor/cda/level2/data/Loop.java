/*
 * Holds a loop found in a section: the BaseStructure id and source plus the ids it refers to.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.Arrays;

//Loop structure inside the section
public class Loop extends BaseStructure {
	//additional attributes
	private String[] strReferenceIds;
	
	// constructor
	public Loop() {
		super();
		//additional attributes
		this.strReferenceIds = null;
	}
	
	public Loop(String strId, CNode objSource, String[] strReferenceIds) {
		super(strId, objSource);
		// The array is kept by reference, not copied.
		this.strReferenceIds = strReferenceIds;
	}

	/** getter & setter **/
	public String[] getReferenceIds() {
		return strReferenceIds;
	}
	public void setReferenceIds(String[] strReferenceIds) {
		this.strReferenceIds = strReferenceIds;
	}

	/** override toString method **/
	@Override
	public String toString() {
		return "Loop [Id=" + super.getId() + 
				", Source=" + super.getSource() + 
				", ReferenceIds=" + Arrays.toString(this.strReferenceIds) + "]";
	}

}
