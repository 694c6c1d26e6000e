/*
 * Models a diagnosis entry as an identifier, start and end dates, a coded diagnosis, an
 * observation value and a free-text description, filled by the constructor or setters and read
 * back by getters. hasValue reports whether any of these carries content, and toString prints all
 * six.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;
import java.util.Date;

public class Diagnosis extends Entry implements Serializable {
  private static final long serialVersionUID = 1055252157270558798L;
  private Identifier objId;
  private Date objEffectiveTime;
  private Date objEndTime;
  private ConceptDescriptor objDiagnosis;
  private Value objObservation;
  private String strDescription;

  public Diagnosis() {
    objId = null;
    objEffectiveTime = null;
    objEndTime = null;
    objDiagnosis = null;
    objObservation = null;
    // The description starts as "" rather than null; hasValue treats both the same way, so a fresh
    // instance still reports no content.
    strDescription = "";
  }

  /**
   * Arguments are stored as given, in field order, without null checks.
   */
  public Diagnosis(Identifier objId,
      Date objEffectiveTime,
      Date objEndTime,
      ConceptDescriptor objDiagnosis,
      Value objObservation,
      String strDescription) {
    this.objId = objId;
    this.objEffectiveTime = objEffectiveTime;
    this.objEndTime = objEndTime;
    this.objDiagnosis = objDiagnosis;
    this.objObservation = objObservation;
    this.strDescription = strDescription;
  }

  public Identifier getId() {
    return objId;
  }

  public void setId(Identifier objId) {
    this.objId = objId;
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

  public ConceptDescriptor getDiagnosis() {
    return objDiagnosis;
  }

  public void setDiagnosis(ConceptDescriptor objDiagnosis) {
    this.objDiagnosis = objDiagnosis;
  }

  public Value getObservation() {
    return objObservation;
  }

  public void setObservation(Value objObservation) {
    this.objObservation = objObservation;
  }

  public String getDescription() {
    return strDescription;
  }

  public void setDescription(String strDescription) {
    this.strDescription = strDescription;
  }

  /**
   * True if any nested object reports content, either date is non-null, or the description is
   * non-empty. Example: new Diagnosis() gives false, and after setEffectiveTime(new Date()) it
   * gives true.
   */
  public boolean hasValue() {
    if (objId != null && objId.hasValue()
        || objObservation != null && objObservation.hasValue()
        || objDiagnosis != null && objDiagnosis.hasValue()
        || objEffectiveTime != null || objEndTime != null
        || strDescription != null && !strDescription.equals("")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return "Diagnosis [Id=" + objId + ", EffectiveTime=" + objEffectiveTime + ", EndTime="
        + objEndTime + ", Diagnosis=" + objDiagnosis + ", Observation=" + objObservation
        + ", Description=" + strDescription + "]";
  }
}
