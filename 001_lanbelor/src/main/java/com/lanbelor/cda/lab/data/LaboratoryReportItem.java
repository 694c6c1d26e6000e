/*
 * Models one laboratory report item as an Entry carrying an item code, a status code string, a
 * list of observation organizers and a list of specimens. The three constructors differ only in
 * how much they fill. The no-argument one leaves the code null, with an empty status and empty
 * lists. The three-argument one takes organizers but starts with an empty specimen list, and the
 * full one keeps every reference given. toString prints both lists as separately numbered blocks.
 */
package com.lanbelor.cda.lab.data;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Specimen;

import java.io.Serializable;
import java.util.ArrayList;

public class LaboratoryReportItem extends Entry implements Serializable
{
  private static final long serialVersionUID = -6747250594034443786L;

  private ConceptDescriptor objReportItemCode;
  private String strStatusCode;
  private ArrayList<ObservationOrganizer> objObservationOrganizerList;
  private ArrayList<Specimen> objSpecimenList;

  public LaboratoryReportItem()
  {
    objReportItemCode = null;
    // Status starts as an empty string rather than null, so toString prints "StatusCode=" with
    // nothing after it until a status is set.
    strStatusCode = "";
    objObservationOrganizerList = new ArrayList<ObservationOrganizer>();
    objSpecimenList = new ArrayList<Specimen>();
  }

  public LaboratoryReportItem(ConceptDescriptor objReportItemCode, String strStatusCode,
    ArrayList<ObservationOrganizer> objObservationOrganizerList)
  {
    this.objReportItemCode = objReportItemCode;
    this.strStatusCode = strStatusCode;
    this.objObservationOrganizerList = objObservationOrganizerList;
    // Specimens are not a parameter here, so the list is created empty to keep toString and
    // getSpecimenList from meeting null.
    objSpecimenList = new ArrayList<Specimen>();
  }

  public LaboratoryReportItem(ConceptDescriptor objReportItemCode, String strStatusCode,
    ArrayList<ObservationOrganizer> objObservationOrganizerList, ArrayList<Specimen> objSpecimenList)
  {
    this.objReportItemCode = objReportItemCode;
    this.strStatusCode = strStatusCode;
    this.objObservationOrganizerList = objObservationOrganizerList;
    this.objSpecimenList = objSpecimenList;
  }

  public ConceptDescriptor getReportItemCode()
  {
    return this.objReportItemCode;
  }

  public void setReportItemCode(ConceptDescriptor objReportItemCode)
  {
    this.objReportItemCode = objReportItemCode;
  }

  public String getStatusCode()
  {
    return this.strStatusCode;
  }

  public void setStatusCode(String strStatusCode)
  {
    this.strStatusCode = strStatusCode;
  }

  public ArrayList<ObservationOrganizer> getObservationOrganizerList()
  {
    return this.objObservationOrganizerList;
  }

  public void setObservationOrganizerList(ArrayList<ObservationOrganizer> objObservationOrganizerList)
  {
    this.objObservationOrganizerList = objObservationOrganizerList;
  }

  public ArrayList<Specimen> getSpecimenList()
  {
    return this.objSpecimenList;
  }

  public void setSpecimenList(ArrayList<Specimen> objSpecimenList)
  {
    this.objSpecimenList = objSpecimenList;
  }

  @Override
  public String toString()
  {
    String strObservationOrganizerList = "";

    // The organizer list must be non-null since size() is called on it; each entry is prefixed
    // with its 1-based position.
    for (int i = 0; i < this.objObservationOrganizerList.size(); i++)
      strObservationOrganizerList +=
          (i + 1) + ") " + this.objObservationOrganizerList.get(i) + "\n";

    String strSpecimenList = "";

    // Numbering restarts at 1 for specimens, so one organizer and one specimen both appear as "1)
    // ...".
    for (int i = 0; i < this.objSpecimenList.size(); i++)
      strSpecimenList += (i + 1) + ") " + this.objSpecimenList.get(i) + "\n";

    return "LaboratoryReportItem [ReportItemCode=" + this.objReportItemCode + ", StatusCode=" +
        this.strStatusCode + ", ObservationOrganizerList=" + strObservationOrganizerList +
        ", SpecimenList=" + strSpecimenList + "]";
  }
}
