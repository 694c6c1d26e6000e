/*
 * Holds one laboratory report: a report code plus an ordered list of report items, with toString
 * rendering the items as a numbered list. The no-argument constructor starts with a null code and
 * an empty list, while the full constructor and the setters store the given references as they
 * are, so later changes to a passed list show up here.
 */
package com.lanbelor.cda.lab.data;

import com.lanbelor.cda.base.data.ConceptDescriptor;

import java.io.Serializable;
import java.util.ArrayList;

public class LaboratoryReport implements Serializable
{
  private static final long                      serialVersionUID = 2766001539394262855L;

  private ConceptDescriptor                      objReportCode;
  private ArrayList<LaboratoryReportItem>        objLaboratoryReportItemList;

  public LaboratoryReport()
  {
    objReportCode = null;
    objLaboratoryReportItemList = new ArrayList<LaboratoryReportItem>();
  }

  public LaboratoryReport(ConceptDescriptor objReportCode,
    ArrayList<LaboratoryReportItem> objLaboratoryReportItemList)
  {
    this.objReportCode = objReportCode;
    this.objLaboratoryReportItemList = objLaboratoryReportItemList;
  }

  public ConceptDescriptor getReportCode()
  {
    return this.objReportCode;
  }

  public void setReportCode(ConceptDescriptor objReportCode)
  {
    this.objReportCode = objReportCode;
  }

  public ArrayList<LaboratoryReportItem> getLaboratoryReportItemList()
  {
    return this.objLaboratoryReportItemList;
  }

  public void setLaboratoryReportItemList(ArrayList<LaboratoryReportItem> objLaboratoryReportItemList)
  {
    this.objLaboratoryReportItemList = objLaboratoryReportItemList;
  }

  @Override
  public String toString()
  {
    String strLaboratoryReportItemList = "";

    // Numbering starts at 1, so two items render as "1) first\n2) second\n"; the list must be
    // non-null here because size() is called on it.
    for (int i = 0; i < this.objLaboratoryReportItemList.size(); i++)
      strLaboratoryReportItemList +=
          (i + 1) + ") " + this.objLaboratoryReportItemList.get(i) + "\n";

    return "LaboratoryReport [ReportCode=" + this.objReportCode +
        ", LaboratoryReportItemList=" + strLaboratoryReportItemList + "]";
  }
}
