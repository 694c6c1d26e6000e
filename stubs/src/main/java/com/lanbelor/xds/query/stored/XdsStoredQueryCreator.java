package com.lanbelor.xds.query.stored;

import com.lanbelor.xds.io.EbXml;
import com.lanbelor.xds.query.stored.parameter.StoredQueryArgument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's XdsStoredQueryCreator: builds the query:AdhocQueryRequest of
 * a registry stored query (ITI-18, ITI-38, ITI-51).
 */
public class XdsStoredQueryCreator
{
	public XdsStoredQueryCreator()
	{
	}

	/**
	 * @param strQueryId the stored query id (urn:uuid:...)
	 * @param objArgs the parameters; null entries are skipped
	 * @return the request returning LeafClass objects, unpaged
	 */
	public Document createStoredQuery(String strQueryId, StoredQueryArgument[] objArgs)
	{
		return createStoredQuery(strQueryId, objArgs, "LeafClass", null, null, null);
	}

	/**
	 * @param strQueryId the stored query id (urn:uuid:...)
	 * @param objArgs the parameters; null entries are skipped
	 * @param strReturnType LeafClass or ObjectRef
	 * @param strStartIndex the first result to return (paging), or null
	 * @param strMaxResults the number of results to return (paging), or null
	 * @param strHome the home community id of the query, or null
	 * @return the request
	 */
	public Document createStoredQuery(String strQueryId, StoredQueryArgument[] objArgs, String strReturnType, String strStartIndex, String strMaxResults, String strHome)
	{
		Document objDoc = EbXml.newDocument();
		Element elemRequest = EbXml.add(objDoc, EbXml.NS_QUERY, "AdhocQueryRequest");
		if (strStartIndex != null)
			elemRequest.setAttribute("startIndex", strStartIndex);
		if (strMaxResults != null)
			elemRequest.setAttribute("maxResults", strMaxResults);
		Element elemOption = EbXml.add(elemRequest, EbXml.NS_QUERY, "ResponseOption");
		elemOption.setAttribute("returnComposedObjects", "true");
		elemOption.setAttribute("returnType", strReturnType);
		Element elemQuery = EbXml.add(elemRequest, EbXml.NS_RIM, "AdhocQuery");
		elemQuery.setAttribute("id", strQueryId);
		if (strHome != null)
			elemQuery.setAttribute("home", strHome);
		for (StoredQueryArgument objArg : objArgs) {
			if (objArg == null || objArg.getArgumentName() == null || objArg.getArgumentValues() == null || objArg.getArgumentValues().length == 0)
				continue;
			Element elemSlot = EbXml.add(elemQuery, EbXml.NS_RIM, "Slot");
			elemSlot.setAttribute("name", objArg.getArgumentName());
			Element elemList = EbXml.add(elemSlot, EbXml.NS_RIM, "ValueList");
			for (String strValue : objArg.getSlotValues())
				EbXml.addText(elemList, EbXml.NS_RIM, "Value", strValue);
		}
		return objDoc;
	}
}
