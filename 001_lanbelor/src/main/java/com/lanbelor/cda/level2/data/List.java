/*
 * Models a list inside a section: the BaseStructure id and source, a style code, an optional
 * caption, the ordered items, one null-flavor item kept apart from them, and a list type string.
 * Because the class is named List, code in this package that also needs java.util.List must write
 * that name in full.
 */
package com.lanbelor.cda.level2.data;

import com.lanbelor.xml.inspection.data.CNode;

import java.util.ArrayList;

//List structure inside the section
public class List extends BaseStructure {
	//additional attributes
	private String strStyleCode;
	private Caption objCaption;
	private ArrayList<Item> objItemList;
	private Item objNullFlavorItem;
	private String strListType;
	
	// constructor
	public List() {
		super();
		//additional attributes
		this.strStyleCode = "";
		this.objCaption = null;
		// Starts with an empty, mutable item list so callers can add items through getItemList
		// without a null check.
		this.objItemList = new ArrayList<Item>();
		this.objNullFlavorItem = null;
		this.strListType = "";
	}

	public List(String strId, CNode objSource, String strStyleCode, Caption objCaption, ArrayList<Item> objItemList, Item objNullFlavorItem, String strListType) {
		super(strId, objSource);
		this.strStyleCode = strStyleCode;
		this.objCaption = objCaption;
		this.objItemList = objItemList;
		this.objNullFlavorItem = objNullFlavorItem;
		this.strListType = strListType;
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
	public ArrayList<Item> getItemList() {
		// Returns the live list, not a copy, so adding to the result changes this structure.
		return objItemList;
	}
	public void setItemList(ArrayList<Item> objItemList) {
		this.objItemList = objItemList;
	}
	public String getListType() {
		return strListType;
	}
	public void setListType(String strListType) {
		this.strListType = strListType;
	}
	public Item getNullFlavorItem() {
		return objNullFlavorItem;
	}
	public void setNullFlavorItem(Item objNullFlavorItem) {
		this.objNullFlavorItem = objNullFlavorItem;
	}

	/** override toString method **/
	@Override
	public String toString() {
		// Each item's text is followed by a newline and a space, so items A and B give A, newline,
		// space, B, newline, space. A null item list set through the constructor or setter makes
		// this loop throw NullPointerException.
		String strItemList = "";
		for (int i=0; i<this.objItemList.size(); i++) {
			strItemList += this.objItemList.get(i).toString() + "\n ";
		}
		return "List [Id=" + super.getId() + ", Source=" + super.getSource() + 
				", StyleCode=" + this.strStyleCode + ", Caption=" + this.objCaption + 
				", ItemList=" + strItemList + ", NullFlavorItem=" + this.objNullFlavorItem + 
				", ListType=" + this.strListType + "]";
	}

}
