package com.lanbelor.xds.query.metadata;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.metadata.IntendedRecipient;
import com.lanbelor.xds.metadata.SubmissionSetMetadata;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's SubmissionSetItem: a SubmissionSet as a registry returns it
 * (a rim:RegistryPackage of a query response).
 */
public class SubmissionSetItem extends SubmissionSetMetadata
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param elemRegistryPackage the rim:RegistryPackage to read, or null for an empty item
	 */
	public SubmissionSetItem(Element elemRegistryPackage)
	{
		if (elemRegistryPackage == null)
			return;
		Element elem = elemRegistryPackage;
		strUUID = EbXml.attr(elem, "id");
		strName = EbXml.localized(elem, "Name");
		strDescription = EbXml.localized(elem, "Description");
		strSubmissionTime = EbXml.slotValue(elem, "submissionTime");
		for (String strValue : EbXml.slotValues(elem, "intendedRecipient")) {
			String[] strParts = (strValue + "|||").split("\\|", -1);
			String[] strPerson = strParts[1].split("\\^", -1);
			String strInet = strPerson.length > 11 ? strParts[1].substring(strParts[1].lastIndexOf('^') + 1) : null;
			objIntendedRecipients.add(new IntendedRecipient(strParts[0].isEmpty() ? null : strParts[0],
				strParts[1].isEmpty() ? null : strParts[1], strParts[2].isEmpty() ? strInet : strParts[2]));
		}
		objAuthor = EbXml.authors(elem, EbXml.SS_AUTHOR);
		objContentTypeCode = EbXml.code(elem, EbXml.SS_CONTENT_TYPE);
		strUniqueID = EbXml.externalId(elem, EbXml.SS_UNIQUE_ID);
		strSourceID = EbXml.externalId(elem, EbXml.SS_SOURCE_ID);
		strPatientID = EbXml.externalId(elem, EbXml.SS_PATIENT_ID);
	}
}
