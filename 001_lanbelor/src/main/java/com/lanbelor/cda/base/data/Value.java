/*
 * Holds one typed data value: a data-type tag plus a value descriptor and an optional unit
 * descriptor, or, in the free-text form, a "TX" tag and a plain string. Callers build it through a
 * constructor or the setters, test it for content with hasValue, order instances with compareTo,
 * and copy them with clone, which calls clone on each non-null descriptor.
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * Encapsulation of CDA Physical Quantity
 *
 */
public class Value implements Serializable, Comparable<Value> {
  private static final long serialVersionUID = 5900702707401309136L;
  /**
   * Data-type tag; the no-arg constructor sets it to "" and the text constructor sets it to "TX",
   * and compareTo looks at it before any other field.
   */
  private String strDataType;
  private ConceptDescriptor objValue;
  private ConceptDescriptor objUnit;
  /**
   * Free text, set only by the one-argument constructor or setTextData; hasValue does not look at
   * it and toString leaves it out.
   */
  private String strTextData;

  /**
   * With an empty tag and no descriptors, a fresh instance reports no content from hasValue until
   * some field is set.
   */
  public Value() {
    strDataType = "";
    objValue = null;
    objUnit = null;
  }

  public Value(String strDataType, ConceptDescriptor objValue) {
    this.strDataType = strDataType;
    this.objValue = objValue;
    objUnit = null;
  }

  public Value(String strDataType, ConceptDescriptor objValue, ConceptDescriptor objUnit) {
    this.strDataType = strDataType;
    this.objValue = objValue;
    this.objUnit = objUnit;
  }

  /**
   * The one string is passed as both arguments of the ConceptDescriptor constructor, and the unit
   * stays null.
   */
  public Value(String strDataType, String strValue) {
    this.strDataType = strDataType;
    this.objValue = new ConceptDescriptor(strValue, strValue);
    this.objUnit = null;
  }

  /**
   * Value and unit are each built from one string passed twice, so new Value("PQ", "5", "mg")
   * holds one descriptor built from "5" and another built from "mg".
   */
  public Value(String strDataType, String strValue, String strUnit) {
    this.strDataType = strDataType;
    this.objValue = new ConceptDescriptor(strValue, strValue);
    this.objUnit = new ConceptDescriptor(strUnit, strUnit);
  }

  /**
   * Value and unit stay null; because the tag is "TX", hasValue returns true even when the text is
   * null or empty.
   */
  public Value(String strTextData) {
    this.strDataType = "TX";
    this.strTextData = strTextData;
  }

  public String getDataType() {
    return strDataType;
  }

  public void setDataType(String strDataType) {
    this.strDataType = strDataType;
  }

  public ConceptDescriptor getValue() {
    return objValue;
  }

  public void setValue(ConceptDescriptor objValue) {
    this.objValue = objValue;
  }

  public ConceptDescriptor getUnit() {
    return objUnit;
  }

  public void setUnit(ConceptDescriptor objUnit) {
    this.objUnit = objUnit;
  }

  public String getTextData() {
    return strTextData;
  }

  public void setTextData(String strTextData) {
    this.strTextData = strTextData;
  }

  /**
   * Content means a value or unit descriptor that has content of its own, or a non-empty tag; a
   * null tag counts as empty, so new Value() gives false but calling setDataType("PQ") alone makes
   * it true.
   */
  public boolean hasValue() {
    if (objValue != null && objValue.hasValue()
        || objUnit != null && objUnit.hasValue()
        || strDataType != null && !strDataType.equals("")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Data type decides first. Later fields are reached only when both data types are null. If
   * exactly one side is null, the null side orders first. Any exception is printed and
   * returned as -1.
   */
  @Override
  public int compareTo(Value objValue) {
    try {
      // Example: tags "CD" and "PQ" give a negative result from String.compareTo. A null argument
      // throws on getDataType and lands in the catch.
      if (strDataType != null && objValue.getDataType() != null) {
        return strDataType.compareTo(objValue.getDataType());
      } else if (strDataType == null && objValue.getDataType() != null
          || strDataType != null && objValue.getDataType() == null) {
        return strDataType == null ? -1 : 1;
      }
      // The parameter named objValue hides the field, so the field must be written this.objValue
      // here.
      if (this.objValue != null && objValue.getValue() != null) {
        return this.objValue.compareTo(objValue.getValue());
      } else if (this.objValue == null && objValue.getValue() != null
          || this.objValue != null && objValue.getValue() == null) {
        return this.objValue == null ? -1 : 1;
      }
      if (objUnit != null && objValue.getUnit() != null) {
        return objUnit.compareTo(objValue.getUnit());
      } else if (objUnit == null && objValue.getUnit() != null
          || objUnit != null && objValue.getUnit() == null) {
        return objUnit == null ? -1 : 1;
      }
      // Last step: two null texts give 0, a lone null text orders first (-1 or 1), and two texts
      // compare as strings.
      if (strTextData != null && objValue.getTextData() != null) {
        return strTextData.compareTo(objValue.getTextData());
      } else if ((strTextData != null || objValue.getTextData() == null)
          && (strTextData == null || objValue.getTextData() != null)) {
        return 0;
      } else {
        return strTextData == null ? -1 : 1;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
  }

  @Override
  public Value clone() {
    // Null descriptors stay null in the copy instead of being cloned; the text is assigned as the
    // same String reference.
    Value objClone = new Value(strDataType, objValue == null ? null : objValue.clone(),
        objUnit == null ? null : objUnit.clone());
    objClone.setTextData(strTextData);
    return objClone;
  }

  @Override
  public String toString() {
    return "Value [DataType=" + strDataType + ", Value=" + objValue + ", Unit=" + objUnit + "]";
  }
}
