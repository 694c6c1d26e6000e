/*
 * Models a table inside a section: the BaseStructure id and source, a style code, an optional
 * caption, the ordered columns, one null-flavor column kept apart from that list, and border and
 * width kept as strings. toString walks the column list and prints each Column in turn, and it
 * prints the caption and null-flavor column through their own toString.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.ArrayList;

//Table structure inside the section
public class Table extends BaseStructure {
	//additional content
	private String strStyleCode;
	private Caption objCaption;
	private ArrayList<Column> objColumnList;
	private Column objNullFlavorColumn;
	private String strBorder;
	private String strWidth;

	// constructor
	public Table() {
		super();
		//additional content
		this.strStyleCode = "";
		this.objCaption = null;
		// Columns start as an empty, mutable list, while the caption and null-flavor column start
		// as null and print as null.
		this.objColumnList = new ArrayList<Column>();
		this.objNullFlavorColumn = null;
		this.strBorder = "";
		this.strWidth = "";
	}

	public Table(String strId, CNode objSource, String strStyleCode, Caption objCaption, ArrayList<Column> objColumnList,
			Column objNullFlavorColumn, String strBorder, String strWidth) {
		super(strId, objSource);
		this.strStyleCode = strStyleCode;
		this.objCaption = objCaption;
		// The given list is stored by reference, so the caller and this table share it.
		this.objColumnList = objColumnList;
		this.objNullFlavorColumn = objNullFlavorColumn;
		this.strBorder = strBorder;
		this.strWidth = strWidth;
	}

	/** getter & setter **/
	public String getStyleCode() {
		return strStyleCode;
	}
	public void setStyleCode(String strStyleCode) {
		this.strStyleCode = strStyleCode;
	}
	public Caption getCaption() {
		return objCaption;
	}
	public void setCaption(Caption objCaption) {
		this.objCaption = objCaption;
	}
	public ArrayList<Column> getColumnList() {
		return objColumnList;
	}
	public void setColumnList(ArrayList<Column> objColumnList) {
		this.objColumnList = objColumnList;
	}
	public Column getNullFlavorColumn() {
		return objNullFlavorColumn;
	}
	public void setNullFlavorColumn(Column objNullFlavorColumn) {
		this.objNullFlavorColumn = objNullFlavorColumn;
	}
	public String getBorder() {
		return strBorder;
	}
	public void setBorder(String strBorder) {
		this.strBorder = strBorder;
	}
	public String getWidth() {
		return strWidth;
	}
	public void setWidth(String strWidth) {
		this.strWidth = strWidth;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// Each column is followed by a newline and a space, so three columns give three lines. A
		// null column list makes this loop throw NullPointerException.
		String strColumnList = "";
		for (int i=0; i<this.objColumnList.size(); i++) {
			strColumnList += this.objColumnList.get(i).toString() + "\n ";
		}
		return "Table [Id=" + super.getId() + ", Source=" + super.getSource() + 
				", StyleCode=" + this.strStyleCode + ", Caption=" + this.objCaption + 
				", ColumnList=" + strColumnList + ", NullFlavorColumn=" + this.objNullFlavorColumn + 
				", Border=" + this.strBorder + ", Width=" + this.strWidth + "]";
	}

}
