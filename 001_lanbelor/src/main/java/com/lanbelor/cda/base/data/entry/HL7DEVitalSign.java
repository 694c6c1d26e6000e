/*
 * Wraps one vital-sign entry as either a single Observation or an ObservationOrganizer, each
 * reachable through plain getters and setters. Nothing stops both from being set or both from
 * being null, so readers of this entry have to test each getter.
 */
package com.lanbelor.cda.base.data.entry;

import java.io.Serializable;

public class HL7DEVitalSign extends Entry implements Serializable
{
	private static final long serialVersionUID = -6504491270153809955L;
	
	private Observation objObservation;
	private ObservationOrganizer objObservationOrganizer;
	
	/**
	 * The no-argument form starts with a fresh, empty organizer and no observation, so
	 * getObservationOrganizer returns an object rather than null until a setter replaces it.
	 */
	public HL7DEVitalSign()
	{
		objObservation = null;
		this.objObservationOrganizer = new ObservationOrganizer();
	}
	
	public HL7DEVitalSign(Observation objObservation, ObservationOrganizer objObservationOrganizer)
	{
		this.objObservation = objObservation;
		this.objObservationOrganizer = objObservationOrganizer;
	}
	
	/**
	 * Each one-argument constructor sets the other holder to null.
	 */
	public HL7DEVitalSign(ObservationOrganizer objObservationOrganizer)
	{
		objObservation = null;
		this.objObservationOrganizer = objObservationOrganizer;
	}
	
	public HL7DEVitalSign(Observation objObservation)
	{
		this.objObservation = objObservation;
		this.objObservationOrganizer = null;
	}

	public Observation getObservation()
	{
		return objObservation;
	}

	public void setObservation(Observation objObservation)
	{
		this.objObservation = objObservation;
	}

	public ObservationOrganizer getObservationOrganizer()
	{
		return objObservationOrganizer;
	}

	public void setObservationOrganizer(ObservationOrganizer objObservationOrganizer)
	{
		this.objObservationOrganizer = objObservationOrganizer;
	}

	@Override
	public String toString()
	{
		return "HL7DEVitalSign [Observation=" + objObservation + ", ObservationOrganizer=" + objObservationOrganizer + "]";
	}
}
