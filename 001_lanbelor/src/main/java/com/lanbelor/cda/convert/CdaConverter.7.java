package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.entry.Frequency;
import com.lanbelor.cda.base.data.entry.Immunization;
import com.lanbelor.cda.base.data.entry.ImmunizationRecommendation;
import com.lanbelor.cda.base.data.entry.IntravenousFluid;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.section.AcuityAssessmentSection;
import com.lanbelor.cda.base.data.section.CodedSocialHistorySection;
import com.lanbelor.cda.base.data.section.ImmunizationRecommendationsSection;
import com.lanbelor.cda.base.data.section.ImmunizationsSection;
import com.lanbelor.cda.base.data.section.IntravenousFluidsAdministeredSection;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.medication.AdmissionMedicationHistorySection;
import com.lanbelor.cda.base.data.section.medication.DispensationSection;
import com.lanbelor.cda.base.data.section.medication.HospitalDischargeMedicationsSection;
import com.lanbelor.cda.base.data.section.medication.MedicationsAdministeredSection;
import com.lanbelor.cda.base.data.section.medication.MedicationsSection;
import com.lanbelor.cda.base.data.section.medication.PharmaceuticalAdviceSection;
import com.lanbelor.cda.base.data.section.medication.PrescriptionSection;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.xml.inspection.XmlInspector;

import java.util.ArrayList;
import org.w3c.dom.Element;

/**
 * Converts the structured body of a CDA document into section objects. Each map method appends at
 * most one section to objSectionList, so the order of the calls decides the order of the list. The
 * list must exist before any of them runs.
 */
public class CdaConverter {

  /**
   * All child lookups are namespace-aware and use this namespace. Elements outside it are not
   * found by the XmlInspector calls.
   */
  private static String NS_Cda = "urn:hl7-org:v3";

  private ArrayList<Section> objSectionList;

  /**
   * Every section mapper follows one pattern. It finds the section by its templateId, then steps
   * up with "/.." so the section element itself is returned rather than the templateId. When
   * mapEntrySection returns null, no section object is added at all.
   */
  private void mapCodedSocialHistorySection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.16.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      CodedSocialHistorySection objSection = new CodedSocialHistorySection();
      // The section is added before its entries are mapped. A matching section whose entries all
      // map to null still appears in the list, just empty.
      objSectionList.add(objSection);
      // Entries are kept in document order. An entry whose mapper returns null is dropped without
      // stopping the rest of the section.
      for (Element elemEntry : objEntryList) {
        CodedSocialHistory objEntry = mapCodedSocialHistoryEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapAcuityAssessmentSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.2']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      AcuityAssessmentSection objSection = new AcuityAssessmentSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Observation objEntry = mapAcuityAssessmentEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * The medication-type sections differ only in their template id and section class. They all
   * share mapMedicationEntry, so a change there affects each of them.
   */
  private void mapAdmissionMedicationHistorySection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.20']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      AdmissionMedicationHistorySection objSection = new AdmissionMedicationHistorySection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapHospitalDischargeMedicationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.22']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      HospitalDischargeMedicationsSection objSection = new HospitalDischargeMedicationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapMedicationsAdministeredSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.21']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      MedicationsAdministeredSection objSection = new MedicationsAdministeredSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapMedicationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.19']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      MedicationsSection objSection = new MedicationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapDispensationSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.3']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      DispensationSection objSection = new DispensationSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapPrescriptionSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      PrescriptionSection objSection = new PrescriptionSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  private void mapPharmaceuticalAdviceSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.9.1.2.2']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      PharmaceuticalAdviceSection objSection = new PharmaceuticalAdviceSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Medication objEntry = mapMedicationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Recommendations get their own entry mapper because their effectiveTime carries a start and an
   * end, unlike administered immunizations.
   */
  private void mapImmunizationRecommendationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.18.3.1']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      ImmunizationRecommendationsSection objSection = new ImmunizationRecommendationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        ImmunizationRecommendation objEntry = mapImmunizationRecommendationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Maps one recommendation entry. Its effectiveTime is read as an interval: the low value becomes
   * the effective time and the high value becomes the end time. Every field is read from the
   * single substanceAdministration child of the entry.
   */
  private ImmunizationRecommendation mapImmunizationRecommendationEntry(Element elemSection, Element elemEntry)
      throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoImmunRec = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain IMMUNIZ act code is not kept as a "no immunization" code
    if (objNoImmunRec != null && objNoImmunRec.getCode() != null && objNoImmunRec.getCode().equals("IMMUNIZ")
        && (objNoImmunRec.getCodeSystem() != null && objNoImmunRec
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoImmunRec = null;
    }
    Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "effectiveTime", NS_Cda);
    String strDateFrom =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
    String strDateTo =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    // The text element is passed together with its section, so the referenced description is
    // looked up within that section rather than the whole document.
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    // The product is read from the substanceAdministration, and the dose quantity is read as a
    // single value here.
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    Value objDoseQuantity = mapValue(elemDoseQuantity);
    ImmunizationRecommendation objImmunRec = new ImmunizationRecommendation();
    objImmunRec.setId(objId);
    objImmunRec.setNoImmunization(objNoImmunRec);
    objImmunRec.setImmunization(objProduct);
    objImmunRec.setApproachSiteCode(objApproachSiteCode);
    objImmunRec.setDescription(strDescription);
    objImmunRec.setDoseQuantity(objDoseQuantity);
    objImmunRec.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
    objImmunRec.setEndTime(DateTimeUtilities.getDate(strDateTo));
    objImmunRec.setRouteOfAdministration(objRouteCode);
    return objImmunRec;
  }

  /**
   * Each entry of the immunizations section becomes one Immunization, including entries marked as
   * not given through negationInd.
   */
  private void mapImmunizationsSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.23']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      ImmunizationsSection objSection = new ImmunizationsSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        Immunization objEntry = mapImmunizationEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Maps one administered immunization. Unlike a recommendation, its effectiveTime is read as a
   * single point from its own value attribute, so no end time is set. The negation indicator is
   * carried over as well.
   */
  private Immunization mapImmunizationEntry(Element elemSection, Element elemEntry) throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoImmunization = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain IMMUNIZ act code is not kept as a "no immunization" code
    if (objNoImmunization != null && objNoImmunization.getCode() != null && objNoImmunization.getCode().equals("IMMUNIZ")
        && (objNoImmunization.getCodeSystem() != null && objNoImmunization
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoImmunization = null;
    }
    // The negation indicator is false when the attribute is absent, so an entry without
    // negationInd counts as given.
    boolean bolNegationInd = XmlInspector.getAttributeBooleanValue(elemSubstanceAdministration, "negationInd", false);
    // Only the value attribute on effectiveTime is read here. An effectiveTime given as low/high
    // children supplies no date through this call.
    String strDate =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemSubstanceAdministration,
            "effectiveTime",
            NS_Cda,
            "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    Value objDoseQuantity = mapValue(elemDoseQuantity);
    Immunization objImmunization = new Immunization();
    objImmunization.setId(objId);
    objImmunization.setNoImmunization(objNoImmunization);
    objImmunization.setImmunization(objProduct);
    objImmunization.setApproachSiteCode(objApproachSiteCode);
    objImmunization.setDescription(strDescription);
    objImmunization.setDoseQuantity(objDoseQuantity);
    objImmunization.setEffectiveTime(DateTimeUtilities.getDate(strDate));
    objImmunization.setRouteOfAdministration(objRouteCode);
    objImmunization.setNegationInd(bolNegationInd);
    return objImmunization;
  }

  /**
   * The section holds fluids that were administered. Each entry is mapped with interval-valued
   * dose and rate.
   */
  private void mapIntravenousFluidsAdministeredSection() throws Exception {
    String strSPath =
        "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.6']/..";
    ArrayList<Element> objEntryList = new ArrayList<Element>();
    Element elemSection = mapEntrySection(strSPath, objEntryList);
    if (elemSection != null) {
      IntravenousFluidsAdministeredSection objSection = new IntravenousFluidsAdministeredSection();
      objSectionList.add(objSection);
      for (Element elemEntry : objEntryList) {
        IntravenousFluid objEntry = mapIntravenousFluidEntry(elemSection, elemEntry);
        if (objEntry != null) {
          objSection.getEntryList().add(objEntry);
        }
      }
    }
  }

  /**
   * Maps one intravenous fluid entry. Dose and rate are read as intervals rather than single
   * values. The frequency is taken from the substanceAdministration element itself, not from a
   * named child.
   */
  private IntravenousFluid mapIntravenousFluidEntry(Element elemSection, Element elemEntry) throws Exception {
    Element elemSubstanceAdministration =
        XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);
    Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
    Identifier objId = CdaUtilities.createIdentifer(elemId);
    Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
    ConceptDescriptor objNoIntravenousFluid = CdaUtilities.createConceptDescriptor(elemCode);
    // the plain INTRAFLUID act code is not kept as a "no intravenous fluid" code
    if (objNoIntravenousFluid != null && objNoIntravenousFluid.getCode() != null && objNoIntravenousFluid
        .getCode()
        .equals("INTRAFLUID")
        && (objNoIntravenousFluid.getCodeSystem() != null && objNoIntravenousFluid
            .getCodeSystem()
            .equals("2.16.840.1.113883.5.4"))) {
      objNoIntravenousFluid = null;
    }
    Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "effectiveTime", NS_Cda);
    String strDateFrom =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
    String strDateTo =
        XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
    Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "text", NS_Cda);
    String strDescription = getReferencedText(elemSection, elemNodeWithReference);
    Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
    ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);
    Element elemApproachSiteCode =
        XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
    ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
    Product objProduct = mapProduct(elemSubstanceAdministration);
    Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
    // The rate quantity is read the same way as the dose, so both accept interval-shaped
    // quantities.
    ValueInterval objDoseQuantity = mapValueInterval(elemDoseQuantity);
    Element elemRateQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "rateQuantity", NS_Cda);
    ValueInterval objRateQuantity = mapValueInterval(elemRateQuantity);
    Frequency objFrequency = mapFrequency(elemSubstanceAdministration);
    IntravenousFluid objIntravenousFluid = new IntravenousFluid();
    objIntravenousFluid.setId(objId);
    objIntravenousFluid.setNoIntravenousFluid(objNoIntravenousFluid);
    objIntravenousFluid.setIntravenousFluid(objProduct);
    // The approach site code is stored as the medication site. This entry type has no approach
    // site setter of its own.
    objIntravenousFluid.setMedicationSite(objApproachSiteCode);
    objIntravenousFluid.setDescription(strDescription);
    objIntravenousFluid.setDoseQuantity(objDoseQuantity);
    objIntravenousFluid.setRateQuantity(objRateQuantity);
    objIntravenousFluid.setFrequency(objFrequency);
    objIntravenousFluid.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
    objIntravenousFluid.setEndTime(DateTimeUtilities.getDate(strDateTo));
    objIntravenousFluid.setRouteOfAdministration(objRouteCode);
    return objIntravenousFluid;
  }

}
