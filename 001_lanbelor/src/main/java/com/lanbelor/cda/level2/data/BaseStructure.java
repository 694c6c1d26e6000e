/*
 * Holds an id and a source CNode, the two values shared by Content, List, Loop and Table, which
 * pass them up through the two-argument constructor.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

//base class to store structure
public class BaseStructure {
	//id and source node
	private String strId;
	private CNode objSource;
	
	// constructor
	public BaseStructure() {
		// Starts with an empty id and no source, so getSource returns null until setSource is
		// called.
		this.strId = "";
		this.objSource = null;
	}
	
	public BaseStructure(String strId, CNode objSource) {
		this.strId = strId;
		this.objSource = objSource;
	}

	/** getter & setter **/
	public String getId() {
		return strId;
	}
	public void setId(String strId) {
		this.strId = strId;
	}
	public CNode getSource() {
		return objSource;
	}
	public void setSource(CNode objSource) {
		this.objSource = objSource;
	}

	/** override toString method **/
	@Override
	public String toString() {
		return "BaseStructure [Source=" + this.objSource + 
				", Id=" + this.strId + "]";
	}

}
