/*
 * Models how an encounter ended: an identifier, a disposition code, a description, start and end
 * dates, the performer, the receiving participant and a transport mode. Values arrive through the
 * eight-argument constructor or the setters and are read back by getters. hasValue reports whether
 * any of them carries content, and toString prints all eight under their own labels.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;

import java.io.Serializable;
import java.util.Date;

/**
 * Encapsulation of HL7 EncounterDisposition
 *
 */
public class EncounterDisposition extends Entry implements Serializable {
  private static final long serialVersionUID = 667308806127787295L;
  private Identifier objId;
  private ConceptDescriptor objDispositionCode;
  /**
   * Null by default here; hasValue treats null and "" alike, so either means no description.
   */
  private String strDescription;
  private Date datEffectiveTime;
  private Date datEndTime;
  private MedicalPerson objPerformer;
  private MedicalPerson objReceivingParticipant;
  /**
   * TransportMode is also listed in Entry's XmlSeeAlso, and hasValue calls its hasValue like the
   * other nested objects.
   */
  private TransportMode objTransport;

  /**
   * Every field starts null, so a fresh instance reports no content.
   */
  public EncounterDisposition() {
    objId = null;
    objDispositionCode = null;
    strDescription = null;
    datEffectiveTime = null;
    datEndTime = null;
    objPerformer = null;
    objReceivingParticipant = null;
    objTransport = null;
  }

  /**
   * Arguments map onto the fields in declaration order and are stored without checks.
   */
  public EncounterDisposition(Identifier objId,
      ConceptDescriptor objDispositionCode,
      String strDescription,
      Date datEffectiveTime,
      Date datEndTime,
      MedicalPerson objPerformer,
      MedicalPerson objReceivingParticipant,
      TransportMode objTransport) {
    this.objId = objId;
    this.objDispositionCode = objDispositionCode;
    this.strDescription = strDescription;
    this.datEffectiveTime = datEffectiveTime;
    this.datEndTime = datEndTime;
    this.objPerformer = objPerformer;
    this.objReceivingParticipant = objReceivingParticipant;
    this.objTransport = objTransport;
  }

  public Identifier getId() {
    return objId;
  }

  public void setId(Identifier objId) {
    this.objId = objId;
  }

  public ConceptDescriptor getDispositionCode() {
    return objDispositionCode;
  }

  public void setDispositionCode(ConceptDescriptor objDispositionCode) {
    this.objDispositionCode = objDispositionCode;
  }

  public String getDescription() {
    return strDescription;
  }

  public void setDescription(String strDescription) {
    this.strDescription = strDescription;
  }

  public Date getEffectiveTime() {
    return datEffectiveTime;
  }

  public void setEffectiveTime(Date datEffectiveTime) {
    this.datEffectiveTime = datEffectiveTime;
  }

  public Date getEndTime() {
    return datEndTime;
  }

  public void setEndTime(Date datEndTime) {
    this.datEndTime = datEndTime;
  }

  public MedicalPerson getPerformer() {
    return objPerformer;
  }

  public void setPerformer(MedicalPerson objPerformer) {
    this.objPerformer = objPerformer;
  }

  public MedicalPerson getReceivingParticipant() {
    return objReceivingParticipant;
  }

  public void setReceivingParticipant(MedicalPerson objReceivingParticipant) {
    this.objReceivingParticipant = objReceivingParticipant;
  }

  public TransportMode getTransport() {
    return objTransport;
  }

  public void setTransport(TransportMode objTransport) {
    this.objTransport = objTransport;
  }

  /**
   * Dates count as content when they are non-null, nested objects only through their own hasValue,
   * and the description only when it is non-empty. Example: with only a performer whose hasValue
   * is false, the result is false; adding an end date makes it true.
   */
  public boolean hasValue() {
    if (objId != null && objId.hasValue()
        || objTransport != null && objTransport.hasValue()
        || objDispositionCode != null && objDispositionCode.hasValue()
        || datEffectiveTime != null || datEndTime != null
        || objPerformer != null && objPerformer.hasValue()
        || objReceivingParticipant != null && objReceivingParticipant.hasValue()
        || strDescription != null && !strDescription.equals("")) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    // The printed labels differ from the field names: the performer prints as DispositionPerformer
    // and the receiving participant as PatientReceivingParticipant.
    return "EncounterDisposition [Id=" + objId + ", DispositionCode="
        + objDispositionCode + ", Description=" + strDescription
        + ", EffectiveTime=" + datEffectiveTime + ", EndTime=" + datEndTime
        + ", DispositionPerformer=" + objPerformer
        + ", PatientReceivingParticipant="
        + objReceivingParticipant + ", Transport=" + objTransport + "]";
  }
}
