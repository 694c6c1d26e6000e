/*
 * Records one coded social history observation as a serializable Entry: an identifier, the date it
 * applies to, a concept for the history item and a Value for its quantity. The no-argument
 * constructor starts every field as null. The four-argument constructor and the setters fill the
 * fields by storing references without copying.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.Date;

public class CodedSocialHistory extends Entry implements Serializable {
	private static final long serialVersionUID = 5315444222043992644L;
	private Identifier objId;
	private Date objEffectiveTime;
	private ConceptDescriptor objSocialHistory;
	private Value objQuantity;

	public CodedSocialHistory() {
		objId = null;
		objEffectiveTime = null;
		objSocialHistory = null;
		objQuantity = null;
	}

	public CodedSocialHistory(Identifier objId, Date objEffectiveTime, ConceptDescriptor objSocialHistory, Value objQuantity) {
		this.objId = objId;
		this.objEffectiveTime = objEffectiveTime;
		this.objSocialHistory = objSocialHistory;
		this.objQuantity = objQuantity;
	}

	public Identifier getId() {
		return objId;
	}

	public void setId(Identifier objId) {
		this.objId = objId;
	}

	/**
	 * Returns the same mutable Date object held here, so a caller that changes it changes this
	 * entry too.
	 */
	public Date getEffectiveTime() {
		return objEffectiveTime;
	}

	public void setEffectiveTime(Date objEffectiveTime) {
		this.objEffectiveTime = objEffectiveTime;
	}

	public ConceptDescriptor getSocialHistory() {
		return objSocialHistory;
	}

	public void setSocialHistory(ConceptDescriptor objSocialHistory) {
		this.objSocialHistory = objSocialHistory;
	}

	public Value getQuantity() {
		return objQuantity;
	}

	public void setQuantity(Value objQuantity) {
		this.objQuantity = objQuantity;
	}
	
	/**
	 * Unset fields print as null, and the quantity is printed through its own toString.
	 */
	public String toString() {
		return "CodedSocialHistory [Id=" + objId + ", EffectiveTime=" + objEffectiveTime + ", SocialHistory=" + objSocialHistory + ", Quantity=" + objQuantity + "]";
	}
}
