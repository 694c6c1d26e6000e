package com.lanbelor.xds.query.metadata;

import com.lanbelor.xds.io.EbXml;

import org.w3c.dom.Element;

/**
 * Replaces the XDS client library's AssociationItem: a rim:Association of a query response.
 */
public class AssociationItem
{
	private String strId;
	private String strSource;
	private String strTarget;
	private String strAssociationType;

	/**
	 * @param elemAssociation the rim:Association to read
	 */
	public AssociationItem(Element elemAssociation)
	{
		strId = EbXml.attr(elemAssociation, "id");
		strSource = EbXml.attr(elemAssociation, "sourceObject");
		strTarget = EbXml.attr(elemAssociation, "targetObject");
		strAssociationType = EbXml.attr(elemAssociation, "associationType");
	}

	public String getId()
	{
		return strId;
	}

	public String getSource()
	{
		return strSource;
	}

	public String getTarget()
	{
		return strTarget;
	}

	/** @return the full association type URN */
	public String getAssociationType()
	{
		return strAssociationType;
	}
}
