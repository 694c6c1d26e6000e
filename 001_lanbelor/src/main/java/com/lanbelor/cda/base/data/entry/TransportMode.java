/*
 * Models a transport mode entry as a subclass of Entry, carrying an identifier, start and end
 * times, a coded mode and a free-text description. The constructors set every field except the
 * description, which starts null and is filled only through its setter. toString prints every
 * field, and hasValue reports whether any of them carries content.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;

import java.io.Serializable;
import java.util.Date;

/** 
 * Model class implementation for Transport Mode data
 */
public class TransportMode extends Entry implements Serializable {
	/** serialVersionUID */
	private static final long serialVersionUID = 3211867687187926750L;
	private Identifier objId;
	private Date objEffectiveTime;
	private Date objEndTime;
	private ConceptDescriptor objTransportMode;
	private String strDescription;

	/**
	 * The description is not assigned here and stays null, which hasValue treats as empty and
	 * toString prints as "null".
	 */
	public TransportMode() {
		objId = null;
		objEffectiveTime = null;
		objEndTime = null;
		objTransportMode = null;
	}
	
	public TransportMode(Identifier objId, Date objEffectiveTime, Date objEndTime, 
			ConceptDescriptor objTransportMode) {
		this.objId = objId;
		this.objEffectiveTime = objEffectiveTime;
		this.objEndTime = objEndTime;
		this.objTransportMode = objTransportMode;
	}
	
	public void setId(Identifier objId) {
		this.objId = objId;
	}

	public Identifier getId() {
		return objId;
	}

	public Date getEffectiveTime() {
		return objEffectiveTime;
	}

	public void setEffectiveTime(Date objEffectiveTime) {
		this.objEffectiveTime = objEffectiveTime;
	}

	public Date getEndTime() {
		return objEndTime;
	}

	public void setEndTime(Date objEndTime) {
		this.objEndTime = objEndTime;
	}
	
	public ConceptDescriptor getTransportMode() {
		return objTransportMode;
	}

	public void setTransportMode(ConceptDescriptor objTransportMode) {
		this.objTransportMode = objTransportMode;
	}

	public String getDescription() {
		return strDescription;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	@Override
	public String toString() {
		return "TransportMode [Id=" + objId + ", TransportMode=" + objTransportMode
				+ ", EffectiveTime=" + objEffectiveTime + ", EndTime=" + objEndTime
				+ ", Description=" + strDescription + "]";
	}
	
	/**
	 * This method is used to check if the transport mode contains information.
	 * 
	 * @return <code>true</code> if information exists, 
	 * 			<code>false</code> otherwise
	 */
	public boolean hasValue() {
		boolean blnValue = false;
		
		// Id and mode count only when their own hasValue() is true, either time counts simply by
		// being non-null, and a null or empty description counts as no value. Example: an object
		// whose only set field is an end time returns true.
		if((objId != null && objId.hasValue()) 
			|| (objTransportMode != null && objTransportMode.hasValue())
			|| objEffectiveTime != null
			|| objEndTime != null
			|| (strDescription != null && !strDescription.equals("")) ) {
			
			blnValue = true;
		}
		
		return blnValue;
	}
}
