/*
 * Holds one immunization entry as mutable fields: identifier, status, time, refusal code, route,
 * site, dose, product, free-text description and a negation flag. Values enter through the
 * constructors or setters and come back unchanged through the getters. Any object passed in is
 * kept by reference, so later changes to it show through this entry. toString joins the fields
 * into one labelled line for display.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.Date;

public class Immunization extends Entry implements Serializable
{
	private static final long serialVersionUID = -5960380070156925216L;

	private Identifier objId;
	/**
	 * Neither constructor assigns the status code, so it stays null until setStatusCode is called.
	 */
	private EnumStatusCode objStatusCode;
	private Date objEffectiveTime;
	private ConceptDescriptor objNoImmunization;
	private ConceptDescriptor objRouteOfAdministration;
	private ConceptDescriptor objApproachSiteCode;
	private Value objDoseQuantity;
	private Product objImmunization;
	private String strDescription;
	/**
	 * Primitive flag, so it is false unless a constructor argument or setNegationInd says
	 * otherwise.
	 */
	private boolean bolNegationInd;

	/**
	 * Leaves every reference field null except the description, which starts as an empty string,
	 * so getDescription on a new instance returns "" rather than null.
	 */
	public Immunization()
	{
		this.objId = null;
		this.objEffectiveTime = null;
		this.objNoImmunization = null;
		this.objRouteOfAdministration = null;
		this.objApproachSiteCode = null;
		this.objDoseQuantity = null;
		this.objImmunization = null;
		this.strDescription = "";
		this.bolNegationInd = false;
	}

	/**
	 * Takes every field except the status code in one call and stores each argument as given, null
	 * included, so an instance built here can still have a null description.
	 */
	public Immunization(Identifier objId, Date objEffectiveTime, ConceptDescriptor objNoImmunization, ConceptDescriptor objRouteOfAdministration, ConceptDescriptor objApproachSiteCode, Value objDoseQuantity, Product objImmunization, String strDescription, boolean bolNegationInd)
	{
		this.objId = objId;
		this.objEffectiveTime = objEffectiveTime;
		this.objNoImmunization = objNoImmunization;
		this.objRouteOfAdministration = objRouteOfAdministration;
		this.objApproachSiteCode = objApproachSiteCode;
		this.objDoseQuantity = objDoseQuantity;
		this.objImmunization = objImmunization;
		this.strDescription = strDescription;
		this.bolNegationInd = bolNegationInd;
	}

	/**
	 * The getters and setters below read and write single fields with no checks, so null is
	 * accepted everywhere.
	 */
	public Identifier getId()
	{
		return objId;
	}

	public void setId(Identifier id)
	{
		this.objId = id;
	}

	public EnumStatusCode getStatusCode()
	{
		return objStatusCode;
	}

	public void setStatusCode(EnumStatusCode statusCode)
	{
		this.objStatusCode = statusCode;
	}

	public ConceptDescriptor getNoImmunization()
	{
		return objNoImmunization;
	}

	public void setNoImmunization(ConceptDescriptor noImmunization)
	{
		this.objNoImmunization = noImmunization;
	}

	public Date getEffectiveTime()
	{
		return objEffectiveTime;
	}

	public void setEffectiveTime(Date effectiveTime)
	{
		this.objEffectiveTime = effectiveTime;
	}

	public ConceptDescriptor getRouteOfAdministration()
	{
		return objRouteOfAdministration;
	}

	public void setRouteOfAdministration(ConceptDescriptor routeOfAdministration)
	{
		this.objRouteOfAdministration = routeOfAdministration;
	}

	public ConceptDescriptor getApproachSiteCode()
	{
		return objApproachSiteCode;
	}

	public void setApproachSiteCode(ConceptDescriptor approachSiteCode)
	{
		this.objApproachSiteCode = approachSiteCode;
	}

	public Value getDoseQuantity()
	{
		return objDoseQuantity;
	}

	public void setDoseQuantity(Value doseQuantity)
	{
		this.objDoseQuantity = doseQuantity;
	}

	public Product getImmunization()
	{
		return objImmunization;
	}

	public void setImmunization(Product immunization)
	{
		this.objImmunization = immunization;
	}

	public String getDescription()
	{
		return strDescription;
	}

	public void setDescription(String description)
	{
		this.strDescription = description;
	}

	/**
	 * The flag getter uses the "is" prefix of the bean naming rule for booleans, so bean-based
	 * tools see the property as negationInd.
	 */
	public boolean isNegationInd()
	{
		return bolNegationInd;
	}

	public void setNegationInd(boolean negationInd)
	{
		this.bolNegationInd = negationInd;
	}

	/**
	 * Builds the text by string concatenation, so a null field prints as the word null and the
	 * date prints through Date.toString.
	 */
	@Override
	public String toString()
	{
		return "Immunization [Id=" + objId + ", NoImmunization=" + objNoImmunization + ", " + "EffectiveTime=" + objEffectiveTime + ", RouteOfAdministration=" + objRouteOfAdministration + ", ApproachSiteCode=" + objApproachSiteCode + ", " + "DoseQuantity=" + objDoseQuantity + ", Immunization=" + objImmunization + ", Description=" + strDescription + ", " + "NegationInd=" + bolNegationInd + "]";
	}

}
