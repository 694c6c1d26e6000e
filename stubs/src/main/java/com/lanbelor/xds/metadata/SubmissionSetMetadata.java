/*
 * Holds the fields of one submission set as a serializable bean; the submission time is stored as
 * the string EbXml.toDTM returns, and the list setters keep the passed list itself, turning null
 * into an empty list.
 */
package com.lanbelor.xds.metadata;

import com.lanbelor.xds.io.EbXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Replaces the XDS client library's SubmissionSetMetadata: the attributes of an XDS SubmissionSet.
 */
public class SubmissionSetMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String strName;
	protected String strDescription;
	protected String strUniqueID;
	protected String strUUID;
	protected String strPatientID;
	protected String strSourceID;
	protected String strSubmissionTime;
	protected IHEClassification objContentTypeCode;
	protected List<AuthorMetadata> objAuthor = new ArrayList<AuthorMetadata>();
	protected List<IntendedRecipient> objIntendedRecipients = new ArrayList<IntendedRecipient>();

	public SubmissionSetMetadata()
	{
	}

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
	public String getSourceID() { return strSourceID; }
	public void setSourceID(String str) { this.strSourceID = str; }
	public String getSubmissionTime() { return strSubmissionTime; }
	public void setSubmissionTime(Calendar dat) { this.strSubmissionTime = EbXml.toDTM(dat); }
	/** @return the submission time; the epoch when none is known, so that it always compares */
	public Calendar getSubmissionTimeCalendar() { return EbXml.toCalendarNN(strSubmissionTime); }
	public IHEClassification getContentTypeCode() { return objContentTypeCode; }
	public void setContentTypeCode(IHEClassification obj) { this.objContentTypeCode = obj; }
	public List<AuthorMetadata> getAuthor() { return objAuthor; }
	public void setAuthor(List<AuthorMetadata> obj) { this.objAuthor = obj != null ? obj : new ArrayList<AuthorMetadata>(); }
	public List<IntendedRecipient> getIntendedRecipients() { return objIntendedRecipients; }
	public void setIntendedRecipients(List<IntendedRecipient> obj) { this.objIntendedRecipients = obj != null ? obj : new ArrayList<IntendedRecipient>(); }
}
