package com.lanbelor.xds.query;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.query.metadata.AssociationItem;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.metadata.FolderItem;
import com.lanbelor.xds.query.metadata.PatientContent;
import com.lanbelor.xds.query.metadata.SubmissionSetItem;

import java.util.List;

import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's ResultParser: reads a query:AdhocQueryResponse into the
 * document entries, submission sets, folders and associations it holds. A Failure status throws
 * an SException with the first RegistryError codeContext as message.
 */
public class ResultParser
{
	public ResultParser()
	{
	}

	/**
	 * @param objResponse the SOAP reply of a stored query
	 * @return what the reply holds
	 * @throws SException if the registry reports a failure
	 */
	public PatientContent parseAll(SOAPMessage objResponse) throws SException
	{
		return parse(SoapEndpoint.bodyElement(objResponse));
	}

	/**
	 * @param elemResponse the query:AdhocQueryResponse
	 * @return what it holds
	 * @throws SException if the registry reports a failure
	 */
	public PatientContent parse(Element elemResponse) throws SException
	{
		String strError = EbXml.failure(elemResponse);
		if (strError != null)
			throw new SException(SExceptionInfo.HttpRequestFailed, strError);
		if (!"AdhocQueryResponse".equals(elemResponse.getLocalName()))
			throw new SException(SExceptionInfo.HttpRequestFailed, "Not a query response: " + elemResponse.getLocalName());
		PatientContent objContent = new PatientContent();
		objContent.setTotalResultCount(EbXml.attr(elemResponse, "totalResultCount"));
		Element elemList = EbXml.child(elemResponse, EbXml.NS_RIM, "RegistryObjectList");
		List<Element> objClassifications = EbXml.children(elemList, EbXml.NS_RIM, "Classification");
		for (Element elem : EbXml.children(elemList, EbXml.NS_RIM, null)) {
			switch (elem.getLocalName()) {
				case "ExtrinsicObject":
					objContent.getDocuments().add(new DocumentItem(elem));
					break;
				case "RegistryPackage":
					if (EbXml.hasNode(elem, EbXml.FD_NODE, objClassifications))
						objContent.getFolders().add(new FolderItem(elem));
					else
						objContent.getSubmissionSets().add(new SubmissionSetItem(elem));
					break;
				case "Association":
					objContent.getAssociations().add(new AssociationItem(elem));
					break;
				case "ObjectRef":
					DocumentItem objRef = new DocumentItem(null);
					objRef.setUUID(EbXml.attr(elem, "id"));
					objRef.setHomeCommunityID(EbXml.attr(elem, "home"));
					objContent.getDocuments().add(objRef);
					break;
				default:
					break;
			}
		}
		for (FolderItem objFolder : objContent.getFolders())
			for (AssociationItem objAssociation : objContent.getAssociations())
				if (objFolder.getUUID().equals(objAssociation.getSource()))
					for (DocumentItem objDoc : objContent.getDocuments())
						if (objDoc.getUUID().equals(objAssociation.getTarget()))
							objFolder.addDocument(objDoc);
		return objContent;
	}
}
