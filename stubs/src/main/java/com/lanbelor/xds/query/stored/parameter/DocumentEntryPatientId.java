package com.lanbelor.xds.query.stored.parameter;

/**
 * Replaces the XDS client library's DocumentEntryPatientId: the $XDSDocumentEntryPatientId
 * parameter of FindDocuments.
 */
public class DocumentEntryPatientId extends PatientId
{
	public DocumentEntryPatientId(String strXdsPatientId)
	{
		super("$XDSDocumentEntryPatientId", new String[] { strXdsPatientId });
	}
}
