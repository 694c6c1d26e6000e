/*
 * Models an estimated-delivery-date observation: identifier, estimation method, estimated date,
 * derived event, derived value and an author person. Fields are filled through the full
 * constructor or setters and read back by getters; hasValue asks each non-null field for its own
 * content, and toString prints all six.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;

import java.io.Serializable;

/**
 * Encapsulation of HL7 estimated date of delivery EDD Observation
 *
 */
public class EDDObservation extends Entry implements Serializable {
  private static final long serialVersionUID = -6388789388305393081L;
  private Identifier objId;
  private ConceptDescriptor objEstimationMethod;
  /**
   * Held as a Value rather than a Date, so the estimate carries a data-type tag along with its
   * content.
   */
  private Value objEstimatedDate;
  private ConceptDescriptor objDerivedEvent;
  private Value objDerivedValue;
  private MedicalPerson objAuthorPerson;

  /**
   * All six fields start null, so hasValue on a fresh instance returns false.
   */
  public EDDObservation() {
    objId = null;
    objEstimationMethod = null;
    objEstimatedDate = null;
    objDerivedEvent = null;
    objDerivedValue = null;
    objAuthorPerson = null;
  }

  /**
   * The third argument, objDetail, is stored in objEstimatedDate; the other arguments go to the
   * fields of the same name.
   */
  public EDDObservation(Identifier objId,
      ConceptDescriptor objEstimationMethod,
      Value objDetail,
      ConceptDescriptor objDerivedEvent,
      Value objDerivedValue,
      MedicalPerson objAuthorPerson) {
    this.objId = objId;
    this.objEstimationMethod = objEstimationMethod;
    this.objEstimatedDate = objDetail;
    this.objDerivedEvent = objDerivedEvent;
    this.objDerivedValue = objDerivedValue;
    this.objAuthorPerson = objAuthorPerson;
  }

  public void setId(Identifier objId) {
    this.objId = objId;
  }

  public Identifier getId() {
    return objId;
  }

  public ConceptDescriptor getEstimationMethod() {
    return objEstimationMethod;
  }

  public void setEstimationMethod(ConceptDescriptor objEstimationMethod) {
    this.objEstimationMethod = objEstimationMethod;
  }

  public Value getEstimatedDate() {
    return objEstimatedDate;
  }

  public void setEstimatedDate(Value objEstimatedDate) {
    this.objEstimatedDate = objEstimatedDate;
  }

  public ConceptDescriptor getDerivedEvent() {
    return objDerivedEvent;
  }

  public void setDerivedEvent(ConceptDescriptor objDerivedEvent) {
    this.objDerivedEvent = objDerivedEvent;
  }

  public Value getDerivedValue() {
    return objDerivedValue;
  }

  public void setDerivedValue(Value objDerivedValue) {
    this.objDerivedValue = objDerivedValue;
  }

  public MedicalPerson getAuthorPerson() {
    return objAuthorPerson;
  }

  public void setAuthorPerson(MedicalPerson objAuthorPerson) {
    this.objAuthorPerson = objAuthorPerson;
  }

  @Override
  public String toString() {
    // The author person is printed under the label "Author".
    return "EDDObservation [Id=" + objId + ", EstimationMethod=" + objEstimationMethod + ", EstimatedDate="
        + objEstimatedDate + ", DerivedEvent=" + objDerivedEvent + ", DerivedValue=" + objDerivedValue
        + ", Author=" + objAuthorPerson + "]";
  }

  /**
   * No field here counts by mere presence: each must report content through its own hasValue. An
   * instance whose only set field is a new Value() therefore still gives false, since that Value
   * has an empty tag and no descriptors.
   */
  public boolean hasValue() {
    if (objId != null && objId.hasValue()
        || objEstimationMethod != null && objEstimationMethod.hasValue()
        || objEstimatedDate != null && objEstimatedDate.hasValue()
        || objDerivedEvent != null && objDerivedEvent.hasValue()
        || objDerivedValue != null && objDerivedValue.hasValue()
        || objAuthorPerson != null && objAuthorPerson.hasValue()) {
      return true;
    } else {
      return false;
    }
  }
}
