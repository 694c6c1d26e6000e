/*
 * Holds the fields of one document entry as a serializable bean. Times are kept as strings: each
 * Calendar setter stores what EbXml.toDTM returns, and each Calendar getter parses that string
 * again on every call. The list setters keep the passed list itself rather than a copy, and turn
 * null into a new empty list.
 */
package com.lanbelor.xds.metadata;

import com.lanbelor.xds.io.EbXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Replaces the XDS client library's DocumentMetadata: the attributes of an XDS DocumentEntry
 * (ITI TF-3 4.2.3.2), HL7 v2 values as raw strings, times as DTM strings (UTC).
 */
public class DocumentMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected String strName;
	protected String strDescription;
	protected String strUniqueID;
	protected String strUUID;
	protected String strPatientID;
	protected IHEClassification objTypeCode;
	protected IHEClassification objClassCode;
	protected IHEClassification objFormatCode;
	protected IHEClassification objHealthcareFacilityCode;
	protected IHEClassification objPracticeSettingCode;
	protected List<IHEClassification> objConfidentialityCode = new ArrayList<IHEClassification>();
	protected List<IHEClassification> objEventCode = new ArrayList<IHEClassification>();
	protected List<AuthorMetadata> objAuthor = new ArrayList<AuthorMetadata>();
	protected String strLegalAuthenticator;
	protected String strCreationTime;
	protected String strServiceStartTime;
	protected String strServiceStopTime;
	protected String strSourceRecordTargetID;
	protected List<String> objSourceRecordTargetInfo = new ArrayList<String>();
	protected List<String> objReferenceIdList = new ArrayList<String>();
	protected String strLanguageCode;
	protected MimeType objMimeType;
	protected String strParentDocumentRelationship;
	protected String strParentDocumentID;
	protected int intSize = -1;
	protected String strHash;
	protected String strRepositoryUniqueID;
	protected String strHomeCommunityID;
	protected String strDocumentStatus;

	public String getName() { return strName; }
	public void setName(String str) { this.strName = str; }
	public String getDescription() { return strDescription; }
	public void setDescription(String str) { this.strDescription = str; }
	public String getUniqueID() { return strUniqueID; }
	public void setUniqueID(String str) { this.strUniqueID = str; }
	/** @return the entryUUID with its urn:uuid: prefix */
	public String getUUID() { return strUUID; }
	public void setUUID(String str) { this.strUUID = str; }
	/** @return the XDS patient id (CX id^^^&amp;oid&amp;ISO) */
	public String getPatientID() { return strPatientID; }
	public void setPatientID(String str) { this.strPatientID = str; }
	public IHEClassification getTypeCode() { return objTypeCode; }
	public void setTypeCode(IHEClassification obj) { this.objTypeCode = obj; }
	public IHEClassification getClassCode() { return objClassCode; }
	public void setClassCode(IHEClassification obj) { this.objClassCode = obj; }
	public IHEClassification getFormatCode() { return objFormatCode; }
	public void setFormatCode(IHEClassification obj) { this.objFormatCode = obj; }
	public IHEClassification getHealthcareFacilityCode() { return objHealthcareFacilityCode; }
	public void setHealthcareFacilityCode(IHEClassification obj) { this.objHealthcareFacilityCode = obj; }
	public IHEClassification getPracticeSettingCode() { return objPracticeSettingCode; }
	public void setPracticeSettingCode(IHEClassification obj) { this.objPracticeSettingCode = obj; }
	public List<IHEClassification> getConfidentialityCode() { return objConfidentialityCode; }
	public void setConfidentialityCode(List<IHEClassification> obj) { this.objConfidentialityCode = obj != null ? obj : new ArrayList<IHEClassification>(); }
	public List<IHEClassification> getEventCode() { return objEventCode; }
	public void setEventCode(List<IHEClassification> obj) { this.objEventCode = obj != null ? obj : new ArrayList<IHEClassification>(); }
	public List<AuthorMetadata> getAuthor() { return objAuthor; }
	public void setAuthor(List<AuthorMetadata> obj) { this.objAuthor = obj != null ? obj : new ArrayList<AuthorMetadata>(); }
	public String getLegalAuthenticator() { return strLegalAuthenticator; }
	public void setLegalAuthenticator(String str) { this.strLegalAuthenticator = str; }
	/** @return the creation time as DTM string, or null */
	public String getCreationTime() { return strCreationTime; }
	public void setCreationTime(Calendar dat) { this.strCreationTime = EbXml.toDTM(dat); }
	/** @return the creation time; the epoch when none is known, so that it always compares */
	public Calendar getCreationTimeCalendar() { return EbXml.toCalendarNN(strCreationTime); }
	public String getServiceStartTime() { return strServiceStartTime; }
	public void setServiceStartTime(Calendar dat) { this.strServiceStartTime = EbXml.toDTM(dat); }
	public Calendar getServiceStartTimeCalendar() { return EbXml.toCalendar(strServiceStartTime); }
	public String getServiceStopTime() { return strServiceStopTime; }
	public void setServiceStopTime(Calendar dat) { this.strServiceStopTime = EbXml.toDTM(dat); }
	public Calendar getServiceStopTimeCalendar() { return EbXml.toCalendar(strServiceStopTime); }
	public String getSourceRecordTargetID() { return strSourceRecordTargetID; }
	public void setSourceRecordTargetID(String str) { this.strSourceRecordTargetID = str; }
	/** @return the sourcePatientInfo values (PID-3|..., PID-5|..., PID-7|..., PID-8|..., PID-11|...) */
	public List<String> getSourceRecordTargetInfo() { return objSourceRecordTargetInfo; }
	public void setSourceRecordTargetInfo(List<String> obj) { this.objSourceRecordTargetInfo = obj != null ? obj : new ArrayList<String>(); }
	public List<String> getReferenceIdList() { return objReferenceIdList; }
	public void setReferenceIdList(List<String> obj) { this.objReferenceIdList = obj != null ? obj : new ArrayList<String>(); }
	public String getLanguageCode() { return strLanguageCode; }
	public void setLanguageCode(String str) { this.strLanguageCode = str; }
	public MimeType getMimeType() { return objMimeType; }
	public void setMimeType(MimeType obj) { this.objMimeType = obj; }
	/** @return the association type to the parent document (RPLC, APND, XFRM, signs or its URN) */
	public String getParentDocumentRelationship() { return strParentDocumentRelationship; }
	public void setParentDocumentRelationship(String str) { this.strParentDocumentRelationship = str; }
	public String getParentDocumentID() { return strParentDocumentID; }
	public void setParentDocumentID(String str) { this.strParentDocumentID = str; }
	/** @return the size in bytes, -1 when unknown */
	public int getSize() { return intSize; }
	public void setSize(int int_) { this.intSize = int_; }
	public String getHash() { return strHash; }
	public void setHash(String str) { this.strHash = str; }
	public String getRepositoryUniqueID() { return strRepositoryUniqueID; }
	public void setRepositoryUniqueID(String str) { this.strRepositoryUniqueID = str; }
	public String getHomeCommunityID() { return strHomeCommunityID; }
	public void setHomeCommunityID(String str) { this.strHomeCommunityID = str; }
	/** @return the full ebRS status URN */
	public String getDocumentStatus() { return strDocumentStatus; }
	public void setDocumentStatus(String str) { this.strDocumentStatus = str; }

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[uuid=" + strUUID + ", uniqueId=" + strUniqueID + ", patientId=" + strPatientID
			+ ", status=" + strDocumentStatus + ", repository=" + strRepositoryUniqueID + ", home=" + strHomeCommunityID
			+ ", mimeType=" + objMimeType + ", creationTime=" + strCreationTime + ", type=" + objTypeCode + ", class=" + objClassCode
			+ ", format=" + objFormatCode + ", title=" + strName + "]";
	}
}
