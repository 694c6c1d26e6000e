package com.lanbelor.xds.source.metadata;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;
import com.lanbelor.xds.query.metadata.DocumentItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's MetadataUpdateCreator: writes the lcm:SubmitObjectsRequest of
 * an Update Document Set (ITI-57) that makes a new version of a document entry: the entry with a
 * new entryUUID and the logical id of the current one, a submission set, and the HasMember
 * association with the PreviousVersion slot.
 */
public class MetadataUpdateCreator
{
	public MetadataUpdateCreator()
	{
	}

	/**
	 * @param objCurrent the current version as the registry returned it
	 * @param objSubmissionSet the submission set of the update
	 * @return the request
	 */
	public Document createUpdatePreviousVersion(DocumentItem objCurrent, SubmissionSetMetadata objSubmissionSet)
	{
		String strLogicalId = objCurrent.getLogicalID();
		String strPreviousVersion = objCurrent.getVersion();
		DocumentItem objNew = copy(objCurrent);
		Document objDoc = EbXml.newDocument();
		Element elemList = EbXml.add(EbXml.add(objDoc, EbXml.NS_LCM, "SubmitObjectsRequest"), EbXml.NS_RIM, "RegistryObjectList");
		String strSS = MetadataCreator.writeSubmissionSet(elemList, objSubmissionSet, false);
		String strDE = MetadataCreator.writeDocumentEntry(elemList, objNew, strLogicalId, false);
		MetadataCreator.hasMember(elemList, strSS, strDE, strPreviousVersion);
		return objDoc;
	}

	/** @return a deep copy of the entry without entryUUID and version links */
	private static DocumentItem copy(DocumentItem objFrom)
	{
		try {
			ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
			try (ObjectOutputStream objOut = new ObjectOutputStream(objBytes)) {
				objOut.writeObject(objFrom);
			}
			try (ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(objBytes.toByteArray()))) {
				DocumentItem objTo = (DocumentItem) objIn.readObject();
				objTo.setUUID(null);
				objTo.setDocumentStatus(null);
				objTo.setPreviousVersionDocument(null);
				return objTo;
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Unable to copy the document entry", e);
		}
	}
}
