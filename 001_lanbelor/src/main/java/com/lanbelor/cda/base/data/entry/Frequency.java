package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;

import java.io.Serializable;

/**
 * Represents how often a medication should be administered
 * 
 */


public class Frequency implements Serializable
{
	/** The Serial Version UID to assist in serialization */
    private static final long  serialVersionUID = -194707404976193621L;
	
	/** The datatype represented by the value */
	private String strDataType;
	
	/** Specifies whether the medication must be administered at a certain 
	 * point in time (start of therapy) or at a certain point in the biological cycle
	 */
	private boolean bolInstitutionSpecified;
		
	/**  When specified, set min marks the earliest time the frequency may start, 
	 * set max marks the latest time the frequency may start. 
	 * When not specified the start of the phase interval is unspecified and thus can vary across institutions and patients.
	 */
	private ValueInterval objPhase;
	
	/** The interval separates one event (administration/appointment/other) with the next */
	private Value objPeriod;
	
	/** The standard deviation specifies the expected variation between the actual event time and the expected time. 
	 * For some event-based intervals such as a time separation from surgery, low precision - "within a three weeks" - 
	 * may be the only feasible precision. For clock-based intervals such as every six hours, 
	 * low precision may show intent when the actual times are not specified, 
	 * that is: within hours must be interpreted differently from within minutes
	 */
	private Value objStandardDeviation;
	
	/** The offset is a precision form of negation 
	 * (meaning there is no particular requirement for one kind of event)
	 */
	private ValueInterval objOffset;
	
	/** The name of a clinical event that triggers a frequency base. Initiates a new clock. */
	private ConceptDescriptor objTimingEvent;

	
	/**
	 * Ctor. Initializes class data fields
	 */
	public Frequency() 
	{
		// The data type starts empty, and every interval, value and concept starts null. The flag
		// is a primitive, so it has no unset state: a default instance and one explicitly set to
		// false look the same.
		this.strDataType = "";
		this.bolInstitutionSpecified = false;
		this.objPhase = null;
		this.objPeriod = null;
		this.objStandardDeviation = null;
		this.objOffset = null;
		this.objTimingEvent = null;
		
		return;
	}

	
	/**
	 * Ctor. Initializes class instance data 
	 * @param strDataType The datatype represented by the value
	 * @param bolIsInstitutionSpecified Indicates whether the medication must be administered at a certain 
	 * point in time (start of therapy) or at a certain point in the biological cycle
	 * @param objPhase The earliest, latest, and equal signals for potentially multiple times a day
	 * @param objPeriod The interval separates one event (administration/appointment/other) with the next
	 * @param objStandardDeviation The expected variation between the actual event time and the expected time
	 * @param objOffset A precision form of negation (meaning no particular requirement for one kind of event)
	 * @param objTimingEvent The name of a clinical event that triggers a frequency base. Initiates a new clock
	 */
	public Frequency(String strDataType, boolean bolIsInstitutionSpecified, ValueInterval objPhase, Value objPeriod, 
					 Value objStandardDeviation, ValueInterval objOffset, ConceptDescriptor objTimingEvent) 
	{
		// All arguments are stored as passed. Nothing ties the parts together. A period can be set
		// without a phase and an offset without a timing event, and the data type string is not
		// checked against the Value objects it describes.
		this.strDataType = strDataType;
		this.bolInstitutionSpecified = bolIsInstitutionSpecified;
		this.objPhase = objPhase;
		this.objPeriod = objPeriod;
		this.objStandardDeviation = objStandardDeviation;
		this.objOffset = objOffset;
		this.objTimingEvent = objTimingEvent;
		
		return;
	}


	/**
	 * @return The datatype represented by the value
	 */
	public String getDataType() { return(this.strDataType); }
	/**
	 * @param strDataType the strDataType to set
	 */
	public void setDataType(String strDataType) { this.strDataType = strDataType; return; }

	
	/**
	 * @return Whether the medication must be administered at a certain point in time
	 * (start of therapy) or at a certain point in the biological cycle
	 */
	public boolean isInstitutionSpecified() { return(this.bolInstitutionSpecified); }
	/**
	 * @param bolInstitutionSpecified the bolInstitutionSpecified to set
	 */
	public void setInstitutionSpecified(boolean bolInstitutionSpecified) 
	{ 
		// Only this flag changes; the phase, period and other timing parts keep their current
		// values.
		this.bolInstitutionSpecified = bolInstitutionSpecified; 
		return; 
	}


	/**
	 * @return The earliest, latest, and equal signals for potentially multiple times a day
	 */
	public ValueInterval getPhase() { return(this.objPhase); }
	/**
	 * @param objPhase the objPhase to set
	 */
	public void setPhase(ValueInterval objPhase) { this.objPhase = objPhase; return; }

	
	/**
	 * @return The interval separates one event (administration/appointment/other) with the next
	 */
	public Value getPeriod() { return(this.objPeriod); }
	/**
	 * @param objPeriod the objPeriod to set
	 */
	public void setPeriod(Value objPeriod) { this.objPeriod = objPeriod; return; }

	
	/**
	 * @return The expected variation between the actual event time and the expected time
	 */
	public Value getStandardDeviation() { return(this.objStandardDeviation); }
	/**
	 * @param objStandardDeviation the objStandardDeviation to set
	 */
	public void setStandardDeviation(Value objStandardDeviation) 
	{ 
		// The deviation is stored as a separate Value and is not compared against the period. For
		// example, a period of six hours with a deviation of ten hours is accepted.
		this.objStandardDeviation = objStandardDeviation; 
		return; 
	}

	
	/**
	 * @return A precision form of negation (meaning no particular requirement for one kind of event)
	 */
	public ValueInterval getOffset() { return(this.objOffset); }
	/**
	 * @param objOffset the objOffset to set
	 */
	public void setOffset(ValueInterval objOffset) { this.objOffset = objOffset; return; }

	
	/**
	 * @return The name of a clinical event that triggers a frequency base. Initiates a new clock
	 */
	public ConceptDescriptor getTimingEvent() { return(this.objTimingEvent); }
	/**
	 * @param objTimingEvent the objTimingEvent to set
	 */
	public void setTimingEvent(ConceptDescriptor objTimingEvent) 
	{ 
		// Setting a timing event leaves the phase and offset untouched.
		this.objTimingEvent = objTimingEvent; 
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
		objSB.append("Frequency [DataType=");
		objSB.append(this.strDataType);
		objSB.append(", IsInstitutionSpecified=");
		// The boolean always prints as true or false, because a primitive cannot be null.
		objSB.append(this.bolInstitutionSpecified);
		objSB.append(", Phase=");
		objSB.append(this.objPhase);
		objSB.append(", Period=");
		objSB.append(this.objPeriod);
		objSB.append(", StandardDevision=");
		objSB.append(this.objStandardDeviation);
		objSB.append(", Offset=");
		objSB.append(this.objOffset);
		objSB.append(", TimingEvent=");
		objSB.append(this.objTimingEvent);
		objSB.append("]");
		
		return(objSB.toString());
	}
}
