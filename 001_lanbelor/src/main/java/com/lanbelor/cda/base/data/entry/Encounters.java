/*
 * Models an encounter: identifier, code, status string, comment, start and end dates, and separate
 * lists of participants, performers, authors and observations. Values come from the constructor or
 * the setters and are read back by getters, which hand out the stored lists themselves rather than
 * copies. toString prints the fields under their field names.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Encounters extends Entry implements Serializable {

  private static final long serialVersionUID = -2868881551738509456L;
  private Identifier objId;
  private ConceptDescriptor objCode;
  /**
   * Held as a plain String; neither constructor sets it, so it stays null until setStatusCode is
   * called.
   */
  private String strStatusCode;
  private String strComment;
  private Date datEffectiveTime;
  private Date datEndTime;
  private ArrayList<MedicalPerson> objParticipantList;
  private ArrayList<MedicalPerson> objPerformerList;
  private ArrayList<MedicalPerson> objAuthorList;
  private ArrayList<Observation> objObservationList;

  /**
   * Leaves objId and strStatusCode null but gives each of the four lists a fresh empty ArrayList
   * and sets the comment to "", so toString on a fresh instance prints "[]" for each list.
   */
  public Encounters() {
    objCode = null;
    datEffectiveTime = null;
    datEndTime = null;
    objParticipantList = new ArrayList<MedicalPerson>();
    objObservationList = new ArrayList<Observation>();
    objPerformerList = new ArrayList<MedicalPerson>();
    objAuthorList = new ArrayList<MedicalPerson>();
    strComment = "";
  }

  /**
   * Parameter order differs from field order: the observation list comes fifth, before the
   * performers and authors. The id and status code are not parameters, and the lists are stored by
   * reference without null checks.
   */
  public Encounters(ConceptDescriptor code, Date datEffectiveTime, Date datEndTime,
      ArrayList<MedicalPerson> objParticipantList, ArrayList<Observation> objObservationList,
      ArrayList<MedicalPerson> objPerformerList, ArrayList<MedicalPerson> objAuthorList, String strComment) {
    this.objCode = code;
    this.datEffectiveTime = datEffectiveTime;
    this.datEndTime = datEndTime;
    this.objParticipantList = objParticipantList;
    this.objObservationList = objObservationList;
    this.objPerformerList = objPerformerList;
    this.objAuthorList = objAuthorList;
    this.strComment = strComment;
  }

  public Identifier getId() {
    return objId;
  }

  public void setId(Identifier objId) {
    this.objId = objId;
  }

  public ConceptDescriptor getCode() {
    return objCode;
  }

  public void setCode(ConceptDescriptor objCode) {
    this.objCode = objCode;
  }

  public String getStatusCode() {
    return strStatusCode;
  }

  public void setStatusCode(String strStatusCode) {
    this.strStatusCode = strStatusCode;
  }

  public String getComment() {
    return strComment;
  }

  public void setComment(String strComment) {
    this.strComment = strComment;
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

  /**
   * Returns the stored list itself; adding to it changes this encounter.
   */
  public ArrayList<MedicalPerson> getParticipantList() {
    return objParticipantList;
  }

  public void setParticipantList(ArrayList<MedicalPerson> objParticipantList) {
    this.objParticipantList = objParticipantList;
  }

  public ArrayList<MedicalPerson> getPerformerList() {
    return objPerformerList;
  }

  public void setPerformerList(ArrayList<MedicalPerson> objPerformerList) {
    this.objPerformerList = objPerformerList;
  }

  public ArrayList<MedicalPerson> getAuthorList() {
    return objAuthorList;
  }

  public void setAuthorList(ArrayList<MedicalPerson> objAuthorList) {
    this.objAuthorList = objAuthorList;
  }

  public ArrayList<Observation> getObservationList() {
    return objObservationList;
  }

  public void setObservationList(ArrayList<Observation> objObservationList) {
    this.objObservationList = objObservationList;
  }

  @Override
  public String toString() {
    // Leaves out strStatusCode. Lists print through ArrayList.toString, which calls toString on
    // each element.
    return "Encounters [objId=" + objId + ", objCode=" + objCode + ", strComment=" + strComment
        + ", datEffectiveTime=" + datEffectiveTime + ", datEndTime=" + datEndTime + ", objParticipantList="
        + objParticipantList + ", objPerformerList=" + objPerformerList + ", objAuthorList=" + objAuthorList
        + ", objObservationList=" + objObservationList + "]";
  }


}
