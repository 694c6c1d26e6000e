package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * The object contains the Translation structure of a CDA Document. Translation consists of the four parts code, displayname, codeSystemName and
 * codeSystem.<br>
 * 
 */
public class Translation implements Serializable
{
	private static final long serialVersionUID = -5417648782032675L;

	/**
	 * The default constructor leaves all four fields null, unlike the other data classes here,
	 * which start with empty strings. toString then prints "null" for each.
	 */
	private String strCode;
	private String strDisplayName;
	private String strCodeSystemName;
	private String strCodeSystem;

	/**
	 * Default constructor
	 */
	public Translation()
	{

	}

	/**
	 * Constructor with values will initialize the following variables with the parameter strings:<br>
	 * translation code, translation displayName, translation codeSystemName, translation codeSystem
	 * 
	 * @param code
	 * @param displayName
	 * @param codeSystemName
	 * @param codeSystem
	 */
	public Translation(String code, String displayName, String codeSystemName, String codeSystem)
	{
		this.strCode = code;
		this.strDisplayName = displayName;
		this.strCodeSystemName = codeSystemName;
		this.strCodeSystem = codeSystem;
	}

	public String getCode()
	{
		return this.strCode;
	}

	public void setCode(String strCode)
	{
		this.strCode = strCode;
	}

	public String getDisplayName()
	{
		return this.strDisplayName;
	}

	public void setDisplayName(String strDisplayName)
	{
		this.strDisplayName = strDisplayName;
	}

	public String getCodeSystemName()
	{
		return this.strCodeSystemName;
	}

	public void setCodeSystemName(String strCodeSystemName)
	{
		this.strCodeSystemName = strCodeSystemName;
	}

	/**
	 * These accessors carry the Str prefix, so the bean property is strCodeSystem, not codeSystem
	 * like the other three.
	 */
	public String getStrCodeSystem()
	{
		return this.strCodeSystem;
	}

	public void setStrCodeSystem(String strCodeSystem)
	{
		this.strCodeSystem = strCodeSystem;
	}

	/**
	 * Returns the translation object in a formated view.
	 * 
	 * @return strTranslation
	 */
	@Override
	public String toString()
	{
		// The labels use the field names with their str prefix, not the accessor names.
		String strTranslation = "Translation [strCode=" + this.strCode + ", strDisplayName=" + this.strDisplayName + ", strCodeSystemName="
				+ this.strCodeSystemName + ", strCodeSystem=" + this.strCodeSystem + "]";

		return strTranslation;
	}

}
