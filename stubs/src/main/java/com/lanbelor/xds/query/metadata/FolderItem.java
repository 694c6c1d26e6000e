package com.lanbelor.xds.query.metadata;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.FolderMetadata;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's FolderItem: a Folder as a registry returns it (a
 * rim:RegistryPackage of a query response), and the documents it holds.
 */
public class FolderItem extends FolderMetadata
{
	private static final long serialVersionUID = 1L;

	private List<DocumentItem> objDocuments = new ArrayList<DocumentItem>();

	/**
	 * @param elemRegistryPackage the rim:RegistryPackage to read, or null for an empty item
	 */
	public FolderItem(Element elemRegistryPackage)
	{
		if (elemRegistryPackage == null)
			return;
		Element elem = elemRegistryPackage;
		strUUID = EbXml.attr(elem, "id");
		strName = EbXml.localized(elem, "Name");
		strDescription = EbXml.localized(elem, "Description");
		strLastUpdateTime = EbXml.slotValue(elem, "lastUpdateTime");
		objCodeList = EbXml.codes(elem, EbXml.FD_CODE_LIST);
		strUniqueID = EbXml.externalId(elem, EbXml.FD_UNIQUE_ID);
		strPatientID = EbXml.externalId(elem, EbXml.FD_PATIENT_ID);
	}

	public void addDocument(DocumentItem objDocument)
	{
		objDocuments.add(objDocument);
	}

	public List<DocumentItem> getDocuments()
	{
		return objDocuments;
	}
}
