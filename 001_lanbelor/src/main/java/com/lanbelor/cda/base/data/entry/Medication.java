/*
 * Holds one medication entry: identifiers, refusal code, status, product, start and end time,
 * frequency, dosing id, rate, route, site and instructions, all as mutable fields behind getters
 * and setters. The dose can be stored two ways, as a ValueInterval in objDoseQuantity or as a
 * single Value in objDoseQuanityValue. The two full constructors differ only in which of these
 * they fill. Stored objects are kept by reference rather than copied, and toString renders the
 * fields into one labelled line.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.Date;

public class Medication extends Entry implements Serializable
{
	private static final long serialVersionUID = -4215777698776238827L;
	private Identifier objId;
	private ConceptDescriptor objNoMedication;
	/**
	 * No constructor assigns the status code, so it is null until setStatusCode is called.
	 */
	private EnumStatusCode objStatusCode;
	private Product objMedication;
	private Date objEffectiveTime;
	private Date objEndTime;
	private Frequency objFrequency;
	private Identifier objMedicationDosing;
	/**
	 * Interval form of the dose, filled by the constructor whose eighth parameter is a
	 * ValueInterval and left null by the other one.
	 */
	private ValueInterval objDoseQuantity;
	/**
	 * Rate is always an interval, and both full constructors take it in the same position.
	 */
	private ValueInterval objRateQuantity;
	private ConceptDescriptor objRouteOfAdministration;
	private ConceptDescriptor objMedicationSite;
	private String strMedicalInstructions;
	/**
	 * Single-value form of the dose, filled only by the constructor whose eighth parameter is a
	 * Value or by setDoseQuanityValue.
	 */
	private Value objDoseQuanityValue;
	
	/**
	 * Starts every reference field null except the instructions, which begin as an empty string,
	 * so getMedicalInstructions on a new instance yields "" rather than null.
	 */
	public Medication()
	{
		this.objId = null;
		this.objNoMedication = null;
		this.objMedication = null;
		this.objEffectiveTime = null;
		this.objEndTime = null;
		this.objFrequency = null;
		this.objMedicationDosing = null;
		this.objDoseQuantity = null;
		this.objRateQuantity = null;
		this.objRouteOfAdministration = null;
		this.objMedicationSite = null;
		this.strMedicalInstructions = "";
	}


	/**
	 * Fills the interval dose and leaves objDoseQuanityValue at null. The objLowDoseQuantity and
	 * objHighDoseQuantity arguments are accepted but not stored in any field by this constructor.
	 */
	public Medication(Identifier id, ConceptDescriptor objNoMedication, Product medication, Date effectiveTime, Date endTime, Frequency frequency, Identifier medicationDosing, ValueInterval doseQuantity, ValueInterval rateQuantity, Value objLowDoseQuantity, Value objHighDoseQuantity, ConceptDescriptor routeOfAdministration, ConceptDescriptor medicationSite, String medicalInstructions)
	{
		this.objId = id;
		this.objNoMedication = objNoMedication;
		this.objMedication = medication;
		this.objEffectiveTime = effectiveTime;
		this.objEndTime = endTime;
		this.objFrequency = frequency;
		this.objMedicationDosing = medicationDosing;
		this.objDoseQuantity = doseQuantity;
		this.objRateQuantity = rateQuantity;
		this.objRouteOfAdministration = routeOfAdministration;
		this.objMedicationSite = medicationSite;
		this.strMedicalInstructions = medicalInstructions;
	}
	
	/**
	 * Same parameter order as the constructor above, but with a Value in the dose slot. Java picks
	 * this overload when the eighth argument's static type is Value, and the other when it is
	 * ValueInterval. Here objDoseQuantity stays null and the low and high dose arguments again go
	 * unstored.
	 */
	public Medication(Identifier id, ConceptDescriptor objNoMedication, Product medication, Date effectiveTime, Date endTime, Frequency frequency, Identifier medicationDosing, Value doseQuanityValue, ValueInterval rateQuantity, Value objLowDoseQuantity, Value objHighDoseQuantity, ConceptDescriptor routeOfAdministration, ConceptDescriptor medicationSite, String medicalInstructions)
	{
		this.objId = id;
		this.objNoMedication = objNoMedication;
		this.objMedication = medication;
		this.objEffectiveTime = effectiveTime;
		this.objEndTime = endTime;
		this.objFrequency = frequency;
		this.objMedicationDosing = medicationDosing;
		this.objDoseQuanityValue = doseQuanityValue;
		this.objRateQuantity = rateQuantity;
		this.objRouteOfAdministration = routeOfAdministration;
		this.objMedicationSite = medicationSite;
		this.strMedicalInstructions = medicalInstructions;
	}
	
	/**
	 * Accessors below read and write one field each with no validation, so null is accepted for
	 * every reference field.
	 */
	public Identifier getId()
	{
		return objId;
	}
	public void setId(Identifier id)
	{
		this.objId = id;
	}
	public ConceptDescriptor getNoMedication()
	{
		return objNoMedication;
	}
	public void setNoMedication(ConceptDescriptor noMedication)
	{
		this.objNoMedication = noMedication;
	}
	public EnumStatusCode getStatusCode()
	{
		return objStatusCode;
	}
	public void setStatusCode(EnumStatusCode statusCode)
	{
		this.objStatusCode = statusCode;
	}
	public Product getMedication()
	{
		return objMedication;
	}
	public void setMedication(Product medication)
	{
		this.objMedication = medication;
	}
	public Date getEffectiveTime()
	{
		return objEffectiveTime;
	}
	public void setEffectiveTime(Date effectiveTime)
	{
		this.objEffectiveTime = effectiveTime;
	}
	public Date getEndTime()
	{
		return objEndTime;
	}
	public void setEndTime(Date endTime)
	{
		this.objEndTime = endTime;
	}
	public Frequency getFrequency()
	{
		return objFrequency;
	}
	public void setFrequency(Frequency frequency)
	{
		this.objFrequency = frequency;
	}
	public Identifier getMedicationDosing()
	{
		return objMedicationDosing;
	}
	public void setMedicationDosing(Identifier medicationDosing)
	{
		this.objMedicationDosing = medicationDosing;
	}
	/**
	 * Returns only the interval form, so an entry built from a single dose Value yields null here
	 * and has to be read through getDoseQuanityValue.
	 */
	public ValueInterval getDoseQuantity()
	{
		return objDoseQuantity;
	}
	public void setDoseQuantity(ValueInterval doseQuantity)
	{
		this.objDoseQuantity = doseQuantity;
	}
	public ValueInterval getRateQuantity()
	{
		return objRateQuantity;
	}
	public void setRateQuantity(ValueInterval rateQuantity)
	{
		this.objRateQuantity = rateQuantity;
	}
	public ConceptDescriptor getRouteOfAdministration()
	{
		return objRouteOfAdministration;
	}
	public void setRouteOfAdministration(ConceptDescriptor routeOfAdministration)
	{
		this.objRouteOfAdministration = routeOfAdministration;
	}
	public ConceptDescriptor getMedicationSite()
	{
		return objMedicationSite;
	}
	public void setMedicationSite(ConceptDescriptor medicationSite)
	{
		this.objMedicationSite = medicationSite;
	}
	public String getMedicalInstructions()
	{
		return strMedicalInstructions;
	}
	public void setMedicalInstructions(String medicalInstructions)
	{
		this.strMedicalInstructions = medicalInstructions;
	}
	
	/**
	 * Counterpart of getDoseQuantity for the single-value dose; callers that accept both shapes
	 * should check both getters.
	 */
	public Value getDoseQuanityValue()
	{
		return objDoseQuanityValue;
	}

	public void setDoseQuanityValue(Value doseQuanityValue)
	{
		this.objDoseQuanityValue = doseQuanityValue;
	}

	/**
	 * Concatenates the labelled fields in a fixed order into one line, so null fields print as the
	 * word null and dates print through Date.toString.
	 */
	@Override
	public String toString()
	{
		return "Medication [Id=" + objId + ", NoMedication=" + objNoMedication + ", Medication=" + objMedication + ", " + "EffectiveTime=" + objEffectiveTime + ", EndTime=" + objEndTime + ", Frequency=" +  objFrequency + ", " + "MedicationDosing=" + objMedicationDosing + ", DoseQuantity=" + objDoseQuantity + ", RateQuantity=" + objRateQuantity + ", " + "RouteOfAdministration=" + objRouteOfAdministration + ", MedicationSite=" + objMedicationSite + ", MedicalInstructions=" +  strMedicalInstructions + "]";
	}
}
