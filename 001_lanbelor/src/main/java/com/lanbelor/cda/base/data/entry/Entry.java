/*
 * Acts as the abstract base type for clinical statement entries and declares no members beyond its
 * serial version. The XmlSeeAlso annotation names the listed classes so that a Jakarta XML Binding
 * context created for Entry binds those types too.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.lab.data.LaboratoryReportItem;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;

/**
 * Abstract Superclass of HL7 Clinical Statement Objects
 *
 */
@XmlSeeAlso({Allergy.class, Medication.class, CancerDiagnosis.class, CodedResult.class,
    CodedSocialHistory.class, Diagnosis.class,
    DiagnosticResult.class, EncounterDisposition.class, ExternalReference.class, Immunization.class,
    ImmunizationRecommendation.class, IntravenousFluid.class,
    Medication.class, Observation.class, ObservationOrganizer.class, Payer.class, Pregnancy.class,
    Problem.class, TransportMode.class, HL7DEVitalSign.class, LaboratoryReportItem.class})
public abstract class Entry implements Serializable {
  private static final long serialVersionUID = -5132671662189455099L;

}
