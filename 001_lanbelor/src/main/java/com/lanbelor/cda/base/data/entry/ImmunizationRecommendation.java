package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.Date;

/**
 * Captures or suggests the recommended immunization(s) for a patient.
 * 
 */


public class ImmunizationRecommendation extends Entry implements Serializable
{
	/** The Serial Version UID to assist in serialization */
	private static final long serialVersionUID = -1529873777670252346L;
	
	/** The unique identifier of the recommendation */
	private Identifier objId;
	
	/** Host the no immunization visual marker */
	private ConceptDescriptor objNoImmunization;

	/** The medical product recommended */
	private Product objImmunization;
	
	/** The time that the recommendation began */
	private Date objEffectiveTime;
	
	/** The time that the recommendation ended */
	private Date objEndTime;
	
    /** The route of administrations */
    private  ConceptDescriptor objRouteOfAdministration;
    
    /** The site where the immunization should be administered */
    private ConceptDescriptor objApproachSiteCode;
    
    /** The quantity that should be ingested */
    private Value objDoseQuantity ;

    /** The text representation of the recommendation */
    private String strDescription;
    
	
	/**
	 * Ctor. Initializes attributes and composite object data fields
	 */
    public ImmunizationRecommendation()
    {
    	// Every reference field starts null and only the description starts empty. This class has
    	// no negation flag, so within it the no-immunization code is the only marker that the
    	// recommendation is negative.
    	this.objId = null;
    	this.objNoImmunization = null;
    	this.objImmunization = null;
    	this.objEffectiveTime = null;
    	this.objEndTime = null;
    	this.objRouteOfAdministration = null;
    	this.objApproachSiteCode = null;
    	this.objDoseQuantity = null;
    	this.strDescription = "";
    	
    	return;
    }
    

	/**
	 * Ctor. Initializes attributes and composite object data fields
	 * 
	 * @param objId The unique identifier of the recommendation
	 * @param objNoImmunization The characteristics of the no immunization visual marker
	 * @param objImmunization The medical product recommended
	 * @param objEffectiveTime The time that the recommendation begins
	 * @param objEndTime The date and time beyond which the recommendation is no longer effective
	 * @param objRouteOfAdministration The route of injection e.g., intramuscular
	 * @param objApproachSiteCode The site on the body where the medicine should be injected
	 * @param objDoseQuantity The amount of medicine to be given at the designated site or route
	 * @param strDescription The text report of the contents of the immunization recommendation 
	 */
    public ImmunizationRecommendation(Identifier objId, ConceptDescriptor objNoImmunization,
    								  Product objImmunization, Date objEffectiveTime,
    								  Date objEndTime, ConceptDescriptor objRouteOfAdministration, 
    	                              ConceptDescriptor objApproachSiteCode, Value objDoseQuantity,String strDescription)
    {
    	// Arguments are stored as passed. The start and end times are not compared, so an end time
    	// earlier than the start is kept. Both Dates are shared with the caller, not copied.
    	this.objId = objId;
    	this.objNoImmunization = objNoImmunization;
    	// The product is kept by reference, not copied.
    	this.objImmunization = objImmunization;
    	this.objEffectiveTime = objEffectiveTime;
    	this.objEndTime = objEndTime;
    	this.objRouteOfAdministration = objRouteOfAdministration;
    	this.objApproachSiteCode = objApproachSiteCode;
    	this.objDoseQuantity = objDoseQuantity;
    	this.strDescription = strDescription;
    	
    	return;
    }
    
    /**
	 * @return the objId
	 */
	public Identifier getId() { return(this.objId); }
	/**
	 * @param objId the objId to set
	 */
	public void setId(Identifier objId) { this.objId = objId; return; }

	/**
	 * @return the objNoImmunization
	 */
	public ConceptDescriptor getNoImmunization() { return(this.objNoImmunization); }
	/**
	 * @param objNoImmunization the objNoImmunization to set
	 */
	public void setNoImmunization(ConceptDescriptor objNoImmunization) 
	{ 
		this.objNoImmunization = objNoImmunization; 
		return; 
	}

	/**
	 * @param objImmunization the objImmunization to set
	 */
	public void setImmunization(Product objImmunization) { this.objImmunization = objImmunization; return; }
	
	/**
	 * @return the objEffectiveTime
	 */
	public Date getEffectiveTime() { return(this.objEffectiveTime); }
	/**
	 * @param objEffectiveTime the objEffectiveTime to set
	 */
	public void setEffectiveTime(Date objEffectiveTime) 
	{ 
		// Only the start time changes; the end time is left as is, so nothing keeps the pair in
		// order.
		this.objEffectiveTime = objEffectiveTime; 
		return; 
	}

	/**
	 * @return the objEndTime
	 */
	public Date getEndTime() { return(this.objEndTime); }
	/**
	 * @param objEndTime the objEndTime to set
	 */
	public void setEndTime(Date objEndTime) 
	{ 
		// Null is accepted here, which leaves the recommendation with only a start time.
		this.objEndTime = objEndTime; 
		return; 
	}

	/**
	 * @return the objRouteOfAdministration
	 */
	public ConceptDescriptor getRouteOfAdministration() { return(this.objRouteOfAdministration); }
	/**
	 * @param objRouteOfAdministration the objRouteOfAdministration to set
	 */
	public void setRouteOfAdministration(ConceptDescriptor objRouteOfAdministration) 
	{ 
		this.objRouteOfAdministration = objRouteOfAdministration; 
		return; 
	}


	/**
	 * @return the objApproachSiteCode
	 */
	public ConceptDescriptor getApproachSiteCode() { return(this.objApproachSiteCode); }
	/**
	 * @param objApproachSiteCode the objApproachSiteCode to set
	 */
	public void setApproachSiteCode(ConceptDescriptor objApproachSiteCode) 
	{ 
		this.objApproachSiteCode = objApproachSiteCode; 
		return; 
	}

	/**
	 * @return the objDoseQuantity
	 */
	public Value getDoseQuantity() { return(this.objDoseQuantity); }
	/**
	 * @param objDoseQuantity the objDoseQuantity to set
	 */
	public void setDoseQuantity(Value objDoseQuantity) 
	{ 
		// The dose is not tied to the product or the route, so any of them may be set without the
		// others.
		this.objDoseQuantity = objDoseQuantity; 
		return; 
	}

	/**
	 * @return the objImmunization
	 */
	public Product getImmunization() { return(this.objImmunization); }
	
	
	/**
	 * @return the strDescription
	 */
	public String getDescription() { return(this.strDescription); }
	/**
	 * @param strDescription the strDescription to set
	 */
	public void setDescription(String strDescription) 
	{ 
		this.strDescription = strDescription; 
		return; 
	}

	
	/**
	 * Provides the string representation of this instance
	 */
	@Override
	public String toString() 
	{
		StringBuilder objSB = null;
		
		// Null parts print as the text null, so this does not throw on a default instance. Nested
		// parts use their own toString.
		objSB = new StringBuilder();
		objSB.append("ImmunizationRecommendation [Id=");
		objSB.append(this.objId);
		objSB.append(", NoImmunization=");
		objSB.append(this.objNoImmunization);
		objSB.append(", Immunization=");
		objSB.append(this.objImmunization);
		objSB.append(", EffectiveTime=");
		// Both dates print through Date.toString in the JVM default time zone.
		objSB.append(this.objEffectiveTime);
		objSB.append(", EndTime=");
		objSB.append(this.objEndTime);
		objSB.append(", RouteOfAdministration=");
		objSB.append(this.objRouteOfAdministration);
		objSB.append(", ApproachSiteCode=");
		objSB.append(this.objApproachSiteCode);
		objSB.append(", DoseQuantity=");
		objSB.append(this.objDoseQuantity);
		objSB.append(", Description=");
		// The description prints last. An empty one shows as Description= followed directly by the
		// closing bracket.
		objSB.append(this.strDescription);
		objSB.append("]");
		
		return(objSB.toString());
	}    
}
