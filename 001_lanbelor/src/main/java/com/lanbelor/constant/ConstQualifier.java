package com.lanbelor.constant;

import com.melvitro.cldtoehr.pat.EntityNamePartClientDto;

/**
 * Attributes from General Data Type - Qualifier
 * EntityNamePartQualifier
 */
public class ConstQualifier 
{
	/** The Default XML Attribute.*/
	public static final String Qualifier = "qualifier";
	
	/** Legal status. */
	public static final String LegalStatus = EntityNamePartClientDto.EntityNamePartQualifier.LS.name();
	
	/** Academic title. */
	public static final String Academic = EntityNamePartClientDto.EntityNamePartQualifier.AC.name();
	
	/** Nobility title. */
	public static final String Nobility = EntityNamePartClientDto.EntityNamePartQualifier.NB.name();
	
	/** Professional qualification. */
	public static final String Professional = EntityNamePartClientDto.EntityNamePartQualifier.PR.name();
	
	/** Voorvoegsel: a prefix of the family name, such as "van". */
	public static final String Voorvoegsel = EntityNamePartClientDto.EntityNamePartQualifier.VV.name();

	/** An adopted family name. <EntityNamePart qualifier="AD"/>*/
	public static final String Adopted = EntityNamePartClientDto.EntityNamePartQualifier.AD.name();
	
	/** A birth family name. <EntityNamePart qualifier="BR"/>*/
	public static final String Birth = EntityNamePartClientDto.EntityNamePartQualifier.BR.name();
	
	/** Spouse family name. <EntityNamePart qualifier="SP"/>*/
	public static final String Spouse = EntityNamePartClientDto.EntityNamePartQualifier.SP.name();
	
	/** The name part the person wants to be called by. */
	public static final String Callme = EntityNamePartClientDto.EntityNamePartQualifier.CL.name();
	
	/** Initial. */
	public static final String Initial = EntityNamePartClientDto.EntityNamePartQualifier.IN.name();

}
