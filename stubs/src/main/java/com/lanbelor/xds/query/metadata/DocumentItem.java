package com.lanbelor.xds.query.metadata;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.DocumentMetadata;
import com.lanbelor.xds.metadata.MimeType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's DocumentItem: a DocumentEntry as a registry returns it
 * (a rim:ExtrinsicObject of a query response), with its registry attributes.
 */
public class DocumentItem extends DocumentMetadata
{
	private static final long serialVersionUID = 1L;

	private String strLogicalID;
	private String strVersion;
	private DocumentItem objPreviousVersion;
	private List<String> objAssociationIds = new ArrayList<String>();

	/**
	 * @param elemExtrinsicObject the rim:ExtrinsicObject to read, or null for an empty item
	 */
	public DocumentItem(Element elemExtrinsicObject)
	{
		if (elemExtrinsicObject == null)
			return;
		Element elem = elemExtrinsicObject;
		strUUID = EbXml.attr(elem, "id");
		strLogicalID = EbXml.attr(elem, "lid");
		strDocumentStatus = EbXml.attr(elem, "status");
		strHomeCommunityID = EbXml.attr(elem, "home");
		if (EbXml.attr(elem, "mimeType") != null)
			objMimeType = new MimeType(elem.getAttribute("mimeType"), elem.getAttribute("mimeType"));
		Element elemVersion = EbXml.child(elem, EbXml.NS_RIM, "VersionInfo");
		strVersion = elemVersion != null ? EbXml.attr(elemVersion, "versionName") : null;
		strName = EbXml.localized(elem, "Name");
		strDescription = EbXml.localized(elem, "Description");
		strCreationTime = EbXml.slotValue(elem, "creationTime");
		strServiceStartTime = EbXml.slotValue(elem, "serviceStartTime");
		strServiceStopTime = EbXml.slotValue(elem, "serviceStopTime");
		strSourceRecordTargetID = EbXml.slotValue(elem, "sourcePatientId");
		objSourceRecordTargetInfo = EbXml.slotValues(elem, "sourcePatientInfo");
		strLegalAuthenticator = EbXml.slotValue(elem, "legalAuthenticator");
		String strSize = EbXml.slotValue(elem, "size");
		intSize = strSize != null && strSize.trim().matches("[0-9]{1,9}") ? Integer.parseInt(strSize.trim()) : -1;
		strHash = EbXml.slotValue(elem, "hash");
		strLanguageCode = EbXml.slotValue(elem, "languageCode");
		strRepositoryUniqueID = EbXml.slotValue(elem, "repositoryUniqueId");
		objReferenceIdList = EbXml.slotValues(elem, "urn:ihe:iti:xds:2013:referenceIdList");
		objAuthor = EbXml.authors(elem, EbXml.DE_AUTHOR);
		objClassCode = EbXml.code(elem, EbXml.DE_CLASS);
		objTypeCode = EbXml.code(elem, EbXml.DE_TYPE);
		objFormatCode = EbXml.code(elem, EbXml.DE_FORMAT);
		objHealthcareFacilityCode = EbXml.code(elem, EbXml.DE_FACILITY);
		objPracticeSettingCode = EbXml.code(elem, EbXml.DE_PRACTICE);
		objConfidentialityCode = EbXml.codes(elem, EbXml.DE_CONFIDENTIALITY);
		objEventCode = EbXml.codes(elem, EbXml.DE_EVENT);
		strPatientID = EbXml.externalId(elem, EbXml.DE_PATIENT_ID);
		strUniqueID = EbXml.externalId(elem, EbXml.DE_UNIQUE_ID);
	}

	/** @return the logical id (lid) shared by all versions of the entry */
	public String getLogicalID()
	{
		return strLogicalID != null ? strLogicalID : strUUID;
	}

	/** @return the version (VersionInfo versionName), "1" when the registry gives none */
	public String getVersion()
	{
		return strVersion != null ? strVersion : "1";
	}

	/** @return the next older version of this entry, or null */
	public DocumentItem getPreviousVersionDocument()
	{
		return objPreviousVersion;
	}

	public void setPreviousVersionDocument(DocumentItem objItem)
	{
		this.objPreviousVersion = objItem;
	}

	/** @return the ids of the associations found with the entry (GetDocumentsAndAssociations) */
	public List<String> getAssociationIds()
	{
		return objAssociationIds;
	}

	@Override
	public String toString()
	{
		return super.toString().replaceFirst("\\]$", ", lid=" + strLogicalID + ", version=" + strVersion + "]");
	}
}
