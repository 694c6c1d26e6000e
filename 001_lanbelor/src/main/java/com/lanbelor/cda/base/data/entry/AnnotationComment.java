/*
 * Pairs a comment string with a status code; with no explicit constructor, both fields start as
 * null until their setters are called.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;

public class AnnotationComment implements Serializable {
  private static final long serialVersionUID = 7918379129131243132L;
  private String strComment;
  private EnumStatusCode strStatus;

  public String getStrComment() {
    return strComment;
  }

  public void setStrComment(String strComment) {
    this.strComment = strComment;
  }

  public EnumStatusCode getStrStatus() {
    return strStatus;
  }

  public void setStrStatus(EnumStatusCode enumStatusCode) {
    this.strStatus = enumStatusCode;
  }
}
