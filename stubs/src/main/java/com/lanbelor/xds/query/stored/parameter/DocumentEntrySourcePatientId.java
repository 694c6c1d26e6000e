package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's DocumentEntrySourcePatientId: a source patient id parameter
 * that may carry the XDS patient id parameter to send with it.
 */
public class DocumentEntrySourcePatientId extends StoredQueryArgument
{
	private DocumentEntryPatientId objDocumentEntryPatientId;

	public DocumentEntrySourcePatientId(String strSourcePatientId, DocumentEntryPatientId objDocumentEntryPatientId)
	{
		super("$XDSDocumentEntrySourcePatientId", new String[] { strSourcePatientId });
		this.objDocumentEntryPatientId = objDocumentEntryPatientId;
	}

	/** @return the XDS patient id parameter to send as well, or null */
	public DocumentEntryPatientId getDocumentEntryPatientId()
	{
		return objDocumentEntryPatientId;
	}
}
