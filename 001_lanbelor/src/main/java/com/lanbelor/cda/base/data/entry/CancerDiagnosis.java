/*
 * Groups the coded parts of one cancer diagnosis as a serializable Entry: an identifier, start and
 * end dates, concepts for the diagnosis and target site, a histologic type, qualifiers for
 * behavior, best method and laterality, and a free-text description. Fields are filled either
 * through the full constructor or one setter at a time, and the getters return the stored
 * references unchanged. toString joins all ten fields into one line.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.Date;

public class CancerDiagnosis extends Entry implements Serializable {
	private static final long serialVersionUID = -2668016479446434727L;
	private Identifier objId;
	private Date objEffectiveTime;
	private Date objEndTime;
	private ConceptDescriptor objCancerDiagnosis;
	private Value objHistologicType;
	private Qualifier objBehavior;
	private Qualifier objBestMethod;
	private ConceptDescriptor objTargetSiteCode;
	private Qualifier objLaterality;
	private String strDescription;
	
	/**
	 * Leaves every reference field null except the description, which starts as an empty string,
	 * so getDescription returns null only if null is later passed in.
	 */
	public CancerDiagnosis() {
		objId = null;
		objEffectiveTime = null;
		objEndTime = null;
		objCancerDiagnosis = null;
		objHistologicType = null;
		objBehavior = null;
		objBestMethod = null;
		objTargetSiteCode = null;
		objLaterality = null;
		strDescription = "";
	}

	/**
	 * Stores each argument as given, with no null checks or copies; both time parameters are of
	 * type Date, so passing them in the wrong order swaps the effective and end times without any
	 * error.
	 */
	public CancerDiagnosis(Identifier objId, Date objEffectiveTime, Date objEndTime, ConceptDescriptor objCancerDiagnosis, Value objHistologicType, Qualifier objBehavior, Qualifier objBestMethod, ConceptDescriptor objTargetSiteCode, Qualifier objLaterality, String strDescription) {
		this.objId = objId;
		this.objEffectiveTime = objEffectiveTime;
		this.objEndTime = objEndTime;
		this.objCancerDiagnosis = objCancerDiagnosis;
		this.objHistologicType = objHistologicType;
		this.objBehavior = objBehavior;
		this.objBestMethod = objBestMethod;
		this.objTargetSiteCode = objTargetSiteCode;
		this.objLaterality = objLaterality;
		this.strDescription = strDescription;
	}

	public Identifier getId() {
		return objId;
	}

	public void setId(Identifier objId) {
		this.objId = objId;
	}

	/**
	 * Returns the stored Date itself, and Date is mutable, so a caller that changes the returned
	 * object also changes this diagnosis.
	 */
	public Date getEffectiveTime() {
		return objEffectiveTime;
	}

	public void setEffectiveTime(Date objEffectiveTime) {
		this.objEffectiveTime = objEffectiveTime;
	}
	
	/**
	 * No check ties the end time to the effective time; either may be null, and the end time may
	 * come before the effective time.
	 */
	public Date getEndTime() {
		return objEndTime;
	}

	public void setEndTime(Date objEndTime) {
		this.objEndTime = objEndTime;
	}

	public ConceptDescriptor getCancerDiagnosis() {
		return objCancerDiagnosis;
	}

	public void setCancerDiagnosis(ConceptDescriptor objCancerDiagnosis) {
		this.objCancerDiagnosis = objCancerDiagnosis;
	}

	public Value getHistologicType() {
		return objHistologicType;
	}

	public void setHistologicType(Value objHistologicType) {
		this.objHistologicType = objHistologicType;
	}

	public Qualifier getBehavior() {
		return objBehavior;
	}

	public void setBehavior(Qualifier objBehavior) {
		this.objBehavior = objBehavior;
	}

	public Qualifier getBestMethod() {
		return objBestMethod;
	}

	public void setBestMethod(Qualifier objBestMethod) {
		this.objBestMethod = objBestMethod;
	}

	public ConceptDescriptor getTargetSiteCode() {
		return objTargetSiteCode;
	}

	public void setTargetSiteCode(ConceptDescriptor objTargetSiteCode) {
		this.objTargetSiteCode = objTargetSiteCode;
	}

	public Qualifier getLaterality() {
		return objLaterality;
	}

	public void setLaterality(Qualifier objLaterality) {
		this.objLaterality = objLaterality;
	}

	public String getDescription() {
		return strDescription;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}
	
	/**
	 * Null fields appear as the text null, because string concatenation converts a null reference
	 * that way.
	 */
	public String toString() {
		return "CancerDiagnosis [Id=" + objId + ", EffectiveTime=" + objEffectiveTime + ", EndTime=" + objEndTime + ", CancerDiagnosis=" + objCancerDiagnosis + ", HistologicType=" + objHistologicType + ", Behavior=" + objBehavior + ", BestMethod=" + objBestMethod + ", TargetSiteCode=" + objTargetSiteCode + ", Laterality=" + objLaterality + ", Description=" + strDescription + "]";
	}
}
