package com.melvitro.cldtoehr.xds;

import java.io.Serializable;

/**
 * IHEClassificationClientDto - An XDS classification (a coded value): the code (node representation),
 * its display name (value) and the coding schemes it belongs to (schema).
 */
public class IHEClassificationClientDto implements Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = 7021558734610963125L;

	private String strNodeRepresentation;
	private String strValue;
	private String[] strSchema;

	/**
	 * Constructor
	 */
	public IHEClassificationClientDto()
	{
	}

	/** @return the node representation */
	public String getNodeRepresentation()
	{
		return strNodeRepresentation;
	}

	/** @param strNodeRepresentation the node representation */
	public void setNodeRepresentation(String strNodeRepresentation)
	{
		this.strNodeRepresentation = strNodeRepresentation;
	}

	/** @return the value */
	public String getValue()
	{
		return strValue;
	}

	/** @param strValue the value */
	public void setValue(String strValue)
	{
		this.strValue = strValue;
	}

	/** @return the schema */
	public String[] getSchema()
	{
		return strSchema;
	}

	/** @param strSchema the schema */
	public void setSchema(String[] strSchema)
	{
		this.strSchema = strSchema;
	}
}
