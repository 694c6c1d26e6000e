package com.lanbelor.xds.query.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the XDS client library's PatientContent: what a stored query found (documents,
 * submission sets, folders, associations) and the registry's total count for paging.
 */
public class PatientContent
{
	private String strTotalResultCount;
	private List<DocumentItem> objDocuments = new ArrayList<DocumentItem>();
	private List<SubmissionSetItem> objSubmissionSets = new ArrayList<SubmissionSetItem>();
	private List<FolderItem> objFolders = new ArrayList<FolderItem>();
	private List<AssociationItem> objAssociations = new ArrayList<AssociationItem>();

	public PatientContent()
	{
	}

	/** the patient's id is not kept; nothing reads it back */
	public PatientContent(String strPatientId)
	{
	}

	public List<DocumentItem> getDocuments() { return objDocuments; }
	public void setDocuments(List<DocumentItem> obj) { this.objDocuments = obj != null ? obj : new ArrayList<DocumentItem>(); }
	/** @return the AdhocQueryResponse totalResultCount, or null when the registry gave none */
	public String getTotalResultCount() { return strTotalResultCount; }
	public void setTotalResultCount(String str) { this.strTotalResultCount = str; }
	public List<SubmissionSetItem> getSubmissionSets() { return objSubmissionSets; }
	public List<FolderItem> getFolders() { return objFolders; }
	public List<AssociationItem> getAssociations() { return objAssociations; }
}
