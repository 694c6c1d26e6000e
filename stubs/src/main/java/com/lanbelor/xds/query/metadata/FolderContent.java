package com.lanbelor.xds.query.metadata;

import java.util.List;

/**
 * Replaces the XDS client library's FolderContent: the result of a GetFolderAndContents query.
 */
public class FolderContent
{
	private FolderItem objFolder;
	private List<DocumentItem> objDocuments;

	public FolderContent(FolderItem objFolder, List<DocumentItem> objDocuments)
	{
		this.objFolder = objFolder;
		this.objDocuments = objDocuments;
	}

	public FolderItem getFolder() { return objFolder; }
	public List<DocumentItem> getDocuments() { return objDocuments; }
}
