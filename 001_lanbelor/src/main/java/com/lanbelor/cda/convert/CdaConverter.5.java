package com.lanbelor.cda.convert;

import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.section.ActiveProblemsSection;
import com.lanbelor.cda.base.data.section.AllergiesSection;
import com.lanbelor.cda.base.data.section.CancerDiagnosisSection;
import com.lanbelor.cda.base.data.section.PainScaleAssessment;
import com.lanbelor.cda.base.data.section.PayersSection;
import com.lanbelor.cda.base.data.section.PhysicalExaminationWithSubSection;
import com.lanbelor.cda.base.data.section.ResolvedProblemsSection;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.diagnosis.DischargeDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.EDDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.EncounterResultsSection;
import com.lanbelor.cda.base.data.section.diagnosis.HospitalAdmissionDiagnosisSection;
import com.lanbelor.cda.base.data.section.diagnosis.ReferralDiagnosisSection;
import com.lanbelor.cda.base.data.section.level2.MouthThroatTeethSection;
import com.lanbelor.cda.base.data.section.level2.RectumSection;
import com.lanbelor.cda.base.data.section.level2.RespiratorySystemSection;
import com.lanbelor.cda.base.data.section.level2.ThoraxLungsSection;
import com.lanbelor.cda.base.data.section.level2.VesselsSection;
import com.lanbelor.cda.base.data.section.level2.VisibleImplantedMedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.VitalSignsSection;
import com.lanbelor.cda.base.data.section.procedures.ProceduresSection;
import com.lanbelor.xml.inspection.XmlInspector;
import com.lanbelor.xml.inspection.data.CExpression;
import com.lanbelor.xml.inspection.data.CNode;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maps the physical examination sub-sections, the narrative-text sections and
 * the coded entry sections of a clinical document into their model objects.
 */
public class CdaConverter
{
    private Logger				sysLog				= Logger.getLogger(this.getClass().toString());
    /**
     * Namespace used for every element looked up by name (title, text, entry, templateId). It is
     * also written into the sub-section paths as an xmlns predicate.
     */
    private static String NS_Cda = "urn:hl7-org:v3";
    private Document			xmlDocument;
    /**
     * Top-level result list that the document-level mappers append to. Physical examination
     * sub-sections go into their parent's own list instead.
     */
    private ArrayList<Section>	objSectionList;

    private void mapMouthThroatTeethSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        // Relative to the physical examination section: a component/section child with this
        // templateId root. The trailing /.. returns the section rather than the templateId.
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.23" + "']/..";

        MouthThroatTeethSection objSection = new MouthThroatTeethSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapRectumSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.37" + "']/..";

        RectumSection objSection = new RectumSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapRespiratorySystemSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.30" + "']/..";

        RespiratorySystemSection objSection = new RespiratorySystemSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapThoraxLungsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.26" + "']/..";

        ThoraxLungsSection objSection = new ThoraxLungsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapVesselsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.33" + "']/..";

        VesselsSection objSection = new VesselsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

    private void mapVisibleImplantedMedicalDevicesSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
    {
        String strSPath = "./component/section[@xmlns='" + NS_Cda +
            "']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.48" + "']/..";

       VisibleImplantedMedicalDevicesSection objSection = new VisibleImplantedMedicalDevicesSection();
       if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
            objSectionList.add(objSection);
    }

	private void mapVitalSignsSection(Element elemParentSection, ArrayList<Section> objSectionList) throws Exception
	{
		String strSPath = "./component/section[@xmlns='" + NS_Cda +
			"']/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.3.25" + "']/..";

		VitalSignsSection objSection = new VitalSignsSection();
        if(mapNarrativeTextSection(elemParentSection, strSPath, objSection))
    		objSectionList.add(objSection);
	}

	/**
	 * Only the physical examination section is looked up from the document root. Every sub-section
	 * is searched beneath it, so a sub-section found elsewhere in the document is not mapped.
	 */
	private void mapPhysicalExaminationWithSubSections() throws Exception
	{
		// The trailing /.. steps back from the matched templateId to its section, so the element
		// returned is the section itself.
		String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda +
							"']/structuredBody/component/section" +
							"/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.1.9.15" + "']/..";

		CNode objCNode = new CNode(new CExpression(strSPath));

		Element elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
		if(elemSection != null)
		{
			PhysicalExaminationWithSubSection objSection = new PhysicalExaminationWithSubSection();
			// The parent is listed even when none of its sub-sections is found.
			objSectionList.add(objSection);

			// Sub-sections are appended in the call order below, and that order is the order of
			// the sub-section list. Absent sub-sections are skipped.
			ArrayList<Section> objSubSectionList = objSection.getSubSectionList();
			mapVitalSignsSection(elemSection, objSubSectionList);
			mapGeneralAppearanceSection(elemSection, objSubSectionList);
			mapVisibleImplantedMedicalDevicesSection(elemSection, objSubSectionList);
			mapHeadSection(elemSection, objSubSectionList);
			mapEyesSection(elemSection, objSubSectionList);
			mapEarsNoseMouthThroatSection(elemSection, objSubSectionList);
			mapEarsSection(elemSection, objSubSectionList);
			mapNoseSection(elemSection, objSubSectionList);
			mapMouthThroatTeethSection(elemSection, objSubSectionList);
			mapNeckSection(elemSection, objSubSectionList);
			mapEndocrineSystemSection(elemSection, objSubSectionList);
			mapThoraxLungsSection(elemSection, objSubSectionList);
			mapChestWallSection(elemSection, objSubSectionList);
			mapBreastSection(elemSection, objSubSectionList);
			mapHeartSection(elemSection, objSubSectionList);
			mapRespiratorySystemSection(elemSection, objSubSectionList);
			mapAbdomenSection(elemSection, objSubSectionList);
			mapLymphaticSystemSection(elemSection, objSubSectionList);
			mapVesselsSection(elemSection, objSubSectionList);
			mapIntegumentarySystemSection(elemSection, objSubSectionList);
			mapMusculoskeletalSystemSection(elemSection, objSubSectionList);
			mapNeurologicSystemSection(elemSection, objSubSectionList);
			mapGenitaliaSection(elemSection, objSubSectionList);
			mapRectumSection(elemSection, objSubSectionList);
			mapExtremitiesSection(elemSection, objSubSectionList);
		}
	}

    /**
     * Searches under elemParentSection. Returns true only when a section matched, so callers add
     * the model object just for sections present in the document.
     */
    private boolean mapNarrativeTextSection(Element elemParentSection, String strSPath, NarrativeTextSection objSection) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection = XmlInspector.compareNode(elemParentSection, objCNode);
        if(elemSection != null)
        {
            mapNarrativeTextSection(elemSection, objSection);
            return true;
        }

        return false;
    }

    /**
     * Same as the overload above, but searches from the document root.
     */
    private boolean mapNarrativeTextSection(String strSPath, NarrativeTextSection objSection) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
        if(elemSection != null)
        {
            mapNarrativeTextSection(elemSection, objSection);
            return true;
        }

        return false;
    }

    /**
     * Sets the title through mapSectionBase, then the content of the section's text element.
     */
    private void mapNarrativeTextSection(Element elemSection, NarrativeTextSection objSection) throws Exception
    {
        mapSectionBase(elemSection, objSection);
        objSection.setNarrativeText(XmlInspector.getContentByElementNameNS(elemSection, "text", NS_Cda));
    }

    /**
     * Finds a section from the document root and gathers its entry elements into objEntryList.
     * Returns the section element, or null when nothing matches or the lookup throws.
     */
    private Element mapEntrySection(String strSPath, ArrayList<Element> objEntryList) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));

        Element elemSection;
        try
        {
            elemSection = XmlInspector.compareNode(xmlDocument.getDocumentElement(), objCNode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sysLog.error("mapEntrySection: Wasn't able to process SPath '" + strSPath + "'. " +
                    "Unable to prepop the section. " + e.getMessage());
            elemSection = null;
        }

        if(elemSection != null)
        {
            // Appends to the caller's list without clearing it. Exceptions from this call are not
            // caught here.
            XmlInspector.getSpecificElementsByName(objEntryList, elemSection, "entry", NS_Cda);
            return elemSection;
        }

        return null;
    }

    // When several sections match, picks one that does not carry the given template id.
    private Element mapEntrySection(String strSPath, ArrayList<Element> objEntryList, String strInverseTemplateId) throws Exception
    {
        CNode objCNode = new CNode(new CExpression(strSPath));
        Element elemSection = null;

        ArrayList<Node> objSectionNodeList = null;
        try
        {
            objSectionNodeList = XmlInspector.compareNodes(xmlDocument.getDocumentElement(), objCNode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sysLog.error("mapEntrySection: Wasn't able to process SPath '" + strSPath + "'. " +
                    "Unable to prepop the section. " + e.getMessage());
            elemSection = null;
        }

        if(objSectionNodeList != null && !objSectionNodeList.isEmpty())
        {
            // A single match is returned without checking its template ids. The exclusion only
            // applies when two or more sections match.
            if(objSectionNodeList.size() == 1)
                elemSection = (Element)objSectionNodeList.get(0);
            else
            {
                // Each qualifying section overwrites the previous one, so the last match without
                // strInverseTemplateId wins. If every match carries that id, elemSection stays
                // null and no entries are collected.
                for (Node objSectionNode : objSectionNodeList)
                {
                    boolean bolFound = false;
                    ArrayList<Element> objTemplateIdList = new ArrayList<Element>();
                    // Gathers the templateId elements under this section. bolFound becomes true
                    // when any one of them has a root equal to strInverseTemplateId.
                    XmlInspector.getSpecificElementsByName(objTemplateIdList, (Element)objSectionNode, "templateId", NS_Cda);

                    for (Element elemTemplateId : objTemplateIdList)
                    {
                        String strId = XmlInspector.getAttributeValue(elemTemplateId, "root");
                        if(strId != null && strId.equals(strInverseTemplateId))
                            bolFound = true;
                    }

                    if(!bolFound)
                        elemSection = (Element)objSectionNode;
                }
            }
        }

        if(elemSection != null)
        {
            XmlInspector.getSpecificElementsByName(objEntryList, elemSection, "entry", NS_Cda);
            return elemSection;
        }

        return null;
    }

	private void mapSectionBase(Element elemSection, Section objSection) throws Exception
	{
		// Title is the only field filled for every section type here. Narrative and entry data are
		// set by the callers.
		objSection.setTitle(XmlInspector.getContentByElementNameNS(elemSection, "title", NS_Cda));
	}

    private void mapPainScoreSection() throws Exception
	{
		String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
				                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.12.2.2']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            PainScaleAssessment objSection = new PainScaleAssessment();
            // Created only when the section exists, and listed before its entries are mapped. A
            // matching section with no entries therefore still appears, with an empty entry list.
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Observation objEntry = mapPainScoreObservationEntry(elemSection, elemEntry);
                // Entries for which the mapper returns null are dropped. The rest keep the order
                // of objEntryList.
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
	}

	private void mapPayersSection() throws Exception
	{
		String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
				                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.7']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            PayersSection objSection = new PayersSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // The section element is passed along with each entry, so the entry mapper can
                // read section-level content.
                Payer objEntry = mapPayersEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapResolvedProblemsSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.8']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ResolvedProblemsSection objSection = new ResolvedProblemsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Resolved and active problems share mapProblemEntry, so only the section class
                // tells them apart.
                Problem objEntry = mapProblemEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapCancerDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.7.3.1.3.14.1']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            CancerDiagnosisSection objSection = new CancerDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                CancerDiagnosis objEntry = mapCancerDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapActiveProblemsSection() throws Exception
    {
        // Besides the template id, only a section whose code element has code 11450-4 matches.
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.6']/.." +
                            "/code[@code='11450-4']/..";


        ArrayList<Element> objEntryList = new ArrayList<Element>();
        // When several sections match, one that also carries the cancer diagnosis template id is
        // passed over in favour of one that does not.
        Element elemSection = mapEntrySection(strSPath, objEntryList, "1.3.6.1.4.1.19376.1.7.3.1.3.14.1");
        if(elemSection != null)
        {
            ActiveProblemsSection objSection = new ActiveProblemsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Problem objEntry = mapProblemEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapAllergiesSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.13']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            AllergiesSection objSection = new AllergiesSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Allergy objEntry = mapAllergyEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapReferralDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.8.6.1.2.1.19399.1.5.3.3.1.3.55']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ReferralDiagnosisSection objSection = new ReferralDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                // Referral, admission, encounter results, discharge and ED sections all use
                // mapDiagnosisEntry and differ only in path and section class.
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapHospitalAdmissionDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.3']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            HospitalAdmissionDiagnosisSection objSection = new HospitalAdmissionDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapEncounterResultsSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.8.6.1.2.1.19399.1.5.3.3.1.3.56']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            EncounterResultsSection objSection = new EncounterResultsSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapDischargeDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.7']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            DischargeDiagnosisSection objSection = new DischargeDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapEDDiagnosisSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                "/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.9']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            EDDiagnosisSection objSection = new EDDiagnosisSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Diagnosis objEntry = mapDiagnosisEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }

    private void mapProceduresSection() throws Exception
    {
        String strSPath = "ClinicalDocument/component/structuredBody/component/section" +
                                        "/templateId[@root='2.16.840.1.113883.10.20.1.12']/..";

        ArrayList<Element> objEntryList = new ArrayList<Element>();
        Element elemSection = mapEntrySection(strSPath, objEntryList);
        if(elemSection != null)
        {
            ProceduresSection objSection = new ProceduresSection();
            objSectionList.add(objSection);

            for (Element elemEntry : objEntryList)
            {
                Procedure objEntry = mapProcedureEntry(elemSection, elemEntry);
                if(objEntry != null)
                    objSection.getEntryList().add(objEntry);
            }
        }
    }
}
