/*
 * Holds the fields of one folder as a serializable bean; setCodeList keeps the passed list itself
 * and replaces null with an empty list.
 */
package com.lanbelor.xds.metadata;

import com.lanbelor.xds.io.EbXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Replaces the XDS client library's FolderMetadata: the attributes of an XDS Folder.
 */
public class FolderMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String strName;
	protected String strDescription;
	protected String strUniqueID;
	protected String strUUID;
	protected String strPatientID;
	protected String strLastUpdateTime;
	protected List<IHEClassification> objCodeList = new ArrayList<IHEClassification>();

	public String getName() { return strName; }
	public void setName(String str) { this.strName = str; }
	public String getDescription() { return strDescription; }
	public void setDescription(String str) { this.strDescription = str; }
	public String getUniqueID() { return strUniqueID; }
	public void setUniqueID(String str) { this.strUniqueID = str; }
	public String getUUID() { return strUUID; }
	public void setUUID(String str) { this.strUUID = str; }
	public String getPatientID() { return strPatientID; }
	public void setPatientID(String str) { this.strPatientID = str; }
	public List<IHEClassification> getCodeList() { return objCodeList; }
	public void setCodeList(List<IHEClassification> obj) { this.objCodeList = obj != null ? obj : new ArrayList<IHEClassification>(); }
	/** @return the last update time; the epoch when none is known, so that it always compares */
	public Calendar getLastUpdateTime() { return EbXml.toCalendarNN(strLastUpdateTime); }
}
