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

	public SubmissionSetContent(SubmissionSetItem objSubmissionSet, List<DocumentItem> objDocuments)
	{
		this.objSubmissionSet = objSubmissionSet;
		this.objDocuments = objDocuments;
	}

	public SubmissionSetItem getSubmissionSet() { return objSubmissionSet; }
	public List<DocumentItem> getDocuments() { return objDocuments; }
}
