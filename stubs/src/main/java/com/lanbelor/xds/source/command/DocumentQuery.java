package com.lanbelor.xds.source.command;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.query.metadata.AssociationItem;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;

import java.util.NoSuchElementException;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's DocumentQuery: finds a document entry by entryUUID or
 * uniqueId with the associations that refer to it (GetDocumentsAndAssociations), as needed to
 * delete it.
 */
public class DocumentQuery
{
	private WSE objEndpoint;

	public DocumentQuery(WSE objEndpoint)
	{
		this.objEndpoint = objEndpoint;
	}

	/**
	 * @param strId the entryUUID (without urn:uuid:) or uniqueId
	 * @param elemAssertion the SAML assertion, or null
	 * @param objLog the transaction log
	 * @return the current version of the entry
	 * @throws NoSuchElementException if the registry has no such entry
	 */
	public DocumentItem execute(String strId, Element[] elemAssertion, STLSoap objLog) throws SException
	{
		XdsQualifiedQuery objQuery = new XdsQualifiedQuery(new XdsB12Endpoint(objEndpoint, elemAssertion), objLog);
		XdsAuditParameter objAudit = new XdsAuditParameter("MHDResponder", null, null, null);
		boolean bolUUID = strId.matches("(urn:uuid:)?[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
		PatientContent objContent = objQuery.getDocuments(objAudit, XdsQualifiedQuery.GET_DOCUMENTS_AND_ASSOCIATIONS,
			bolUUID ? new String[] { com.lanbelor.xds.io.EbXml.urnUUID(strId) } : null, bolUUID ? null : new String[] { strId }, null, null, null);
		if (objContent.getDocuments().isEmpty())
			throw new NoSuchElementException("No document entry found for " + strId);
		DocumentItem objItem = objContent.getDocuments().get(0);
		for (AssociationItem objAssociation : objContent.getAssociations())
			if (objItem.getUUID().equals(objAssociation.getSource()) || objItem.getUUID().equals(objAssociation.getTarget()))
				objItem.getAssociationIds().add(objAssociation.getId());
		return objItem;
	}
}
