package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.level2.AbdomenSection;
import com.lanbelor.cda.base.data.section.level2.BreastSection;
import com.lanbelor.cda.base.data.section.level2.ChestWallSection;
import com.lanbelor.cda.base.data.section.level2.DischargeDispositionSection;
import com.lanbelor.cda.base.data.section.level2.DischargeStatusSection;
import com.lanbelor.cda.base.data.section.level2.EarsNoseMouthThroatSection;
import com.lanbelor.cda.base.data.section.level2.EarsSection;
import com.lanbelor.cda.base.data.section.level2.EndocrineSystemSection;
import com.lanbelor.cda.base.data.section.level2.ExtremitiesSection;
import com.lanbelor.cda.base.data.section.level2.EyesSection;
import com.lanbelor.cda.base.data.section.level2.GeneralAppearanceSection;
import com.lanbelor.cda.base.data.section.level2.GenitaliaSection;
import com.lanbelor.cda.base.data.section.level2.HeadSection;
import com.lanbelor.cda.base.data.section.level2.HeartSection;
import com.lanbelor.cda.base.data.section.level2.HistoryOfInfectionsSection;
import com.lanbelor.cda.base.data.section.level2.IntegumentarySystemSection;
import com.lanbelor.cda.base.data.section.level2.LymphaticSystemSection;
import com.lanbelor.cda.base.data.section.level2.MedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.MouthThroatTeethSection;
import com.lanbelor.cda.base.data.section.level2.MusculoskeletalSystemSection;
import com.lanbelor.cda.base.data.section.level2.NeckSection;
import com.lanbelor.cda.base.data.section.level2.NeurologicSystemSection;
import com.lanbelor.cda.base.data.section.level2.NoseSection;
import com.lanbelor.cda.base.data.section.level2.PresentIllnessSection;
import com.lanbelor.cda.base.data.section.level2.ProgressNoteSection;
import com.lanbelor.cda.base.data.section.level2.RectumSection;
import com.lanbelor.cda.base.data.section.level2.ReferralSourceSection;
import com.lanbelor.cda.base.data.section.level2.RespiratorySystemSection;
import com.lanbelor.cda.base.data.section.level2.ResultsSection;
import com.lanbelor.cda.base.data.section.level2.SurgeriesListSection;
import com.lanbelor.cda.base.data.section.level2.SurgicalProceduresHistorySection;
import com.lanbelor.cda.base.data.section.level2.SystemsReviewSection;
import com.lanbelor.cda.base.data.section.level2.ThoraxLungsSection;
import com.lanbelor.cda.base.data.section.level2.VesselsSection;
import com.lanbelor.cda.base.data.section.level2.VisibleImplantedMedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.VitalSignsSection;

import java.util.ArrayList;

/**
 * Maps the sections of a CDA HL7 Document.
 */
public class CdaConverter {

    /**
     * Namespace URI that the path predicates compare against the xmlns attribute of the top-level
     * component. It is spliced into every path each time a map method runs, so all section lookups
     * depend on this one value. The field is static and not final, so reassigning it changes the
     * paths built by every later call on every instance.
     */
    private static String NS_Cda = "urn:hl7-org:v3";

    /**
     * Collects the mapped sections in the order the map methods are called. It must refer to a
     * list before any map method runs, because each method calls add on it directly and would
     * otherwise throw a NullPointerException. The map methods only append and never clear the list
     * or check it for duplicates, so calling the same method twice adds two separate section
     * objects for the same part of the document.
     */
    private ArrayList<Section> objSectionList;

    /**
     * map History of Surgical procedures section
     * @throws Exception
     */
    private void mapHistoryOfSurgicalProceduresSection() throws Exception {

        // The path has no leading slash, so it is resolved relative to whatever context node
        // mapNarrativeTextSection uses, and ClinicalDocument must be a child of that node. The
        // templateId step picks the templateId whose root attribute equals this literal exactly;
        // surrounding whitespace or a different spelling means no match. The trailing ".." then
        // climbs from that templateId to its parent, so the path yields the section element itself
        // rather than the templateId. Every map method below builds its path the same way and
        // differs only in the root value.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.2"
                + "']/..";

        // A new object is created on every call. It becomes reachable only through the list, and
        // it is left for garbage collection when nothing is mapped into it.
        SurgicalProceduresHistorySection objSection =
                new SurgicalProceduresHistorySection();

        // The section is added only when mapNarrativeTextSection returns true; otherwise the
        // object is discarded and the list stays as it was. An exception thrown by the mapping
        // propagates before add runs, so a section that failed to map never reaches the list.
        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Discharge Disposition section
     * @throws Exception
     */
    private void mapDischargeDispositionSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.32"
                + "']/..";

        DischargeDispositionSection objSection =
                new DischargeDispositionSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map History of Infections section
     * @throws Exception
     */
    private void mapHistoryOfInfectionsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1.1"
                + "']/..";

        HistoryOfInfectionsSection objSection =
                new HistoryOfInfectionsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Medical Devices section
     * @throws Exception
     */
    private void mapMedicalDevicesSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.5.3.5"
                + "']/..";

        MedicalDevicesSection objSection =
                new MedicalDevicesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Discharge status section
     * @throws Exception
     */
    private void mapDischargeStatusSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.21.2.12"
                + "']/..";

        DischargeStatusSection objSection =
                new DischargeStatusSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Vital Signs section
     * @throws Exception
     */
    private void mapVitalSignsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.25"
                + "']/..";

        VitalSignsSection objSection =
                new VitalSignsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Visible Implanted Medical Devices section
     * @throws Exception
     */
    private void mapVisibleImplantedMedicalDevicesSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.48"
                + "']/..";

        VisibleImplantedMedicalDevicesSection objSection =
                new VisibleImplantedMedicalDevicesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Vessels section
     * @throws Exception
     */
    private void mapVesselsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.33"
                + "']/..";

        VesselsSection objSection =
                new VesselsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Thorax Lungs section
     * @throws Exception
     */
    private void mapThoraxLungsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.26"
                + "']/..";

        ThoraxLungsSection objSection =
                new ThoraxLungsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Respiratory System section
     * @throws Exception
     */
    private void mapRespiratorySystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.30"
                + "']/..";

        RespiratorySystemSection objSection =
                new RespiratorySystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Rectum section
     * @throws Exception
     */
    private void mapRectumSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.37"
                + "']/..";

        RectumSection objSection =
                new RectumSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Nose section
     * @throws Exception
     */
    private void mapNoseSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.22"
                + "']/..";

        NoseSection objSection =
                new NoseSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Neurologic System section
     * @throws Exception
     */
    private void mapNeurologicSystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.35"
                + "']/..";

        NeurologicSystemSection objSection =
                new NeurologicSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Neck section
     * @throws Exception
     */
    private void mapNeckSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.24"
                + "']/..";

        NeckSection objSection =
                new NeckSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Musculoskeletal system section
     * @throws Exception
     */
    private void mapMusculoskeletalSystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.34"
                + "']/..";

        MusculoskeletalSystemSection objSection =
                new MusculoskeletalSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Mouth Throat Teeth section
     * @throws Exception
     */
    private void mapMouthThroatTeethSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.23"
                + "']/..";

        MouthThroatTeethSection objSection =
                new MouthThroatTeethSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Lymphatic section
     * @throws Exception
     */
    private void mapLymphaticSystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.32"
                + "']/..";

        LymphaticSystemSection objSection =
                new LymphaticSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Integumentary System section
     * @throws Exception
     */
    private void mapIntegumentarySystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.17"
                + "']/..";

        IntegumentarySystemSection objSection =
                new IntegumentarySystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Heart section
     * @throws Exception
     */
    private void mapHeartSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.29"
                + "']/..";

        HeartSection objSection =
                new HeartSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Head section
     * @throws Exception
     */
    private void mapHeadSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.18"
                + "']/..";

        HeadSection objSection =
                new HeadSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Genitalia section
     * @throws Exception
     */
    private void mapGenitaliaSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.36"
                + "']/..";

        GenitaliaSection objSection =
                new GenitaliaSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map General Appearance section
     * @throws Exception
     */
    private void mapGeneralAppearanceSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.16"
                + "']/..";

        GeneralAppearanceSection objSection =
                new GeneralAppearanceSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Eyes section
     * @throws Exception
     */
    private void mapEyesSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.19"
                + "']/..";

        EyesSection objSection =
                new EyesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Extremities section
     * @throws Exception
     */
    private void mapExtremitiesSection() throws Exception {

        // This root, ending in 16.2.1, does not match a templateId ending in 16.2.1.1. That longer
        // value belongs to the History of Infections path, and the reverse holds as well.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1"
                + "']/..";

        ExtremitiesSection objSection =
                new ExtremitiesSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Endocrine System section
     * @throws Exception
     */
    private void mapEndocrineSystemSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.25"
                + "']/..";

        EndocrineSystemSection objSection =
                new EndocrineSystemSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Ears section
     * @throws Exception
     */
    private void mapEarsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.21"
                + "']/..";

        EarsSection objSection =
                new EarsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Ears Nose Mouth Throat section
     * @throws Exception
     */
    private void mapEarsNoseMouthThroatSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.20"
                + "']/..";

        EarsNoseMouthThroatSection objSection =
                new EarsNoseMouthThroatSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Chest Wall section
     * @throws Exception
     */
    private void mapChestWallSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.27"
                + "']/..";

        ChestWallSection objSection =
                new ChestWallSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Breast section
     * @throws Exception
     */
    private void mapBreastSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.28"
                + "']/..";

        BreastSection objSection =
                new BreastSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Abdomen section
     * @throws Exception
     */
    private void mapAbdomenSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.9.31"
                + "']/..";

        AbdomenSection objSection =
                new AbdomenSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Systems Review section
     * @throws Exception
     */
    private void mapSystemsReviewSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.18"
                + "']/..";

        SystemsReviewSection objSection =
                new SystemsReviewSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Surgeries List section
     * @throws Exception
     */
    private void mapSurgeriesListSection() throws Exception {

        // This root differs from the one in the History of Surgical procedures path, and the two
        // lookups run independently. A document carrying both templates therefore yields two
        // separate surgery-related sections in the list, one from each method.
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.11"
                + "']/..";

        SurgeriesListSection objSection =
                new SurgeriesListSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Results section
     * @throws Exception
     */
    private void mapResultsSection() throws Exception {

        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.27"
                + "']/..";

        ResultsSection objSection =
                new ResultsSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map ReferralSource section
     * @throws Exception
     */
    private void mapReferralSourceSection() throws Exception {
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.3"
                + "']/..";

        ReferralSourceSection objSection =
                new ReferralSourceSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Progress note section
     * @throws Exception
     */
    private void mapProgressNoteSection() throws Exception {
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.1.13.2.7"
                + "']/..";

        ProgressNoteSection objSection =
                new ProgressNoteSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

    /**
     * map Present illness section
     * @throws Exception
     */
    private void mapPresentIllnissSection() throws Exception {
        String strSPath = "ClinicalDocument/component[@xmlns='"
                + NS_Cda
                + "']/structuredBody/component/section/templateId[@root='"
                + "1.3.6.1.4.1.19376.1.5.3.1.3.4"
                + "']/..";

        PresentIllnessSection objSection =
                new PresentIllnessSection();

        if (mapNarrativeTextSection(strSPath, objSection))
            objSectionList.add(objSection);
    }

}
