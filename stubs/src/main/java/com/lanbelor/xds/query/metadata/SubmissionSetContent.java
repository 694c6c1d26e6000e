package com.lanbelor.xds.query.metadata;

import java.util.List;

/**
 * Replaces the XDS client library's SubmissionSetContent: the result of a
 * GetSubmissionSetAndContents query.
 */
public class SubmissionSetContent
{
	private SubmissionSetItem objSubmissionSet;
	private List<DocumentItem> objDocuments;
	private List<FolderItem> objFolders;

	public SubmissionSetContent(SubmissionSetItem objSubmissionSet, List<DocumentItem> objDocuments, List<FolderItem> objFolders)
	{
		this.objSubmissionSet = objSubmissionSet;
		this.objDocuments = objDocuments;
		this.objFolders = objFolders;
	}

	public SubmissionSetItem getSubmissionSet() { return objSubmissionSet; }
	public List<DocumentItem> getDocuments() { return objDocuments; }
	public List<FolderItem> getFolders() { return objFolders; }
}
