package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.level2.AbdomenSection;
import com.lanbelor.cda.base.data.section.level2.AdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.level2.AgeSection;
import com.lanbelor.cda.base.data.section.level2.AssessmentPlanSection;
import com.lanbelor.cda.base.data.section.level2.BMISection;
import com.lanbelor.cda.base.data.section.level2.BreastSection;
import com.lanbelor.cda.base.data.section.level2.CarePlanSection;
import com.lanbelor.cda.base.data.section.level2.ChestWallSection;
import com.lanbelor.cda.base.data.section.level2.ChiefComplaintSection;
import com.lanbelor.cda.base.data.section.level2.DischargeDietSection;
import com.lanbelor.cda.base.data.section.level2.EDConsultationsSection;
import com.lanbelor.cda.base.data.section.level2.EarsNoseMouthThroatSection;
import com.lanbelor.cda.base.data.section.level2.EarsSection;
import com.lanbelor.cda.base.data.section.level2.EndocrineSystemSection;
import com.lanbelor.cda.base.data.section.level2.ExtremitiesSection;
import com.lanbelor.cda.base.data.section.level2.EyesSection;
import com.lanbelor.cda.base.data.section.level2.FamilyMedicalHistorySection;
import com.lanbelor.cda.base.data.section.level2.FunctionalStatusSection;
import com.lanbelor.cda.base.data.section.level2.GeneralAppearanceSection;
import com.lanbelor.cda.base.data.section.level2.GenitaliaSection;
import com.lanbelor.cda.base.data.section.level2.HeadSection;
import com.lanbelor.cda.base.data.section.level2.HeartSection;
import com.lanbelor.cda.base.data.section.level2.HospitalCourseSection;
import com.lanbelor.cda.base.data.section.level2.HospitalStudiesSummarySection;
import com.lanbelor.cda.base.data.section.level2.IntegumentarySystemSection;
import com.lanbelor.cda.base.data.section.level2.LymphaticSystemSection;
import com.lanbelor.cda.base.data.section.level2.MusculoskeletalSystemSection;
import com.lanbelor.cda.base.data.section.level2.NeckSection;
import com.lanbelor.cda.base.data.section.level2.NeurologicSystemSection;
import com.lanbelor.cda.base.data.section.level2.NoseSection;
import com.lanbelor.cda.base.data.section.level2.PainAssessmentPanelSection;
import com.lanbelor.cda.base.data.section.level2.PhysicalExaminationSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForReferralSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForVisitSection;
import com.lanbelor.cda.base.data.section.level2.SocialHistorySection;

import java.util.ArrayList;
import org.w3c.dom.Element;

/**
 * Builds section objects from a CDA document. Each section is located by the root of its
 * templateId and handed to mapNarrativeTextSection. Document-level sections go into the
 * objSectionList field, while nested sections go into whichever list the caller passes in.
 */
public class CdaConverter {

  /* ************************************ ATTRIBUTES FOR XCDA PROCESSING ************************************ */

  private static String NS_Cda = "urn:hl7-org:v3";

  // List of all parsed sections in XCDA.
  private ArrayList<Section> objSectionList;

  /* ******************************** XPATH EXPRESSIONS FOR FINDING SECTIONS ******************************** */

  /**
   * Maps "Physical Examination" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapPhysicalExaminationSection() throws Exception {
    // The path starts at ClinicalDocument and reaches only sections sitting directly in a
    // structuredBody component. A subsection nested inside another section is not matched here.
    // The namespace is tested as the value of an xmlns attribute on the first component, so
    // element names carry no prefix. The trailing "/.." steps from the matched templateId back up
    // to its section, so the section element is what gets mapped rather than the templateId.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.24" + "']/..";
    // A fresh object is built on every call, and it is dropped if the mapping reports false.
    // Calling this method twice on one document can therefore add two entries for the same
    // section.
    PhysicalExaminationSection objSection = new PhysicalExaminationSection();
    // The add happens only after the mapping returns true. If the mapping throws, the exception
    // leaves this method before the add, so the list is not touched.
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Hospital Studies Summary" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapHospitalStudiesSummarySection() throws Exception {
    // Same path shape as the Physical Examination lookup; only the templateId root differs.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.29" + "']/..";
    HospitalStudiesSummarySection objSection = new HospitalStudiesSummarySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Hospital Course" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapHospitalCourseSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.5" + "']/..";
    HospitalCourseSection objSection = new HospitalCourseSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Functional Status" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapFunctionalStatusSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.17" + "']/..";
    FunctionalStatusSection objSection = new FunctionalStatusSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Family Medical History" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapFamilyMedicalHistorySection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.14" + "']/..";
    FamilyMedicalHistorySection objSection = new FamilyMedicalHistorySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "ED Consultations" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapEDConsulationsSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.8" + "']/..";
    EDConsultationsSection objSection = new EDConsultationsSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Discharge Diet" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapDischargeDietSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.33" + "']/..";
    DischargeDietSection objSection = new DischargeDietSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "ChiefComplaint" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapChiefComplaintSection() throws Exception {
    // The root is compared with "=" against the whole attribute value. The Reason for Visit root
    // begins with this same text, but this path does not match that section, and the reverse holds
    // as well.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1" + "']/..";
    ChiefComplaintSection objSection = new ChiefComplaintSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Care Plan" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapCarePlanSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.31" + "']/..";
    CarePlanSection objSection = new CarePlanSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Pain Assessment Panel" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapPainAssessmentPanelSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4" + "']/..";
    PainAssessmentPanelSection objSection = new PainAssessmentPanelSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "BMI" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapBMISection() throws Exception {
    // This root is matched by exact value like the others, so any change to the string changes
    // which section is found.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.6.6.1.2.1.19376.1.5.3.3.1.7.54" + "']/..";
    BMISection objSection = new BMISection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Assessment Plan" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAssessmentPlanSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.5" + "']/..";
    AssessmentPlanSection objSection = new AssessmentPlanSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Age" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAgeSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.6.6.1.2.1.19376.1.5.3.3.1.7.53" + "']/..";
    AgeSection objSection = new AgeSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Advance Directives" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAdvanceDirectivesSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.34" + "']/..";
    AdvanceDirectivesSection objSection = new AdvanceDirectivesSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Reason for Visit" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapReasonForVisitSection() throws Exception {
    // This root extends the Chief Complaint root. The match is still exact, so only a templateId
    // carrying this full value selects the section.
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1.1" + "']/..";
    ReasonForVisitSection objSection = new ReasonForVisitSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Reason for Referral" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapReasonForReferralSection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.1" + "']/..";
    ReasonForReferralSection objSection = new ReasonForReferralSection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Social History" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapSocialHistorySection() throws Exception {
    String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda
      + "']/structuredBody/component/section/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.3.16" + "']/..";
    SocialHistorySection objSection = new SocialHistorySection();
    if (mapNarrativeTextSection(strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Abdomen" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapAbdomenSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The path is relative to elemParentSection, and "./component/section" reaches only sections
    // one component below that parent, not deeper ones. Unlike the document-level paths, the xmlns
    // predicate here sits on section rather than on component.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.31" + "']/..";
    AbdomenSection objSection = new AbdomenSection();
    // This overload is given the parent element, so the lookup is scoped to that parent instead of
    // the whole document. The objSectionList parameter shadows the field of the same name, so the
    // entry goes to the caller's list. It reaches the document-level list only if the caller
    // passes that list in.
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Breast" section data in the XCDA into the BCDA object representation.
   *
   * @throws Exception
   */
  private void mapBreastSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // Same nested lookup as Abdomen, scoped to the given parent and keyed by its own root.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.28" + "']/..";
    BreastSection objSection = new BreastSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Chest Wall" section data in the XCDA into the BCDA object representation.
   *
   * @param objSectionList
   * @throws Exception
   */
  private void mapChestWallSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // The result goes into the list passed in, not the field, because the parameter hides it.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.27" + "']/..";
    ChestWallSection objSection = new ChestWallSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Extremities" section data in the XCDA into the BCDA object representation.
   *
   * @param objSubSectionList
   * @throws Exception
   */
  private void mapExtremitiesSection(Element elemParentSection, ArrayList<Section> objSubSectionList)
    throws Exception {
    // Same nested path shape as the other subsection lookups.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1" + "']/..";
    ExtremitiesSection objSection = new ExtremitiesSection();
    // The list parameter is named objSubSectionList here, so it does not hide the field. The
    // effect is the same: the entry lands in the caller's list.
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSubSectionList.add(objSection);
  }

  /**
   * Maps "Endocrine System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @throws Exception
   */
  private void mapEndocrineSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Nested lookup under the given parent; the parent element decides which document region is
    // searched.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.25" + "']/..";
    EndocrineSystemSection objSection = new EndocrineSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Ears" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEarsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // Ears, Nose and the combined Ears, Nose, Mouth, Throat section each have their own root and
    // are looked up separately. A parent holding more than one of them yields one entry for each
    // that maps successfully.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.21" + "']/..";
    EarsSection objSection = new EarsSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Ears, Nose, Mouth, Throat" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEarsNoseMouthThroatSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // The combined section is matched only by its own root. It does not stand in for the separate
    // Ears or Nose sections, and they do not stand in for it.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.20" + "']/..";
    EarsNoseMouthThroatSection objSection = new EarsNoseMouthThroatSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Eyes" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapEyesSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.19" + "']/..";
    EyesSection objSection = new EyesSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "General Appearance" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapGeneralAppearanceSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Scoped to the parent passed in. A General Appearance section placed elsewhere in the
    // document is not found by this call.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.16" + "']/..";
    GeneralAppearanceSection objSection = new GeneralAppearanceSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Genitalia" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapGenitaliaSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Same nested lookup. The entry is appended to the given list only when the mapping reports
    // true.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.36" + "']/..";
    GenitaliaSection objSection = new GenitaliaSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Head" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapHeadSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // Nested lookup keyed by its own root; the order of entries in the list follows the order in
    // which the caller invokes these methods.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.18" + "']/..";
    HeadSection objSection = new HeadSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Heart" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapHeartSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception {
    // Same shape as the other nested lookups; only the root and the section type differ.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.29" + "']/..";
    HeartSection objSection = new HeartSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Integumentary System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapIntegumentarySystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Exact root match under the given parent; the object is discarded when the mapping reports
    // false.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.17" + "']/..";
    IntegumentarySystemSection objSection = new IntegumentarySystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Lymphatic System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapLymphaticSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Nested lookup. A failure thrown by the mapping propagates to the caller before anything is
    // added.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.32" + "']/..";
    LymphaticSystemSection objSection = new LymphaticSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Neurologic System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNeurologicSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Exact root match under the given parent, appended to the caller's list.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.35" + "']/..";
    NeurologicSystemSection objSection = new NeurologicSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Neck" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNeckSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Nested lookup scoped to the parent element; direct component children only.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.24" + "']/..";
    NeckSection objSection = new NeckSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Musculoskeletal System" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapMusculoskeletalSystemSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Same nested lookup; the list parameter hides the field here as well.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.34" + "']/..";
    MusculoskeletalSystemSection objSection = new MusculoskeletalSystemSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

  /**
   * Maps "Nose" section data in the XCDA into the BCDA object representation.
   *
   * @param elemParentSection
   * @param objSectionList
   * @throws Exception
   */
  private void mapNoseSection(Element elemParentSection, ArrayList<Section> objSectionList)
    throws Exception {
    // Matched independently of the combined Ears, Nose, Mouth, Throat section, so both may be
    // added for one parent.
    String strSPath = "./component/section[@xmlns='" + NS_Cda + "']/templateId[@root='"
      + "1.3.6.1.4.1.19376.1.5.3.1.1.9.22" + "']/..";
    NoseSection objSection = new NoseSection();
    if (mapNarrativeTextSection(elemParentSection, strSPath, objSection))
      objSectionList.add(objSection);
  }

}
