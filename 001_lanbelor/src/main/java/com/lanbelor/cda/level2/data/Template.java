/*
 * Holds a named template with date and time format strings and an ordered list of top-level
 * structures such as Content, List, Loop and Table. Caption, Column and Item cannot be stored here
 * directly because they do not extend BaseStructure.
 */
package com.lanbelor.cda.level2.data;

import java.util.ArrayList;

//Template
public class Template {
	//template attributes
	private String strTemplateName;
	private String strDateFormat;
	private String strTimeFormat;
	private ArrayList<BaseStructure> objStructureList;

	// constructor
	public Template(String strTemplateName) {
		this.strTemplateName = strTemplateName;
		// Only the name is given here; both formats start empty, and the structure list starts
		// empty and mutable, ready for getStructureList().add.
		this.strDateFormat = "";
		this.strTimeFormat = "";
		this.objStructureList = new ArrayList<BaseStructure>();
	}
	
	public Template(String strTemplateName, String strDateFormat, String strTimeFormat, ArrayList<BaseStructure> objStructureList) {
		this.strTemplateName = strTemplateName;
		this.strDateFormat = strDateFormat;
		this.strTimeFormat = strTimeFormat;
		this.objStructureList = objStructureList;
	}

	/** getter & setter **/
	public String getTemplateName() {
		return strTemplateName;
	}
	public void setTemplateName(String strTemplateName) {
		this.strTemplateName = strTemplateName;
	}
	public String getDateFormat() {
		return strDateFormat;
	}
	public void setDateFormat(String strDateFormat) {
		this.strDateFormat = strDateFormat;
	}
	public String getTimeFormat() {
		return strTimeFormat;
	}
	public void setTimeFormat(String strTimeFormat) {
		this.strTimeFormat = strTimeFormat;
	}
	public ArrayList<BaseStructure> getStructureList() {
		return objStructureList;
	}
	public void setStructureList(ArrayList<BaseStructure> objStructureList) {
		this.objStructureList = objStructureList;
	}
	
	/** override toString method **/
	@Override
	public String toString() {
		String strStructureList = "";
		// Each structure prints through its own toString, so the text depends on the runtime
		// subclass, and entries are separated by a newline and a space.
		for (int i=0; i<this.objStructureList.size(); i++) {
			strStructureList += this.objStructureList.get(i).toString() + "\n ";
		}
		return "Template [TemplateName=" + this.strTemplateName + 
				", DateFormat=" + this.strDateFormat + 
				", TimeFormat=" + this.strTimeFormat + 
				", StructureList=" + strStructureList + "]";
	}

}
