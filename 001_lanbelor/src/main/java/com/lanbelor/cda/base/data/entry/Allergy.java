/*
 * Models one allergy or intolerance entry: identifier, status code, start and end dates,
 * intolerance type, description, agent, severity, status and a list of manifested reactions.
 * Fields are filled by the full constructor or by setters and read back through getters. hasValue
 * decides whether any of them carries content, and toString renders them all with each reaction on
 * its own line.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * CDA Allergy Model
 *
 */
public class Allergy extends Entry implements Serializable {
  private static final long serialVersionUID = -2815884536817933193L;
  private Identifier objId;
  /**
   * Left unassigned by the no-arg constructor, so it starts as null there.
   */
  private EnumStatusCode enumStatusCode;
  private Date objEffectiveTime;
  private Date objEndTime;
  private ConceptDescriptor objIntoleranceType;
  private Value objAllergyDescription;
  private ConceptDescriptor objAgent;
  /**
   * Starts as an empty list in the no-arg constructor; the full constructor and the setter store
   * whatever list they are given without copying it, so later changes the caller makes to that
   * list show up here.
   */
  private ArrayList<Reaction> objManifestedReactionList;
  private Value objSeverity;
  private Value objStatus;

  public Allergy() {
    objId = null;
    objEffectiveTime = null;
    objEndTime = null;
    objIntoleranceType = null;
    objAllergyDescription = null;
    objAgent = null;
    objManifestedReactionList = new ArrayList<Reaction>();
    objSeverity = null;
    objStatus = null;
  }

  /**
   * Arguments map one-to-one onto the fields in declaration order and are stored without checks.
   */
  public Allergy(Identifier objId,
      EnumStatusCode enumStatusCode,
      Date objEffectiveTime,
      Date objEndTime,
      ConceptDescriptor objIntoleranceType,
      Value objAllergyDescription,
      ConceptDescriptor objAgent,
      ArrayList<Reaction> objManifestedReactionList,
      Value objSeverity,
      Value objStatus) {
    this.objId = objId;
    this.enumStatusCode = enumStatusCode;
    this.objEffectiveTime = objEffectiveTime;
    this.objEndTime = objEndTime;
    this.objIntoleranceType = objIntoleranceType;
    this.objAllergyDescription = objAllergyDescription;
    this.objAgent = objAgent;
    this.objManifestedReactionList = objManifestedReactionList;
    this.objSeverity = objSeverity;
    this.objStatus = objStatus;
  }

  public void setId(Identifier objId) {
    this.objId = objId;
  }

  public Identifier getId() {
    return objId;
  }

  public EnumStatusCode getStatusCode() {
    return enumStatusCode;
  }

  public void setStatusCode(EnumStatusCode enumStatusCode) {
    this.enumStatusCode = enumStatusCode;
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

  public ConceptDescriptor getIntoleranceType() {
    return objIntoleranceType;
  }

  public void setIntoleranceType(ConceptDescriptor objIntoleranceType) {
    this.objIntoleranceType = objIntoleranceType;
  }

  public Value getAllergyDescription() {
    return objAllergyDescription;
  }

  public void setAllergyDescription(Value objAllergyDescription) {
    this.objAllergyDescription = objAllergyDescription;
  }

  public ConceptDescriptor getAgent() {
    return objAgent;
  }

  public void setAgent(ConceptDescriptor objAgent) {
    this.objAgent = objAgent;
  }

  /**
   * Returns the stored list itself, so adding to it changes this entry.
   */
  public ArrayList<Reaction> getManifestedReactionList() {
    return objManifestedReactionList;
  }

  public void setManifestedReactionList(ArrayList<Reaction> objManifestedReactionList) {
    this.objManifestedReactionList = objManifestedReactionList;
  }

  public Value getSeverity() {
    return objSeverity;
  }

  public void setSeverity(Value objSeverity) {
    this.objSeverity = objSeverity;
  }

  public Value getStatus() {
    return objStatus;
  }

  public void setStatus(Value objStatus) {
    this.objStatus = objStatus;
  }

  @Override
  public String toString() {
    // Each reaction is appended with a trailing newline, so two reactions r1 and r2 render as
    // "r1\nr2\n"; the loop needs a non-null list.
    String strManifestedReactionList = "";
    for (Reaction objManifestedReaction : objManifestedReactionList) {
      strManifestedReactionList += objManifestedReaction + "\n";
    }
    return "Allergy [Id=" + objId + ", IntoleranceType=" + objIntoleranceType
        + ", StatusCode=" + enumStatusCode
        + ", EffectiveTime=" + objEffectiveTime + ", EndTime=" + objEndTime + ", AllergyDescription="
        + objAllergyDescription + ", Agent=" + objAgent + ", Severity=" + objSeverity + ", Status=" + objStatus
        + ", ManifestedReactionList=" + strManifestedReactionList + "]";
  }

  /**
   * Dates count as content just by being non-null, nested objects only when their own hasValue is
   * true, and the reaction list only when it holds at least one element. Example: a no-arg
   * instance gives false (empty list, everything else null), and setting only an end date makes it
   * true.
   */
  public boolean hasValue() {
    if (objId != null && objId.hasValue()
        || objIntoleranceType != null && objIntoleranceType.hasValue()
        || enumStatusCode != null && !enumStatusCode.equals("")
        || objEffectiveTime != null || objEndTime != null
        || objAllergyDescription != null && objAllergyDescription.hasValue()
        || objAgent != null && objAgent.hasValue()
        || objSeverity != null && objSeverity.hasValue()
        || objManifestedReactionList != null && objManifestedReactionList.size() > 0) {
      return true;
    } else {
      return false;
    }
  }
}
