/*
 * Holds one intravenous fluid record as a mutable bean: a product and a separate coded concept,
 * start and end times, a frequency, dose and rate intervals, route, site and free-text
 * description. Callers either create it empty and fill it through setters, or pass everything to
 * the full constructor, then read the values back through the getters. toString renders every
 * field for logging. Nothing is validated or derived, and no setter depends on another, so the
 * calls can come in any order.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;

import java.io.Serializable;
import java.util.Date;

public class IntravenousFluid extends Entry implements Serializable {

	/**
	 * A fixed value means serialized instances are matched by this number rather than by one the
	 * JVM computes from the class shape; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 814445420876784687L;

	private Identifier objId;
	private ConceptDescriptor objNoIntravenousFluid;
	private Product objIntravenousFluid;

	/**
	 * Both dates are stored and returned by reference. A caller that later mutates a Date it
	 * passed in, or one it got back, changes this record as well.
	 */
	private Date objEffectiveTime;
	private Date objEndTime;

	private Frequency objFrequency;

	private ValueInterval objDoseQuantity;
	private ValueInterval objRateQuantity;

	private ConceptDescriptor objRouteOfAdministration;
	private ConceptDescriptor objMedicationSite;

	private String strDescription;

	/**
	 * Every reference field starts as null except the description, which starts as an empty
	 * string. getDescription therefore returns "" on a new instance until setDescription is
	 * called, possibly with null.
	 */
	public IntravenousFluid() {
		this.objId = null;
		this.objNoIntravenousFluid = null;
		this.objIntravenousFluid = null;
		this.objEffectiveTime = null;
		this.objEndTime = null;
		this.objFrequency = null;
		this.objDoseQuantity = null;
		this.objRateQuantity = null;
		this.objRouteOfAdministration = null;
		this.objMedicationSite = null;
		this.strDescription = "";
	}

	/**
	 * Each field is assigned from its matching parameter with no null checks or copying, so null
	 * arguments are stored as null.
	 */
	public IntravenousFluid(Identifier objId, ConceptDescriptor objNoIntravenousFluid, Product objIntravenousFluid,
			Date objEffectiveTime, Date objEndTime, Frequency objFrequency, ValueInterval objDoseQuantity,
			ValueInterval objRateQuantity, Value objLowDoseQuantity, Value objHighDoseQuantity,
			ConceptDescriptor objRouteOfAdministration, ConceptDescriptor objMedicationSite, String strDescription) {
		this.objId = objId;
		this.objNoIntravenousFluid = objNoIntravenousFluid;
		this.objIntravenousFluid = objIntravenousFluid;
		this.objEffectiveTime = objEffectiveTime;
		this.objEndTime = objEndTime;
		this.objFrequency = objFrequency;
		this.objDoseQuantity = objDoseQuantity;
		this.objRateQuantity = objRateQuantity;
		this.objRouteOfAdministration = objRouteOfAdministration;
		this.objMedicationSite = objMedicationSite;
		this.strDescription = strDescription;
	}

	public Identifier getId() {
		return objId;
	}

	public void setId(Identifier objId) {
		this.objId = objId;
	}

	public ConceptDescriptor getNoIntravenousFluid() {
		return objNoIntravenousFluid;
	}

	public void setNoIntravenousFluid(ConceptDescriptor objNoIntravenousFluid) {
		this.objNoIntravenousFluid = objNoIntravenousFluid;
	}

	public Product getIntravenousFluid() {
		return objIntravenousFluid;
	}

	public void setIntravenousFluid(Product objIntravenousFluid) {
		this.objIntravenousFluid = objIntravenousFluid;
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

	public Frequency getFrequency() {
		return objFrequency;
	}

	public void setFrequency(Frequency objFrequency) {
		this.objFrequency = objFrequency;
	}

	public ValueInterval getDoseQuantity() {
		return objDoseQuantity;
	}

	public void setDoseQuantity(ValueInterval objDoseQuantity) {
		this.objDoseQuantity = objDoseQuantity;
	}

	public ValueInterval getRateQuantity() {
		return objRateQuantity;
	}

	public void setRateQuantity(ValueInterval objRateQuantity) {
		this.objRateQuantity = objRateQuantity;
	}

	public ConceptDescriptor getRouteOfAdministration() {
		return objRouteOfAdministration;
	}

	public void setRouteOfAdministration(ConceptDescriptor objRouteOfAdministration) {
		this.objRouteOfAdministration = objRouteOfAdministration;
	}

	public ConceptDescriptor getMedicationSite() {
		return objMedicationSite;
	}

	public void setMedicationSite(ConceptDescriptor objMedicationSite) {
		this.objMedicationSite = objMedicationSite;
	}

	public String getDescription() {
		return strDescription;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	/**
	 * Fields are joined in declaration order. Null fields print as the text null, nested objects
	 * use their own toString, and the dates use Date.toString in the default time zone.
	 */
	public String toString() {
		String strItem = "Medication " + "[" + "Id=" + this.objId + ", " + "NoIntravenousFluid="
				+ this.objNoIntravenousFluid + ", " + "IntravenousFluid=" + this.objIntravenousFluid + ", "
				+ "EffectiveTime=" + this.objEffectiveTime + ", " + "EndTime=" + this.objEndTime + ", " + "Frequency="
				+ this.objFrequency + ", " + "DoseQuantity=" + this.objDoseQuantity + ", " + "RateQuantity="
				+ this.objRateQuantity + ", " + "RouteOfAdministration=" + this.objRouteOfAdministration + ", "
				+ "MedicationSite=" + this.objMedicationSite + ", " + "Description=" + this.strDescription + "]";

		return strItem;
	}
}
