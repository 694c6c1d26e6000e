/*
 * Builds the body of a clinical document as a DOM tree in the CDA namespace, in one of two shapes:
 * a nonXMLBody holding base64 content, or a structuredBody of nested sections with coded entries.
 * createBodyInformation chooses the shape from objMultimedia. The structured path walks
 * objSectionList and writes a component/section header for each section. For simple entry sections
 * it then switches on the entry category, appends one or more entry elements per model object, and
 * passes them to CdaL2Creator, which renders the section text under a per-category key and the
 * body language. Many builders write generated identifiers and default codes back into the model
 * objects they receive, so callers see those objects changed afterwards.
 */
package com.lanbelor.cda.base.body;

import com.lanbelor.cda.base.CdaBaseSection;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.entry.EDDObservation;
import com.lanbelor.cda.base.data.entry.EncounterDisposition;
import com.lanbelor.cda.base.data.entry.ExternalReference;
import com.lanbelor.cda.base.data.entry.HL7DEVitalSign;
import com.lanbelor.cda.base.data.entry.Immunization;
import com.lanbelor.cda.base.data.entry.ImmunizationRecommendation;
import com.lanbelor.cda.base.data.entry.IntravenousFluid;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.entry.Pregnancy;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.entry.Reaction;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.base.data.section.base.EntrySection;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SectionWithSubSection;
import com.lanbelor.cda.base.data.section.base.SimpleEntrySection;
import com.lanbelor.cda.level2.CdaL2Creator;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.generalpurpose.utils.base64.Base64Util;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.xml.creation.XmlCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the body attributes and content shared by all concrete body builders. Each constructor
 * fills every field, using empty strings or null where it takes no argument, and so fixes which of
 * the two body shapes createBodyInformation will produce.
 */
public abstract class CdaBody extends CdaBaseSection {

    /**
     * A non-null value makes createBodyInformation emit a nonXMLBody built from this content, and
     * null selects the structured body. Only the constructors that take a Multimedia or a byte
     * array set it.
     */
    protected Multimedia objMultimedia;
    /**
     * Name handed to CdaL2Creator.getInstance when the structured body is built. The non-XML path
     * never reads it.
     */
    protected String strL2TemplateFilename;
    /**
     * Passed to every createLevel2 call, to performer, participant and author creation, to the
     * observation status mapping and to the estimated delivery date code lookup. Constructors that
     * do not take it leave it as an empty string.
     */
    protected String strLanguageCode;
    /**
     * Written as the typeCode attribute of the outer component element on the non-XML path only.
     * The structured path does not read it.
     */
    protected String strTypeCode;
    /**
     * Written as classCode on the nonXMLBody or structuredBody element, whichever is produced.
     */
    protected String strClassCode;
    /**
     * Written as moodCode on the nonXMLBody or structuredBody element, whichever is produced.
     */
    protected String strMoodCode;
    /**
     * Written as contextConductionInd on the outer component of the non-XML body. The structured
     * body does not use it.
     */
    protected String strContextConductionInd;
    /**
     * Top-level sections walked in order by createStructuredBody. Only the constructor that takes
     * a list assigns it; every other constructor leaves it null.
     */
    protected List<Section> objSectionList;

    /**
     * Wraps already encoded content for a non-XML body. All attribute strings start empty, so the
     * nonXMLBody element is written with empty attribute values unless a subclass changes them.
     */
    protected CdaBody(Multimedia objMultimedia) {
        this.objMultimedia = objMultimedia;
        this.strL2TemplateFilename = "";
        this.strLanguageCode = "";
        this.strTypeCode = "";
        this.strClassCode = "";
        this.strMoodCode = "";
        this.strContextConductionInd = "";
        this.objSectionList = null;
    }

    /**
     * Encodes the whole byte array with Base64Util and labels it with the representation "B64",
     * which createNonXMLBody later writes as the representation attribute of the text element. Any
     * exception from the encoder or from Multimedia propagates to the caller.
     */
    protected CdaBody(byte[] byteFile, String strMediaType) throws Exception {
        String strNonXmlContent = Base64Util.encodeB64(byteFile);
        this.objMultimedia = new Multimedia(strNonXmlContent, strMediaType, "B64");
        this.strL2TemplateFilename = "";
        this.strLanguageCode = "";
        this.strTypeCode = "";
        this.strClassCode = "";
        this.strMoodCode = "";
        this.strContextConductionInd = "";
        this.objSectionList = null;
    }

    /**
     * Leaves objMultimedia null, so this body takes the structured path. The template filename
     * stays empty and the section list stays null, so a subclass must assign objSectionList before
     * createStructuredBody runs.
     */
    protected CdaBody(String strLanguageCode, String strTypeCode,
            String strContextConductionInd) {
        this.objMultimedia = null;
        this.strL2TemplateFilename = "";
        this.strLanguageCode = strLanguageCode;
        this.strTypeCode = strTypeCode;
        this.strClassCode = "";
        this.strMoodCode = "";
        this.strContextConductionInd = strContextConductionInd;
        this.objSectionList = null;
    }

    /**
     * Structured-body constructor that fixes the template name and the language but leaves the
     * section list null, so objSectionList must be assigned before the structured body is built.
     */
    protected CdaBody(String strL2TemplateFilename, String strLanguageCode) {
        this.objMultimedia = null;
        this.strL2TemplateFilename = strL2TemplateFilename;
        this.strLanguageCode = strLanguageCode;
        this.strTypeCode = "";
        this.strClassCode = "";
        this.strMoodCode = "";
        this.strContextConductionInd = "";
        this.objSectionList = null;
    }

    /**
     * Non-XML body that takes its content ready-made along with all four attributes for the
     * component and nonXMLBody elements. The language stays empty because the non-XML path never
     * uses it.
     */
    protected CdaBody(Multimedia objMultimedia, String strTypeCode,
            String strContextConductionInd, String strClassCode,
            String strMoodCode) {
        this.objMultimedia = objMultimedia;
        this.strL2TemplateFilename = "";
        this.strLanguageCode = "";
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.strContextConductionInd = strContextConductionInd;
        this.objSectionList = null;
    }

    /**
     * Same as the attribute-taking Multimedia constructor, except that the raw bytes are first
     * base64-encoded and labelled "B64".
     */
    protected CdaBody(byte[] byteFile, String strMediaType, String strTypeCode,
            String strContextConductionInd, String strClassCode,
            String strMoodCode) throws Exception {
        String strNonXmlContent = Base64Util.encodeB64(byteFile);
        this.objMultimedia = new Multimedia(strNonXmlContent, strMediaType, "B64");
        this.strL2TemplateFilename = "";
        this.strLanguageCode = "";
        this.strTypeCode = strTypeCode;
        this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.strContextConductionInd = strContextConductionInd;
        this.objSectionList = null;
    }

    /**
     * This is the only constructor that sets objSectionList, so it is the one that makes a
     * structured body ready to build without any further assignment.
     */
    protected CdaBody(String strL2TemplateFilename, String strLanguageCode,
            List<Section> objSectionList) {
        this.objMultimedia = null;
        this.strL2TemplateFilename = strL2TemplateFilename;
        this.strLanguageCode = strLanguageCode;
        this.strTypeCode = "";
        this.strClassCode = "";
        this.strMoodCode = "";
        this.strContextConductionInd = "";
        this.objSectionList = objSectionList;
    }

    /**
     * Structured-body constructor that also sets classCode and moodCode for the structuredBody
     * element. The section list stays null until a subclass assigns it.
     */
    protected CdaBody(String strL2TemplateFilename, String strLanguageCode,
            String strClassCode, String strMoodCode) {
        this.objMultimedia = null;
        this.strL2TemplateFilename = strL2TemplateFilename;
        this.strLanguageCode = strLanguageCode;
                this.strClassCode = strClassCode;
        this.strMoodCode = strMoodCode;
        this.strTypeCode = "";
        this.strContextConductionInd = "";
        this.objSectionList = null;
    }

    /**
     * Chooses the body shape from objMultimedia alone. A non-null multimedia always wins, even if
     * a section list was also supplied. Returns the nonXMLBody or the structuredBody element, not
     * the component that wraps it.
     */
    public Element createBodyInformation(Element elemOwnerDocument) throws Exception {
        if (this.objMultimedia != null) {
            return this.createNonXMLBody(elemOwnerDocument);
        } else {
            return this.createStructuredBody(elemOwnerDocument);
        }
    }

    /**
     * Appends component, then nonXMLBody, then text, under the given parent. The content and its
     * media type and representation attributes are copied from objMultimedia.
     */
    protected Element createNonXMLBody(Element elemOwnerDocument) throws Exception {
        Element elemComponent = XmlCreator.appendElementNS(elemOwnerDocument, NS_Cda, "component");
        XmlCreator.addAttribute(elemComponent, "contextConductionInd", this.strContextConductionInd);
        XmlCreator.addAttribute(elemComponent, "typeCode", this.strTypeCode);
        Element elemNonXMLBody = XmlCreator.appendElementNS(elemComponent, NS_Cda, "nonXMLBody");
        XmlCreator.addAttribute(elemNonXMLBody, "classCode", this.strClassCode);
        XmlCreator.addAttribute(elemNonXMLBody, "moodCode", this.strMoodCode);
        // The text element carries the encoded payload as its content, with mediaType and
        // representation taken from the Multimedia that created it.
        Element elemText = XmlCreator.appendElementNS(elemNonXMLBody, NS_Cda, "text");
        XmlCreator.addAttribute(elemText, "mediaType", this.objMultimedia.getMediaType());
        XmlCreator.addAttribute(elemText, "representation", this.objMultimedia.getEncoding());
        XmlCreator.setContent(elemText, this.objMultimedia.getEncodedContent());
        return elemNonXMLBody;
    }

    /**
     * Fetches the level-2 creator before appending anything, so a failure to obtain it leaves the
     * parent element untouched. The same creator instance is then passed down through every
     * recursive addSection call.
     */
    protected Element createStructuredBody(Element elemOwnerDocument) throws Exception {
        CdaL2Creator objCdaL2Creator = CdaL2Creator.getInstance(this.strL2TemplateFilename);
        Element elemComponent;
        Element elemStructuredBody;
        elemComponent = XmlCreator.appendElementNS(elemOwnerDocument, NS_Cda, "component");
        elemStructuredBody = XmlCreator.appendElementNS(elemComponent, NS_Cda, "structuredBody");
        XmlCreator.addAttribute(elemStructuredBody, "classCode", this.strClassCode);
        XmlCreator.addAttribute(elemStructuredBody, "moodCode", this.strMoodCode);
        // Sections are appended in list order, and each call recurses into its own sub-sections,
        // so the DOM order matches a depth-first walk of the section tree. A null list makes this
        // loop throw, so objSectionList must be set first.
        for (Section objSection : this.objSectionList) {
            addSection(elemStructuredBody, objSection, objCdaL2Creator);
        }
        return elemStructuredBody;
    }

    /**
     * Convenience overload that passes null for typeCode and classCode and forwards everything
     * else to the six-argument overload.
     */
    protected Element createComponentSection(Element elemStructuredBody,
            ArrayList<Identifier> objTemplateIdList, ConceptDescriptor objCode,
            String strTitle) throws Exception {
        return this.createComponentSection(elemStructuredBody, null, null,
                objTemplateIdList, objCode, strTitle);
    }

    /**
     * Forwards to the full overload with contextConductionInd and moodCode set to null. The
     * argument order there is typeCode, contextConductionInd, classCode, moodCode, and that order
     * must be kept when editing.
     */
    protected Element createComponentSection(Element elemStructuredBody,
            String strTypeCode, String strClassCode,
            ArrayList<Identifier> objTemplateIdList, ConceptDescriptor objCode,
            String strTitle) throws Exception {
        return this.createComponentSection(elemStructuredBody,
                strTypeCode,
                null,
                strClassCode,
                null,
                objTemplateIdList, objCode, strTitle);
    }

    /**
     * Writes one component with a nested section, then templateIds, a generated id, a code and an
     * optional title, in that fixed order. It returns the section element so that callers can
     * append text and entries after the header.
     */
    protected Element createComponentSection(Element elemStructuredBody,
            String strTypeCode, String strContextConductionInd,
            String strClassCode, String strMoodCode,
            ArrayList<Identifier> objTemplateIdList,
            ConceptDescriptor objCode, String strTitle) throws Exception {
        Element elemComponent = XmlCreator.appendElementNS(elemStructuredBody, NS_Cda, "component");
        XmlCreator.addAttribute(elemComponent, "contextConductionInd", strContextConductionInd);
        XmlCreator.addAttribute(elemComponent, "typeCode", strTypeCode);
        Element elemSection = XmlCreator.appendElementNS(elemComponent, NS_Cda, "section");
        XmlCreator.addAttribute(elemSection, "moodCode", strMoodCode);
        XmlCreator.addAttribute(elemSection, "classCode", strClassCode);
        this.createTemplateIds(elemSection, objTemplateIdList);
        // Each call generates a fresh OID, so building the same body twice gives every section a
        // different id.
        this.createIdentifier(elemSection, "id", new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemSection, "code", objCode);
        // The title element is appended only when it has content, so a section without a title
        // gets no title element.
        this.appendElementOnlyWithContent(elemSection, "title", strTitle);
        return elemSection;
    }

    /**
     * Builds one section header and then fills it according to the concrete section type. Returns
     * the section element, which recursive calls use as the parent for sub-sections.
     */
    protected Element addSection(Element elemParent, Section objSection,
            CdaL2Creator objCdaL2Creator) throws Exception {
        Element elemSection = this.createComponentSection(elemParent, objSection.getTemplateIdList(),
                objSection.getCode(), objSection.getTitle());
        // The instanceof checks run in this order, so a section matching more than one type takes
        // the first branch. A section of any other type gets only its header, with no text element
        // at all.
        if (objSection instanceof NarrativeTextSection) {
            this.createNarrativeText(elemSection, ((NarrativeTextSection) objSection).getNarrativeText());
        } else if (objSection instanceof SectionWithSubSection) {
            // Appends an empty text element before the sub-sections, so each nested component
            // follows it in document order. The recursion then places each sub-section inside this
            // section.
            XmlCreator.appendElementNS(elemSection, NS_Cda, "text");
            for (Section objSubSection : ((SectionWithSubSection) objSection).getSubSectionList()) {
                this.addSection(elemSection, objSubSection, objCdaL2Creator);
            }
        } else if (objSection instanceof SimpleEntrySection) {
            // The text element is appended before any entry, so it comes first among the section's
            // children. It stays empty until createLevel2 fills it from the collected entries.
            Element elemText = XmlCreator.appendElementNS(elemSection, NS_Cda, "text");
            ArrayList<Node> objEntryList = new ArrayList<>();
            // Each case casts the entry list to its element type without a check. If the list
            // holds objects of another class, a ClassCastException is thrown during iteration,
            // after some entries may already have been appended.
            switch (((SimpleEntrySection) objSection).getEntryCategory()) {
                case Allergies:
                    for (Allergy objAllergy : (ArrayList<Allergy>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createAllergyAndIntoleranceConcern(elemSection, objAllergy);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("alert", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Active and resolved problems share createProblemConcern and differ only in the
                // key passed to createLevel2: "problem_list" here and "resolved_problems" further
                // down.
                case ActiveProblems:
                    for (Problem objProblem : (ArrayList<Problem>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createProblemConcern(elemSection, objProblem);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("problem_list", this.strLanguageCode, elemText, objEntryList);
                    break;
                case AcuityAssessment:
                    for (Observation objAcuityObservation : (ArrayList<Observation>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createAcuityObservation(elemSection, objAcuityObservation);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("acuity_assessment", this.strLanguageCode, elemText, objEntryList);
                    break;
                case Assessments:
                    for (ObservationOrganizer objNursingAssessmentsBattery : (ArrayList<ObservationOrganizer>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createNursingAssessmentsBattery(elemSection, objNursingAssessmentsBattery);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("nursing_assessments_battery", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CancerDiagnosis:
                    for (CancerDiagnosis objCancerDiagnosis : (ArrayList<CancerDiagnosis>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createCancerDiagnosis(elemSection, objCancerDiagnosis);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("cancer_diagnosis", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CodedAdvanceDirectives:
                    for (Observation objAdvanceDirectiveObservation : (ArrayList<Observation>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createAdvanceDirectiveObservation(elemSection, objAdvanceDirectiveObservation);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("advance_directive", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CodedFamilyMedicalHistory:
                    for (ObservationOrganizer objCodedFamilyMedHistory : (ArrayList<ObservationOrganizer>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createFamilyMedicalHistoryOrganizer(elemSection, objCodedFamilyMedHistory);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("family_history", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Each coded result can produce zero, one or two entry elements, so addAll is used
                // here instead of add. A result with both a procedure and an external reference
                // contributes two nodes to the level-2 text.
                case CodedHospitalStudiesSummary:
                    for (CodedResult objCodedResult : (ArrayList<CodedResult>) ((EntrySection) objSection).getEntryList()) {
                        ArrayList<Element> objHospitalStudiesEntryList = this.createCodedResult(elemSection, objCodedResult);
                        objEntryList.addAll(objHospitalStudiesEntryList);
                    }
                    objCdaL2Creator.createLevel2("coded_results", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Hospital studies, surgeries and coded results all go through the same builder
                // and the same "coded_results" key, so they differ only in the section header
                // their Section object supplies.
                case CodedListOfSurgeries:
                    for (CodedResult objCodedResult : (ArrayList<CodedResult>) ((EntrySection) objSection).getEntryList()) {
                        ArrayList<Element> objSurgeryEntryList = this.createCodedResult(elemSection, objCodedResult);
                        objEntryList.addAll(objSurgeryEntryList);
                    }
                    objCdaL2Creator.createLevel2("coded_results", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CodedResults:
                    for (CodedResult objCodedResult : (ArrayList<CodedResult>) ((EntrySection) objSection).getEntryList()) {
                        ArrayList<Element> objCodedResultEntryList = this.createCodedResult(elemSection, objCodedResult);
                        objEntryList.addAll(objCodedResultEntryList);
                    }
                    objCdaL2Creator.createLevel2("coded_results", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CodedSocialHistory:
                    for (CodedSocialHistory objCodedSocialHistory : (ArrayList<CodedSocialHistory>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createCodedSocialHistory(elemSection, objCodedSocialHistory);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("coded_social_history", this.strLanguageCode, elemText, objEntryList);
                    break;
                case CodedVitalSigns:
                    for (ObservationOrganizer objCodedVitalSign : (ArrayList<ObservationOrganizer>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createVitalSignsOrganizer(elemSection, objCodedVitalSign);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("vital_signs", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Diagnosis and EncounterResults both build entries with createDiagnosis, and the
                // createLevel2 key is the only thing that tells them apart.
                case Diagnosis:
                    for (Diagnosis objDiagnosis : (ArrayList<Diagnosis>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createDiagnosis(elemSection, objDiagnosis);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("diagnosis", this.strLanguageCode, elemText, objEntryList);
                    break;
                case DiagnosticResults:
                    for (ObservationOrganizer objDiagnosticResult : (ArrayList<ObservationOrganizer>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createDiagnosticResultsOrganizer(elemSection, objDiagnosticResult);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("diagnostic_results", this.strLanguageCode, elemText, objEntryList);
                    break;
                case EDDisposition:
                    for (EncounterDisposition objEncounterDisposition : (ArrayList<EncounterDisposition>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createEncounterDisposition(elemSection, objEncounterDisposition);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("encounter_disposition", this.strLanguageCode, elemText, objEntryList);
                    break;
                case EncounterResults:
                    for (Diagnosis objDiagnosis : (ArrayList<Diagnosis>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createDiagnosis(elemSection, objDiagnosis);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("encounter_results", this.strLanguageCode, elemText, objEntryList);
                    break;
                case EstimatedDeliveryDate:
                    for (EDDObservation objEDDObservation : (ArrayList<EDDObservation>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createEDDObservation(elemSection, objEDDObservation);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("estimated_delivery_date", this.strLanguageCode, elemText, objEntryList);
                    break;
                case ImmunizationRecommendations:
                    for (ImmunizationRecommendation objImmunizationRecommendation : (ArrayList<ImmunizationRecommendation>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createImmunizationRecommendation(elemSection, objImmunizationRecommendation);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("immunization_recommendations", this.strLanguageCode, elemText, objEntryList);
                    break;
                case Immunizations:
                    for (Immunization objImmunization : (ArrayList<Immunization>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createImmunization(elemSection, objImmunization);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("immunizations", this.strLanguageCode, elemText, objEntryList);
                    break;
                case IntravenousFluidsAdministered:
                    for (IntravenousFluid objIntravenousFluid : (ArrayList<IntravenousFluid>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createIntravenousFluid(elemSection, objIntravenousFluid);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("intravenous_fluids", this.strLanguageCode, elemText, objEntryList);
                    break;
                case Medication:
                    for (Medication objMedication : (ArrayList<Medication>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createMedication(elemSection, objMedication);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("medication_summary", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Null payers are skipped, so they produce neither an entry nor a node for the
                // level-2 text. This is the only case in the switch that filters out null
                // elements.
                case Payers:
                    for (Payer objPayer : (ArrayList<Payer>) ((EntrySection) objSection).getEntryList()) {
                        if (objPayer != null) {
                            Element elemEntry = this.createCoverage(elemSection, objPayer);
                            objEntryList.add(elemEntry);
                        }
                    }
                    objCdaL2Creator.createLevel2("payment_sources", this.strLanguageCode, elemText, objEntryList);
                    break;
                case PregnancyHistory:
                    for (Pregnancy objPregnancy : (ArrayList<Pregnancy>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createPregnancy(elemSection, objPregnancy);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("pregnancy_history", this.strLanguageCode, elemText, objEntryList);
                    break;
                case Procedures:
                    for (Procedure objProcedure : (ArrayList<Procedure>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createProcedure(elemSection, objProcedure);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("procedures", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Procedures and ProceduresAndInterventions share both the builder and the
                // "procedures" key.
                case ProceduresAndInterventions:
                    for (Procedure objProcedure : (ArrayList<Procedure>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createProcedure(elemSection, objProcedure);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("procedures", this.strLanguageCode, elemText, objEntryList);
                    break;
                case ResolvedProblems:
                    for (Problem objProblem : (ArrayList<Problem>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createProblemConcern(elemSection, objProblem);
                        objEntryList.add(elemEntry);
                    }
                    objCdaL2Creator.createLevel2("resolved_problems", this.strLanguageCode, elemText, objEntryList);
                    break;
                // Each transport mode becomes an entry wrapping an act built by createTransport,
                // the same method used for the transport inside an encounter disposition.
                case TransportMode:
                    
                     for (TransportMode objTransportMode : (ArrayList<TransportMode>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createTransportMode(elemSection, objTransportMode);
                        objEntryList.add(elemEntry);
                    }
                    
                    objCdaL2Creator.createLevel2("transportmode", this.strLanguageCode, elemText, objEntryList);
                    
                    break;
                    // Each item becomes one entry that holds either a single observation or an
                    // organizer, as chosen in createGenVitalSign.
                    case GenVitalSignsDocument:
                    
                     for (HL7DEVitalSign objGenVSDocument : (ArrayList<HL7DEVitalSign>) ((EntrySection) objSection).getEntryList()) {
                        Element elemEntry = this.createGenVitalSign(elemSection, objGenVSDocument);
                        objEntryList.add(elemEntry);
                    }
                    
                    objCdaL2Creator.createLevel2("gen_vital_signs", this.strLanguageCode, elemText, objEntryList);
                    
                    break;
                // Categories not listed here leave the text element empty and add no entries, and
                // createLevel2 is not called for them.
                default:
                    break;
            }
        }
        return elemSection;
    }
    
    /**
     * Builds one entry holding a substanceAdministration for a recommended immunization. Unlike
     * createImmunization, the mood comes from both start and end times, negationInd is always
     * "false", and the status is Active.
     */
    private Element createImmunizationRecommendation(Element elemSection,
            ImmunizationRecommendation objImmunizationRecommendation) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemSubstanceAdministration = XmlCreator.appendElementNS(elemEntry, NS_Cda, "substanceAdministration");
        this.addAttribute(elemSubstanceAdministration, "classCode", "SBADM");
        // The Date,Date overload of getMoodCode gives "INT" when DateTimeUtilities.isDateInFuture
        // returns a positive value for the start time, and "EVN" otherwise.
        String strMoodCode = this.getMoodCode(objImmunizationRecommendation.getEffectiveTime(), objImmunizationRecommendation.getEndTime());
        this.addAttribute(elemSubstanceAdministration, "moodCode", strMoodCode);
        this.addAttribute(elemSubstanceAdministration, "negationInd", "false");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.12.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.25"));
        this.createTemplateIds(elemSubstanceAdministration, objTemplateIdList);
        // A missing or empty id is replaced with a generated OID and stored back on the model
        // object. Building the entry again therefore reuses that id instead of generating a new
        // one.
        if (objImmunizationRecommendation.getId() == null
                || !objImmunizationRecommendation.getId().hasValue()) {
            objImmunizationRecommendation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemSubstanceAdministration, "id", objImmunizationRecommendation.getId(), EnumNullFlavor.Unknown);
        // If a coded "no immunization" concept with a value is supplied, it becomes the code.
        // Otherwise the fixed IMMUNIZ concept is written.
        if (objImmunizationRecommendation.getNoImmunization() != null
                && objImmunizationRecommendation.getNoImmunization().hasValue()) {
            this.createConceptDescriptor(elemSubstanceAdministration, "code", objImmunizationRecommendation.getNoImmunization());
        } else {
            this.createConceptDescriptor(elemSubstanceAdministration, "code",
                    new ConceptDescriptor("IMMUNIZ", "Immunization", "2.16.840.1.113883.5.4", "ActCode"));
        }
        this.createTextReference(elemSubstanceAdministration, objImmunizationRecommendation.getDescription());
        // Status is always Active for a recommendation, whatever the dates or the mood.
        this.appendElementNS(elemSubstanceAdministration, NS_Cda, "statusCode", "code", EnumStatusCode.Active.toString());
        // Both start and end times are passed, with Unknown as the null flavor and a timestamp
        // pattern that includes seconds and the zone offset.
        this.createEffectiveTime(elemSubstanceAdministration, objImmunizationRecommendation.getEffectiveTime(),
                objImmunizationRecommendation.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemSubstanceAdministration, "routeCode", objImmunizationRecommendation.getRouteOfAdministration());
        this.createConceptDescriptor(elemSubstanceAdministration, "approachSiteCode", objImmunizationRecommendation.getApproachSiteCode());
        this.setValue(elemSubstanceAdministration, "doseQuantity", objImmunizationRecommendation.getDoseQuantity(), false);
        this.createProduct(elemSubstanceAdministration, objImmunizationRecommendation.getImmunization());
        return elemEntry;
    }

    /**
     * Builds one entry for an immunization that has been given or declined. negationInd is taken
     * from the model, the status is fixed to Completed, and only a start time is written.
     */
    private Element createImmunization(Element elemSection, Immunization objImmunization) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemSubstanceAdministration = XmlCreator.appendElementNS(elemEntry, NS_Cda, "substanceAdministration");
        this.addAttribute(elemSubstanceAdministration, "classCode", "SBADM");
        // Passing the effective time as both arguments selects the Date,Date overload. Because the
        // end argument is then never null when a start exists, the mood is "INT" only when
        // isDateInFuture is positive for that date.
        String strMoodCode = this.getMoodCode(objImmunization.getEffectiveTime(), objImmunization.getEffectiveTime());
        this.addAttribute(elemSubstanceAdministration, "moodCode", strMoodCode);
        // Boolean.toString yields "true" or "false" here, so a negated immunization is marked on
        // the element itself instead of through a separate code.
        this.addAttribute(elemSubstanceAdministration, "negationInd", Boolean.toString(objImmunization.isNegationInd()));
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.12"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.24"));
        this.createTemplateIds(elemSubstanceAdministration, objTemplateIdList);
        if (objImmunization.getId() == null
                || !objImmunization.getId().hasValue()) {
            objImmunization.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemSubstanceAdministration, "id", objImmunization.getId(), EnumNullFlavor.Unknown);
        if (objImmunization.getNoImmunization() != null
                && objImmunization.getNoImmunization().hasValue()) {
            this.createConceptDescriptor(elemSubstanceAdministration, "code", objImmunization.getNoImmunization());
        } else {
            this.createConceptDescriptor(elemSubstanceAdministration, "code",
                    new ConceptDescriptor("IMMUNIZ", "Immunization", "2.16.840.1.113883.5.4", "ActCode"));
        }
        this.createTextReference(elemSubstanceAdministration, objImmunization.getDescription());
        this.appendElementNS(elemSubstanceAdministration, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        // Only the start time is written, with Unknown as the null flavor. There is no end time
        // for a completed immunization.
        this.createEffectiveTime(elemSubstanceAdministration, objImmunization.getEffectiveTime(),
                "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemSubstanceAdministration, "routeCode", objImmunization.getRouteOfAdministration());
        this.createConceptDescriptor(elemSubstanceAdministration, "approachSiteCode", objImmunization.getApproachSiteCode());
        this.setValue(elemSubstanceAdministration, "doseQuantity", objImmunization.getDoseQuantity(), false);
        this.createProduct(elemSubstanceAdministration, objImmunization.getImmunization());
        return elemEntry;
    }

    /**
     * A null performer is ignored silently. Otherwise a performer element gets the person's
     * typeCode, templateIds and time range, then an assignedEntity with classCode that
     * createAssignedEntity fills with the person and organization in the body language.
     */
    public void createPerformer(Element elemParent, MedicalPerson objPerformer) throws Exception {
        if (objPerformer != null) {
            Element elemPerformer = this.appendElementNS(elemParent, NS_Cda,
                    "performer",
                    "typeCode", objPerformer.getTypeCode());
            this.createTemplateIds(elemPerformer, objPerformer.getTemplateIdList());
            this.createEffectiveTime(elemPerformer,
                    objPerformer.getEffectiveTime(),
                    objPerformer.getEndTime(),
                    null);
            Element elemAssignedEntity = this.appendElementNS(elemPerformer, NS_Cda,
                    "assignedEntity",
                    "classCode", objPerformer.getClassCode());
            this.createAssignedEntity(elemAssignedEntity,
                    "assignedPerson",
                    "representedOrganization", objPerformer, this.strLanguageCode);
        }
    }

    /**
     * Unlike createPerformer, an empty or null typeCode throws before anything is appended. A null
     * participant is still ignored without error.
     */
    public void createParticipant(Element elemParent, MedicalPerson objParticipant) throws Exception {
        if (objParticipant != null) {
            String strTypeCode = objParticipant.getTypeCode();
            if (strTypeCode == null
                    || strTypeCode.equals("")) {
                throw new Exception("No required typeCode given for participant:\n" + objParticipant.toString());
            }
            Element elemParticipant = this.appendElementNS(elemParent, NS_Cda,
                    "participant",
                    "typeCode", objParticipant.getTypeCode());
            this.createTemplateIds(elemParticipant, objParticipant.getTemplateIdList());
            // The time element is written only with a value attribute, formatted by
            // DateTimeUtilities.getDateTime from the participant's effective time.
            this.appendElementOnlyWithAttribute(elemParticipant, "time", "value",
                    DateTimeUtilities.getDateTime(objParticipant.getEffectiveTime()));
            Element elemAssociatedEntity = this.appendElementNS(elemParticipant, NS_Cda,
                    "participantRole",
                    "classCode", objParticipant.getClassCode());
            this.createAssignedEntity(elemAssociatedEntity,
                    "playingEntity",
                    objParticipant, this.strLanguageCode);
        }
    }

    /**
     * Mirrors createParticipant for a device: the typeCode is required, the time comes from the
     * device's date, and the role gets a playingDevice. The error message still says "participant"
     * when a device's typeCode is missing.
     */
    public void createParticipatingDevice(Element elemParent, Device objDevice) throws Exception {
        if (objDevice != null) {
            String strTypeCode = objDevice.getTypeCode();
            if (strTypeCode == null
                    || strTypeCode.equals("")) {
                throw new Exception("No required typeCode given for participant:\n" + objDevice.toString());
            }
            Element elemParticipant = this.appendElementNS(elemParent, NS_Cda,
                    "participant",
                    "typeCode", objDevice.getTypeCode());
            this.createTemplateIds(elemParticipant, objDevice.getTemplateIdList());
            this.appendElementOnlyWithAttribute(elemParticipant, "time", "value",
                    DateTimeUtilities.getDateTime(objDevice.getDateTime()));
            Element elemAssociatedEntity = this.appendElementNS(elemParticipant, NS_Cda,
                    "participantRole",
                    "classCode", objDevice.getClassCode());
            this.createAssignedEntity(elemAssociatedEntity,
                    "playingDevice",
                    null, objDevice);
        }
    }

    /**
     * Always appends a text element, even for null or empty input. Blank-line-separated blocks
     * become paragraph elements, and single line breaks within a block become br elements between
     * text nodes.
     */
    protected void createNarrativeText(Element elemSection, String strNarrativeText) throws Exception {
        Element elemText = XmlCreator.appendElementNS(elemSection, NS_Cda, "text");
        if (strNarrativeText != null
                && !strNarrativeText.equals("")) {
            // Splitting on "\n\n" drops trailing empty strings, and empty middle pieces are
            // skipped by the check below. For "a\nb\n\nc" the result is two paragraphs, "a", br,
            // "b" and then "c". For "a\n\n\n\nb" the middle piece is empty, so only two paragraphs
            // appear.
            String[] strParagraphArray = strNarrativeText.split("\n\n");
            for (int i = 0; i < strParagraphArray.length; i++) {
                String strParagraph = strParagraphArray[i];
                if (strParagraph != null
                        && !strParagraph.equals("")) {
                    Element elemParagraph = XmlCreator.appendElementNS(elemText, NS_Cda, "paragraph");
                    String[] strTextArray = strParagraph.split("\n");
                    // A paragraph consisting only of "\n", as left by "x\n\n\n", splits to a
                    // zero-length array. The length check stops the final append from indexing
                    // past the end, but the empty paragraph element has already been appended.
                    if (strTextArray != null
                            && strTextArray.length > 0) {
                        int intLen = strTextArray.length - 1;
                        int intIndex;
                        // Every line except the last is followed by a br, so no line break is
                        // written after the final line. For "a\nb" the paragraph holds "a", br,
                        // "b".
                        for (intIndex = 0; intIndex < intLen; intIndex++) {
                            XmlCreator.appendTextNode(elemParagraph, strTextArray[intIndex]);
                            XmlCreator.appendElementNS(elemParagraph, NS_Cda, "br");
                        }
                        XmlCreator.appendTextNode(elemParagraph, strTextArray[intIndex]);
                    }
                }
            }
        }
    }
    //<editor-fold defaultstate="collapsed" desc="CDA.Med">

    protected Element createIntravenousFluid(Element elemSection,
            IntravenousFluid objIntravenousFluid) throws Exception {
        // Builds one entry holding a substanceAdministration for an intravenous fluid. The mood is
        // always "EVN" and the status Completed, with five fixed templateIds, and dose and rate
        // are written as value intervals.
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemSubstanceAdministration = XmlCreator.appendElementNS(elemEntry, NS_Cda, "substanceAdministration");
        this.addAttribute(elemSubstanceAdministration, "classCode", "SBADM");
        this.addAttribute(elemSubstanceAdministration, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.24"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.7"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.8"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.7.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.3.2"));
        this.createTemplateIds(elemSubstanceAdministration, objTemplateIdList);
        if (objIntravenousFluid.getId() == null
                || !objIntravenousFluid.getId().hasValue()) {
            objIntravenousFluid.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemSubstanceAdministration, "id", objIntravenousFluid.getId(), EnumNullFlavor.Unknown);
        // A supplied "no intravenous fluid" concept with a value replaces the default INTRAFLUID
        // code from the ActCode system.
        if (objIntravenousFluid.getNoIntravenousFluid() != null
                && objIntravenousFluid.getNoIntravenousFluid().hasValue()) {
            this.createConceptDescriptor(elemSubstanceAdministration, "code", objIntravenousFluid.getNoIntravenousFluid());
        } else {
            this.createConceptDescriptor(elemSubstanceAdministration, "code",
                    new ConceptDescriptor("INTRAFLUID", "Intravenous Fluid", "2.16.840.1.113883.5.4", "ActCode"));
        }
        this.createTextReference(elemSubstanceAdministration, objIntravenousFluid.getDescription());
        this.appendElementNS(elemSubstanceAdministration, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemSubstanceAdministration, objIntravenousFluid.getEffectiveTime(),
                objIntravenousFluid.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        // Frequency, route, site, dose and rate follow the time in this fixed order, because the
        // builders append elements sequentially and the element order is the output order.
        this.createFrequency(elemSubstanceAdministration, objIntravenousFluid.getFrequency());
        this.createConceptDescriptor(elemSubstanceAdministration, "routeCode", objIntravenousFluid.getRouteOfAdministration());
        this.createConceptDescriptor(elemSubstanceAdministration, "approachSiteCode", objIntravenousFluid.getMedicationSite());
        this.createValueInterval(elemSubstanceAdministration, "doseQuantity", objIntravenousFluid.getDoseQuantity());
        this.createValueInterval(elemSubstanceAdministration, "rateQuantity", objIntravenousFluid.getRateQuantity());
        this.createProduct(elemSubstanceAdministration, objIntravenousFluid.getIntravenousFluid());
        return elemEntry;
    }

    /**
     * Builds one medication entry with a fixed "EVN" mood and a Completed status. It adds optional
     * patient instructions after the consumable.
     */
    protected Element createMedication(Element elemSection,
            Medication objMedication) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemSubstanceAdministration = XmlCreator.appendElementNS(elemEntry, NS_Cda, "substanceAdministration");
        this.addAttribute(elemSubstanceAdministration, "classCode", "SBADM");
        this.addAttribute(elemSubstanceAdministration, "moodCode", "EVN");
        // When no dosing template is set, a default identifier is stored back on the model. It is
        // always the second templateId, placed between the fixed ones.
        if (objMedication.getMedicationDosing() == null
                || !objMedication.getMedicationDosing().hasValue()) {
            objMedication.setMedicationDosing(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.7.1"));
        }
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.7"));
        objTemplateIdList.add(objMedication.getMedicationDosing());
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.24"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.8"));
        this.createTemplateIds(elemSubstanceAdministration, objTemplateIdList);
        if (objMedication.getId() == null
                || !objMedication.getId().hasValue()) {
            objMedication.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemSubstanceAdministration, "id", objMedication.getId(), EnumNullFlavor.Unknown);
        // Unlike the immunization and intravenous fluid builders, there is no default code here:
        // whatever getNoMedication returns, null included, is passed straight to
        // createConceptDescriptor.
        this.createConceptDescriptor(elemSubstanceAdministration, "code", objMedication.getNoMedication());
        this.appendElementNS(elemSubstanceAdministration, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemSubstanceAdministration, objMedication.getEffectiveTime(),
                objMedication.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createFrequency(elemSubstanceAdministration, objMedication.getFrequency());
        this.createConceptDescriptor(elemSubstanceAdministration, "routeCode", objMedication.getRouteOfAdministration());
        this.createConceptDescriptor(elemSubstanceAdministration, "approachSiteCode", objMedication.getMedicationSite());
        this.createValueInterval(elemSubstanceAdministration, "doseQuantity", objMedication.getDoseQuantity());
        this.createValueInterval(elemSubstanceAdministration, "rateQuantity", objMedication.getRateQuantity());
        this.createProduct(elemSubstanceAdministration, objMedication.getMedication());
        // Appended last, so any instructions follow the consumable. Nothing is appended when the
        // instruction text is null or empty.
        this.createMedicationInstructions(elemSubstanceAdministration, objMedication.getMedicalInstructions());
        return elemEntry;
    }

    /**
     * Always produces a consumable, even for a null product. In that case the medication concept
     * and name are null, and the code and name are written with the NotApplicable null flavor.
     */
    private Element createProduct(Element elemParent,
            Product objProduct) throws Exception {
        ConceptDescriptor objMedication = objProduct != null ? objProduct.getMedication() : null;
        String strMedicationName = objProduct != null ? objProduct.getMedicationName() : null;
        Element elemConsumable = XmlCreator.appendElementNS(elemParent, NS_Cda, "consumable");
        this.addAttribute(elemConsumable, "typeCode", "CSM");
        Element elemManufacturedProduct = XmlCreator.appendElementNS(elemConsumable, NS_Cda, "manufacturedProduct");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.7.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.53"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.8.2"));
        this.createTemplateIds(elemManufacturedProduct, objTemplateIdList);
        Element elemManufacturedMaterial = XmlCreator.appendElementNS(elemManufacturedProduct, NS_Cda, "manufacturedMaterial");
        Element elemMedicationCode = this.createConceptDescriptor(elemManufacturedMaterial, "code", objMedication, EnumNullFlavor.NotApplicable);
        // When the medication code is missing or empty, the code element returned above gets an
        // originalText with a reference, both flagged NotApplicable, so that the code element
        // still has its nested parts.
        if (objMedication == null
                || !objMedication.hasValue()) {
            Element elemOriginalText = this.setElementNullFlavor(elemMedicationCode, "originalText", EnumNullFlavor.NotApplicable);
            this.setElementNullFlavor(elemOriginalText, "reference", EnumNullFlavor.NotApplicable);
        }
        this.appendRequiredElement(elemManufacturedMaterial, "name", strMedicationName, EnumNullFlavor.NotApplicable);
        return elemConsumable;
    }

    /**
     * Returns null and appends nothing when the instructions are null or empty. Otherwise it
     * appends an inverted SUBJ entryRelationship holding an intent act with the fixed instruction
     * code and the text as its reference.
     */
    private Element createMedicationInstructions(Element elemParent,
            String strInstructions) throws Exception {
        Element elemEntryRelationship = null;
        if (strInstructions != null && !strInstructions.equals("")) {
            elemEntryRelationship = XmlCreator.appendElementNS(elemParent, NS_Cda, "entryRelationship");
            this.addAttribute(elemEntryRelationship, "typeCode", "SUBJ");
            this.addAttribute(elemEntryRelationship, "inversionInd", "true");
            Element elemAct = XmlCreator.appendElementNS(elemEntryRelationship, NS_Cda, "act");
            this.addAttribute(elemAct, "classCode", "ACT");
            this.addAttribute(elemAct, "moodCode", "INT");
            ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
            objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.49"));
            objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.3"));
            this.createTemplateIds(elemAct, objTemplateIdList);
            this.createConceptDescriptor(elemAct, "code",
                    new ConceptDescriptor("PINSTRUCT", "Patient Medication Instructions",
                    "1.3.6.1.4.1.19376.1.5.3.2", "IHEActCode"));
            this.createTextReference(elemAct, strInstructions);
            XmlCreator.appendElementNS(elemAct, NS_Cda, "statusCode", "code",
                    EnumStatusCode.Completed.toString());
        }
        return elemEntryRelationship;
    }
    //</editor-fold>

    protected ArrayList<Element> createCodedResult(Element elemSection,
            CodedResult objCodedResult) throws Exception {
        // Returns the procedure entry first and the external reference second, each only if
        // present, so the list has zero, one or two elements. Both are appended directly under the
        // section element.
        ArrayList<Element> objElementList = new ArrayList<>();
        if (objCodedResult.getProcedure() != null) {
            objElementList.add(this.createProcedure(elemSection, objCodedResult.getProcedure()));
        }
        if (objCodedResult.getExternalReference() != null) {
            objElementList.add(this.createExternalReference(elemSection, objCodedResult.getExternalReference()));
        }
        return objElementList;
    }

    /**
     * Builds an event act with an Unknown-flavored code and text taken from the target name. It
     * carries a reference to an externalDocument whose id comes from the model and whose text
     * reference is the target URL.
     */
    protected Element createExternalReference(Element elemSection,
            ExternalReference objExternalReference) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        XmlCreator.addAttribute(elemAct, "classCode", "ACT");
        XmlCreator.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.4"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        // The outer act always gets a freshly generated id, while the external document's id is
        // kept on the model and reused on later calls.
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        Element elemCode = XmlCreator.appendElementNS(elemAct, NS_Cda, "code");
        this.setNullFlavor(elemCode, EnumNullFlavor.Unknown);
        this.createTextReference(elemAct, objExternalReference.getTargetName());
        Element elemReference = XmlCreator.appendElementNS(elemAct, NS_Cda, "reference");
        // An empty or null typeCode is replaced by "REFR" and stored back, so the model object
        // shows that default afterwards.
        if (objExternalReference.getTypeCode() == null
                || objExternalReference.getTypeCode().equals("")) {
            objExternalReference.setTypeCode("REFR");
        }
        XmlCreator.addAttribute(elemReference, "typeCode", objExternalReference.getTypeCode());
        Element elemExternalDocument = XmlCreator.appendElementNS(elemReference, NS_Cda, "externalDocument");
        XmlCreator.addAttribute(elemExternalDocument, "classCode", "DOC");
        XmlCreator.addAttribute(elemExternalDocument, "moodCode", "EVN");
        if (objExternalReference.getId() == null
                || !objExternalReference.getId().hasValue()) {
            objExternalReference.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemExternalDocument, "id", objExternalReference.getId());
        this.createTextReference(elemExternalDocument, objExternalReference.getTargetURL());
        return elemEntry;
    }

    /**
     * Builds one procedure entry whose mood and status are derived from the start date and the
     * optional status code. Missing codes fall back to the Unknown null flavor.
     */
    protected Element createProcedure(Element elemSection, Procedure objProcedure) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemProcedure = XmlCreator.appendElementNS(elemEntry, NS_Cda, "procedure");
        this.addAttribute(elemProcedure, "classCode", "PROC");
        // The String overload of getMoodCode is used here, so the status code takes part in the
        // mood decision. The status code is converted with toString only when it is non-null.
        String strMoodCode = this.getMoodCode(objProcedure.getEffectiveTime(),
                objProcedure.getStatusCode() != null ? objProcedure.getStatusCode().toString() : null);
        this.addAttribute(elemProcedure, "moodCode", strMoodCode);
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.19"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.29"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.17"));
        this.createTemplateIds(elemProcedure, objTemplateIdList);
        if (objProcedure.getId() == null
                || !objProcedure.getId().hasValue()) {
            objProcedure.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemProcedure, "id", objProcedure.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemProcedure, "code", objProcedure.getProcedureType(), EnumNullFlavor.Unknown);
        this.createTextReference(elemProcedure, objProcedure.getDescription());
        // getProcedureStatusCode fills in a status only when none was given: Completed for an
        // event, Active otherwise. A given status is kept even when it does not match the mood.
        EnumStatusCode enumStatusCode = this.getProcedureStatusCode(objProcedure.getStatusCode(), strMoodCode);
        this.appendRequiredElement(elemProcedure, "statusCode", "code", enumStatusCode.toString(), EnumNullFlavor.Unknown);
        this.createEffectiveTime(elemProcedure, objProcedure.getStatusCode(), objProcedure.getEffectiveTime(),
                objProcedure.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemProcedure, "priorityCode", objProcedure.getPriorityCode(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemProcedure, "approachSiteCode", objProcedure.getApproachSiteCode(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemProcedure, "targetSiteCode", objProcedure.getTargetSiteCode(), EnumNullFlavor.Unknown);
        return elemEntry;
    }

    /**
     * Helper method to determine the MoodCode to an effectiveTime.
     *
     * @param datEffectiveTime effective Time.
     * @param strStatusCode status Code of the observation.
     * @return String for the CDAMoodCodes.
     * @throws java.lang.Exception
     */
    private String getMoodCode(Date datEffectiveTime, String strStatusCode) throws Exception {
        // A positive result from isDateInFuture gives "INT" and a negative one gives "EVN". For a
        // zero result the status decides: a null, empty or Active status gives "INT", and any
        // other status, for example Completed, gives "EVN".
        int intResult = DateTimeUtilities.isDateInFuture(datEffectiveTime);
        if (intResult > 0) {
            return "INT";
        } else if (intResult == 0) {
            if (strStatusCode == null || strStatusCode.equals("") || strStatusCode.equals(EnumStatusCode.Active.toString())) {
                return "INT";
            } else {
                return "EVN";
            }
        } else {
            return "EVN";
        }
    }

    /**
     * The end time only selects a branch. Both branches give "INT" when isDateInFuture is positive
     * for the start time and "EVN" otherwise, so a past start yields "EVN" whether or not an end
     * time is set.
     */
    private String getMoodCode(Date datEffectiveTime, Date datEndTime) throws Exception {
        if (datEndTime != null) {
            int intResult = DateTimeUtilities.isDateInFuture(datEffectiveTime);
            if (intResult <= 0) {
                return "EVN";
            } else {
                return "INT";
            }
        } else {
            int intResult = DateTimeUtilities.isDateInFuture(datEffectiveTime);
            if (intResult > 0) {
                return "INT";
            } else {
                return "EVN";
            }
        }
    }

    /**
     * Fills in a status only when none is supplied. For example, a null status with mood "EVN"
     * becomes Completed, and a null status with "INT" becomes Active. strMoodCode must be non-null
     * when the status is null.
     */
    private EnumStatusCode getProcedureStatusCode(EnumStatusCode enumStatusCode, String strMoodCode) throws Exception {
        if (enumStatusCode == null) {
            if (strMoodCode.equals("EVN")) {
                return EnumStatusCode.Completed;
            } else {
                return EnumStatusCode.Active;
            }
        } else {
            return enumStatusCode;
        }
    }

    /**
     * Builds a BATTERY organizer of diagnostic result observations, each wrapped in a COMP
     * component. Missing id, code and time fall back to the NoInformation null flavor.
     */
    protected Element createDiagnosticResultsOrganizer(Element elemSection,
            ObservationOrganizer objObservationOrganizer) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemOrganizer = XmlCreator.appendElementNS(elemEntry, NS_Cda, "organizer");
        this.addAttribute(elemOrganizer, "classCode", "BATTERY");
        this.addAttribute(elemOrganizer, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.32"));
        this.createTemplateIds(elemOrganizer, objTemplateIdList);
        this.createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NoInformation);
        // The organizer's status code is converted with toString without a null check, so every
        // diagnostic organizer must carry a status code.
        this.appendElementNS(elemOrganizer, NS_Cda, "statusCode", "code",
                objObservationOrganizer.getStatusCode().toString());
        this.appendRequiredElement(elemOrganizer, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        // An empty or null observation list leaves the organizer with no components.
        if (objObservationOrganizer.getObservationList() != null
                && objObservationOrganizer.getObservationList().size() > 0) {
            for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
                Element elemComponent = this.appendElementNS(elemOrganizer, NS_Cda, "component", "typeCode", "COMP");
                this.createDiagnosticResultsObservation(elemComponent, objObservationOrganizer.getObservationList().get(i));
            }
        }
        return elemEntry;
    }

    /**
     * Writes one result observation with a fixed "EVN" mood. Its status comes from
     * CdaUtilities.getCDAObservationStatusCode, which maps the model status using the body
     * language.
     */
    private Element createDiagnosticResultsObservation(Element elemParent,
            Observation objObservation) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.31"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.32.16"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        this.createIdentifier(elemObservation, "id", objObservation.getId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NoInformation);
        this.createTextReference(elemObservation, objObservation.getComment());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode",
                "code", CdaUtilities.getCDAObservationStatusCode(objObservation.getStatusCode(), this.strLanguageCode));
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        // The value list is iterated without a null check, so it must be non-null. An empty list
        // writes no value elements, and each item becomes one value element in list order.
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        if (objObservation.getInterpretationCodeList() != null && objObservation.getInterpretationCodeList().size() > 0) {
            for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) {
                this.createConceptDescriptor(elemObservation, "interpretationCode", objObservation.getInterpretationCodeList().get(i), EnumNullFlavor.NoInformation);
            }
        }
        // The precondition is added only when present. The reference range call that follows runs
        // on every observation and receives whatever getReferencedRange returns.
        if (objObservation.getPrecondition() != null) {
            this.createPrecondition(elemObservation, objObservation.getPrecondition());
        }
        this.createReferenceRange(elemObservation, objObservation.getReferencedRange());
        return elemObservation;
    }

    /**
     * Builds a BATTERY organizer of nursing assessments with a fixed Completed status. Any authors
     * are added before the observation components, so in the output the authors precede the
     * components.
     */
    protected Element createNursingAssessmentsBattery(Element elemSection,
            ObservationOrganizer objObservationOrganizer) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemOrganizer = XmlCreator.appendElementNS(elemEntry, NS_Cda, "organizer");
        this.addAttribute(elemOrganizer, "classCode", "BATTERY");
        this.addAttribute(elemOrganizer, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.3.4"));
        this.createTemplateIds(elemOrganizer, objTemplateIdList);
        // This four-argument form passes a freshly generated identifier as the fallback instead of
        // a null flavor, so the organizer id is never left empty.
        this.createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NoInformation);
        this.appendElementNS(elemOrganizer, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemOrganizer, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        if (objObservationOrganizer.getAuthorList() != null
                && !objObservationOrganizer.getAuthorList().isEmpty()) {
            for (MedicalPerson objAuthor : objObservationOrganizer.getAuthorList()) {
                this.createAuthor(elemOrganizer, objAuthor, this.strLanguageCode);
            }
        }
        if (objObservationOrganizer.getObservationList() != null
                && objObservationOrganizer.getObservationList().size() > 0) {
            for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
                Element elemComponent = this.appendElementNS(elemOrganizer, NS_Cda, "component", "typeCode", "COMP");
                this.createNursingAssessmentObservation(elemComponent, objObservationOrganizer.getObservationList().get(i));
            }
        }
        return elemEntry;
    }

    /**
     * Writes one assessment observation. A missing id is generated and stored back on the model
     * before the element is written, and the text reference is created with no argument.
     */
    private Element createNursingAssessmentObservation(Element elemComponent,
            Observation objObservation) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemComponent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        if (objObservation.getInterpretationCodeList() != null
                && objObservation.getInterpretationCodeList().size() > 0) {
            for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) {
                this.createConceptDescriptor(elemObservation, "interpretationCode",
                        objObservation.getInterpretationCodeList().get(i),
                        EnumNullFlavor.NoInformation);
            }
        }
        // methodCode is written only when the model has one. Interpretation codes, by contrast,
        // are written one per list item.
        if (objObservation.getMethodCode() != null) {
            this.createConceptDescriptor(elemObservation, "methodCode",
                    objObservation.getMethodCode(), EnumNullFlavor.NoInformation);
        }
        return elemObservation;
    }

    /**
     * Builds an acuity observation entry with a start and end effective time and no statusCode
     * element. The text reference uses the comment when it is non-empty and the no-argument form
     * otherwise.
     */
    private Element createAcuityObservation(Element elemSection, Observation objObservation) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.3.1"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NotApplicable);
                if (objObservation.getComment() != null
                && !objObservation.getComment().equals("")) {
            this.createTextReference(elemObservation, objObservation.getComment());
        } else {
            this.createTextReference(elemObservation);
        }
        this.createEffectiveTime(elemObservation, objObservation.getEffectiveTime(), objObservation.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        return elemEntry;
    }

    /**
     * Builds an advance directive observation with three fixed templates and a Completed status.
     * Its effectiveTime never gets a value: null is passed together with NoInformation.
     */
    private Element createAdvanceDirectiveObservation(Element elemSection, Observation objObservation) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.7"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.17"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NotApplicable);
                if (objObservation.getComment() != null
                && !objObservation.getComment().equals("")) {
            this.createTextReference(elemObservation, objObservation.getComment());
        } else {
            this.createTextReference(elemObservation);
        }
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value", null, EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        return elemEntry;
    }
    
    /**
     * The observation takes precedence. The organizer is used only when there is no observation,
     * and when both are null, or the item itself is null, the entry element is appended empty.
     */
    private Element createGenVitalSign(Element elemSection, HL7DEVitalSign objGenVitalSign) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        if (objGenVitalSign != null && objGenVitalSign.getObservation() != null) {
            this.createGenVitalSignObservation(elemEntry, objGenVitalSign.getObservation());
        } else if (objGenVitalSign != null && objGenVitalSign.getObservationOrganizer() != null) {
            this.createGenVitalSignObservationOrganizer(elemEntry, objGenVitalSign.getObservationOrganizer());
        }
        return elemEntry;
    }
    
    /**
     * Unlike the other organizers, no templateIds are written here. Each component is appended
     * with appendElement rather than appendElementNS.
     */
    private Element createGenVitalSignObservationOrganizer(Element elemEntry,ObservationOrganizer objObservationOrganizer) throws Exception {
        Element elemOrganizer = XmlCreator.appendElementNS(elemEntry, NS_Cda, "organizer");
        this.addAttribute(elemOrganizer, "classCode", "BATTERY");
        this.addAttribute(elemOrganizer, "moodCode", "EVN");
        this.createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NoInformation);
        this.appendElementNS(elemOrganizer, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemOrganizer, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        if (objObservationOrganizer.getObservationList() != null
                && objObservationOrganizer.getObservationList().size() > 0) {
            for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
                Element elemComponent = this.appendElement(elemOrganizer, "component", "typeCode", "COMP");
                this.createGenVitalSignObservation(elemComponent, objObservationOrganizer.getObservationList().get(i));
            }
        }
        return elemOrganizer; 
    } 
      
    /**
     * Takes its templateIds from the observation model instead of a fixed list, so the same
     * builder serves whichever vital sign the caller describes.
     */
    private Element createGenVitalSignObservation(Element elemParent,Observation objObservation) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        this.createTemplateIds(elemObservation, objObservation.getTemplateIdList());
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        if (objObservation.getInterpretationCodeList() != null
                && objObservation.getInterpretationCodeList().size() > 0) {
            for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) {
                this.createConceptDescriptor(elemObservation, "interpretationCode",
                        objObservation.getInterpretationCodeList().get(i),
                        EnumNullFlavor.NoInformation);
            }
        }
        if (objObservation.getMethodCode() != null) {
            this.createConceptDescriptor(elemObservation, "methodCode",
                    objObservation.getMethodCode(), EnumNullFlavor.NoInformation);
        }
        return elemObservation;
    }

    private Element createSimpleObservation(Element elemSection,
            Observation objObservation) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        if (objObservation.getInterpretationCodeList() != null
                && objObservation.getInterpretationCodeList().size() > 0) {
            for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) {
                this.createConceptDescriptor(elemObservation, "interpretationCode",
                        objObservation.getInterpretationCodeList().get(i),
                        EnumNullFlavor.NoInformation);
            }
        }
        if (objObservation.getMethodCode() != null) {
            this.createConceptDescriptor(elemObservation, "methodCode",
                    objObservation.getMethodCode(), EnumNullFlavor.NoInformation);
        }
        return elemEntry;
    }

    /**
     * Builds a chain of three observations: the estimated date, an SPRT sub-observation with the
     * estimation method and the same date, and a DRIV sub-sub-observation with the derived event
     * and its value. The outer and innermost observations get generated ids, and the middle one
     * gets the model id.
     */
    private Element createEDDObservation(Element elemSection,
            EDDObservation objObservation) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.11.2.3.1"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        this.createIdentifier(elemObservation, "id", new Identifier(CdaUtilities.generateOID()));
        // The outer code is looked up from the section type scheme set by code value and body
        // language, with NotApplicable as the null flavor when the lookup gives nothing.
        this.createConceptDescriptor(elemObservation, "code", SchemeSetDefinition.SectionTypeCodes, 
                this.strLanguageCode, "11778-8", EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value", null, EnumNullFlavor.NoInformation);
        this.createValue(elemObservation, objObservation.getEstimatedDate());
        // The author is added after the value and before the SPRT relationship, so that element
        // order is the order in the output.
        this.createAuthor(elemObservation, objObservation.getAuthorPerson(), this.strLanguageCode);
        Element elemEntryRelationship = XmlCreator.appendElementNS(elemObservation, NS_Cda, "entryRelationship");
        this.addAttribute(elemEntryRelationship, "typeCode", "SPRT");
        Element elemSubObservation = XmlCreator.appendElementNS(elemEntryRelationship, NS_Cda, "observation");
        this.addAttribute(elemSubObservation, "classCode", "OBS");
        this.addAttribute(elemSubObservation, "moodCode", "EVN");
        // The model id is checked and filled only here, so it ends up on the middle observation
        // and not on the outer one.
        if (objObservation.getId() == null
                || !objObservation.getId().hasValue()) {
            objObservation.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemSubObservation, "id", objObservation.getId(), new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemSubObservation, "code", objObservation.getEstimationMethod(), EnumNullFlavor.NotApplicable);
        this.appendElementNS(elemSubObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemSubObservation, "effectiveTime", "value", null, EnumNullFlavor.NoInformation);
        this.createValue(elemSubObservation, objObservation.getEstimatedDate());
        Element elemSubEntryRelationship = XmlCreator.appendElementNS(elemSubObservation, NS_Cda, "entryRelationship");
        this.addAttribute(elemSubEntryRelationship, "typeCode", "DRIV");
        Element elemSubSubObservation = XmlCreator.appendElementNS(elemSubEntryRelationship, NS_Cda, "observation");
        this.addAttribute(elemSubSubObservation, "classCode", "OBS");
        this.addAttribute(elemSubSubObservation, "moodCode", "EVN");
        this.createIdentifier(elemSubSubObservation, "id", new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemSubSubObservation, "code", objObservation.getDerivedEvent(), EnumNullFlavor.NotApplicable);
        this.appendElementNS(elemSubSubObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemSubSubObservation, "effectiveTime", "value", null, EnumNullFlavor.NoInformation);
        this.createValue(elemSubSubObservation, objObservation.getDerivedValue());
        return elemEntry;
    }

    /**
     * Builds a BATTERY organizer of vital sign observations with three fixed templates and a
     * Completed status. One COMP component is added per observation in list order.
     */
    protected Element createVitalSignsOrganizer(Element elemSection, ObservationOrganizer objObservationOrganizer) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemOrganizer = XmlCreator.appendElementNS(elemEntry, NS_Cda, "organizer");
        this.addAttribute(elemOrganizer, "classCode", "BATTERY");
        this.addAttribute(elemOrganizer, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.32"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.35"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.1"));
        this.createTemplateIds(elemOrganizer, objTemplateIdList);
        this.createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NoInformation);
        this.appendElementNS(elemOrganizer, NS_Cda, "statusCode",
                "code", EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemOrganizer, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        if (objObservationOrganizer.getObservationList() != null
                && objObservationOrganizer.getObservationList().size() > 0) {
            for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
                Element elemComponent = this.appendElementNS(elemOrganizer, NS_Cda, "component", "typeCode", "COMP");
                this.createVitalSignsObservation(elemComponent, objObservationOrganizer.getObservationList().get(i));
            }
        }
        return elemEntry;
    }

    /**
     * Builds a CLUSTER organizer for one relative, with a subject block and one COMP component per
     * observation. The organizer has no effectiveTime element.
     */
    protected Element createFamilyMedicalHistoryOrganizer(Element elemSection,
            ObservationOrganizer objObservationOrganizer) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemOrganizer = XmlCreator.appendElementNS(elemEntry, NS_Cda, "organizer");
        this.addAttribute(elemOrganizer, "classCode", "CLUSTER");
        this.addAttribute(elemOrganizer, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.23"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.15"));
        this.createTemplateIds(elemOrganizer, objTemplateIdList);
        this.createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NotApplicable);
        this.appendElementNS(elemOrganizer, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        Element elemSubject = XmlCreator.appendElementNS(elemOrganizer, NS_Cda, "subject");
        this.addAttribute(elemSubject, "typeCode", "SBJ");
        Element elemRelSubject = XmlCreator.appendElementNS(elemSubject, NS_Cda, "relatedSubject");
        this.addAttribute(elemRelSubject, "classCode", "PRS");
        // A null subject does not stop the build: type and gender are then written with the
        // NoInformation null flavor, and the name element is left out by
        // appendElementOnlyWithContent.
        this.createConceptDescriptor(elemRelSubject, "code",
                objObservationOrganizer.getSubject() != null ? objObservationOrganizer.getSubject().getSubjectType() : null, EnumNullFlavor.NoInformation);
        Element elemSubSubject = XmlCreator.appendElementNS(elemRelSubject, NS_Cda, "subject");
        this.appendElementOnlyWithContent(elemSubSubject, "name",
                objObservationOrganizer.getSubject() != null ? objObservationOrganizer.getSubject().getName() : null);
        this.createConceptDescriptor(elemSubSubject, "administrativeGenderCode",
                objObservationOrganizer.getSubject() != null ? objObservationOrganizer.getSubject().getGenderCode() : null, EnumNullFlavor.NoInformation);
        if (objObservationOrganizer.getObservationList() != null
                && objObservationOrganizer.getObservationList().size() > 0) {
            for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
                Element elemComponent = this.appendElementNS(elemOrganizer, NS_Cda, "component", "typeCode", "COMP");
                this.createFamilyMedicalHistoryObservation(elemComponent, objObservationOrganizer.getObservationList().get(i));
            }
        }
        return elemEntry;
    }

    /**
     * Unlike the nursing and acuity builders, a missing id is not generated here. It is written
     * with the NoInformation null flavor instead, and the model is left unchanged.
     */
    private Element createVitalSignsObservation(Element elemParent,
            Observation objObservation) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.31"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.2"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        this.createIdentifier(elemObservation, "id", objObservation.getId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NoInformation);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        if (objObservation.getInterpretationCodeList() != null
                && objObservation.getInterpretationCodeList().size() > 0) {
            for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) {
                this.createConceptDescriptor(elemObservation, "interpretationCode",
                        objObservation.getInterpretationCodeList().get(i),
                        EnumNullFlavor.NoInformation);
            }
        }
        if (objObservation.getMethodCode() != null) {
            this.createConceptDescriptor(elemObservation, "methodCode",
                    objObservation.getMethodCode(), EnumNullFlavor.NoInformation);
        }
        return elemObservation;
    }

    /**
     * Writes a family history observation with fixed templates and a Completed status, followed by
     * one value element per item in the value list, which must be non-null.
     */
    private Element createFamilyMedicalHistoryObservation(Element elemParent,
            Observation objObservation) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.22"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.3"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        this.createIdentifier(elemObservation, "id", objObservation.getId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NoInformation);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        this.appendRequiredElement(elemObservation, "effectiveTime", "value",
                DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"),
                EnumNullFlavor.NoInformation);
        for (int i = 0; i < objObservation.getObservationValueList().size(); i++) {
            this.createValue(elemObservation, objObservation.getObservationValueList().get(i));
        }
        return elemObservation;
    }

    /**
     * Builds one social history observation. The id is generated and stored back if missing, the
     * code comes from the model, and the quantity is written as the value with NotApplicable as
     * its fallback.
     */
    private Element createCodedSocialHistory(Element elemSection,
            CodedSocialHistory objCodedSocialHistory) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.33"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.4"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objCodedSocialHistory.getId() == null
                || !objCodedSocialHistory.getId().hasValue()) {
            objCodedSocialHistory.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objCodedSocialHistory.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objCodedSocialHistory.getSocialHistory(), EnumNullFlavor.NotApplicable);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemObservation, objCodedSocialHistory.getEffectiveTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createValue(elemObservation, objCodedSocialHistory.getQuantity(), EnumNullFlavor.NotApplicable);
        return elemEntry;
    }

    /**
     * Wraps a diagnosis observation in a concern act. The act gets a generated id, a
     * NotApplicable-flavored code and a Completed status, and holds the observation through a SUBJ
     * entryRelationship with inversionInd "false".
     */
    protected Element createDiagnosis(Element elemSection, Diagnosis objDiagnosis) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.27"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.2"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.1"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.7"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        // The act's code is always given a null flavor instead of a value, so only the nested
        // observation carries the coded diagnosis.
        this.setElementNullFlavor(elemAct, "code", EnumNullFlavor.NotApplicable);
        this.appendElementAttribute(elemAct, "statusCode", "code", null,
                EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemAct, objDiagnosis.getEffectiveTime(), objDiagnosis.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
        this.addAttribute(elemRelationship, "typeCode", "SUBJ");
        this.addAttribute(elemRelationship, "inversionInd", "false");
        this.createDiagnosisObservation(elemRelationship, objDiagnosis);
        return elemEntry;
    }

    /**
     * Builds an encounter disposition act whose mood comes from its times. The performer, the
     * receiving participant and an optional transport act are added in that order.
     */
    protected Element createEncounterDisposition(Element elemSection, EncounterDisposition objEncounterDisposition) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        String strEvent = this.getMoodCode(objEncounterDisposition.getEffectiveTime(), objEncounterDisposition.getEndTime());
        this.addAttribute(elemAct, "moodCode", strEvent);
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.10.4.2"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        if (objEncounterDisposition.getId() == null
                || !objEncounterDisposition.getId().hasValue()) {
            objEncounterDisposition.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemAct, "id", objEncounterDisposition.getId());
        this.createConceptDescriptor(elemAct, "code", objEncounterDisposition.getDispositionCode(), EnumNullFlavor.Unknown);
        this.createTextReference(elemAct, objEncounterDisposition.getDescription());
        this.appendElementAttribute(elemAct, "statusCode", "code", null, EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemAct, objEncounterDisposition.getEffectiveTime(),
                objEncounterDisposition.getEndTime(), "yyyyMMddHHmmssZ",
                EnumNullFlavor.Unknown);
        MedicalPerson objPerformer = objEncounterDisposition.getPerformer();
        // A performer without a typeCode gets "PRF" stored back on the model before it is written.
        if (objPerformer != null) {
            if (objPerformer.getTypeCode() == null
                    || objPerformer.getTypeCode().equals("")) {
                objPerformer.setTypeCode("PRF");//todo via schemeSet.
            }
            this.createPerformer(elemAct, objPerformer);
        } else if (strEvent.equals("EVN")) {
            throw new Exception("Performer has to be available for event mood.");
        }
        MedicalPerson objParticipant = objEncounterDisposition.getReceivingParticipant();
        // The receiving participant defaults to typeCode "RCV" and classCode "ROL", both written
        // back to the model. createParticipant then requires the typeCode, which is always present
        // by this point.
        if (objParticipant != null) {
            if (objParticipant.getTypeCode() == null
                    || objParticipant.getTypeCode().equals("")) {
                objParticipant.setTypeCode("RCV");//todo via schemeSet.
            }
            if (objParticipant.getClassCode() == null
                    || objParticipant.getClassCode().equals("")) {
                objParticipant.setClassCode("ROL");//todo via schemeSet.
            }
            this.createParticipant(elemAct, objParticipant);
        }
        // The transport act is appended inside a COMP entryRelationship and built by the same
        // createTransport method that the TransportMode section uses.
        if (objEncounterDisposition.getTransport() != null) {
            Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
            this.addAttribute(elemRelationship, "typeCode", "COMP");
            ArrayList<Identifier> objRelationTemplateIdList = new ArrayList<>();
            objRelationTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.10.4.1"));
            this.createTransport(elemRelationship, objEncounterDisposition.getTransport());
        }
        return elemEntry;
    }

    /**
     * Writes the coded diagnosis observation. The id is generated and stored back if missing, and
     * the effective time is written with a fixed Completed status no matter what the model says.
     */
    private Element createDiagnosisObservation(Element elemParent, Diagnosis objDiagnosis) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objDiagnosis.getId() == null
                || !objDiagnosis.getId().hasValue()) {
            objDiagnosis.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objDiagnosis.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objDiagnosis.getDiagnosis(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation, objDiagnosis.getDescription());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemObservation, EnumStatusCode.Completed, objDiagnosis.getEffectiveTime(), objDiagnosis.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createValue(elemObservation, objDiagnosis.getObservation(), EnumNullFlavor.NoInformation);
        return elemObservation;
    }

    /**
     * Same concern-act wrapper as createDiagnosis but with one template fewer. It delegates to
     * createCancerDiagnosisObservation inside a SUBJ entryRelationship.
     */
    protected Element createCancerDiagnosis(Element elemSection, CancerDiagnosis objCancerDiagnosis) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.27"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.2"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.1"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        this.setElementNullFlavor(elemAct, "code", EnumNullFlavor.NotApplicable);
        this.appendElementAttribute(elemAct, "statusCode", "code", null, EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemAct, objCancerDiagnosis.getEffectiveTime(), objCancerDiagnosis.getEndTime(),
                "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
        this.addAttribute(elemRelationship, "typeCode", "SUBJ");
        this.addAttribute(elemRelationship, "inversionInd", "false");
        this.createCancerDiagnosisObservation(elemRelationship, objCancerDiagnosis);
        return elemEntry;
    }

    /**
     * Writes the cancer diagnosis observation. The histologic type becomes the value, behavior and
     * best method are attached to it as qualifiers, and laterality is attached as a qualifier on
     * targetSiteCode.
     */
    protected Element createCancerDiagnosisObservation(Element elemParent,
            CancerDiagnosis objCancerDiagnosis) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        this.addAttribute(elemObservation, "negationInd", "false");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.7.3.1.4.14.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objCancerDiagnosis.getId() == null
                || !objCancerDiagnosis.getId().hasValue()) {
            objCancerDiagnosis.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objCancerDiagnosis.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objCancerDiagnosis.getCancerDiagnosis(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation, objCancerDiagnosis.getDescription());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemObservation, objCancerDiagnosis.getEffectiveTime(), objCancerDiagnosis.getEndTime(),
                "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        // The value element returned here is the parent for the qualifiers, so the qualifiers
        // appear inside the value element and not as siblings of it.
        Element elemValue = this.createValue(elemObservation, objCancerDiagnosis.getHistologicType(), EnumNullFlavor.NoInformation);
        // The qualifier name codes are fixed LOINC codes written onto the model's qualifier
        // objects, which overwrites any code the caller set on them.
        objCancerDiagnosis.getBehavior().setCode(new ConceptDescriptor("31206-6", "Behavior ICD-O-3", "2.16.840.1.113883.6.1", "LOINC"));
        this.createQualifier(elemValue, objCancerDiagnosis.getBehavior());
        objCancerDiagnosis.getBestMethod().setCode(new ConceptDescriptor("21861-0", "Diagnostic Confirmation", "2.16.840.1.113883.6.1", "LOINC"));
        this.createQualifier(elemValue, objCancerDiagnosis.getBestMethod());
        Element elemTargetSiteCode = this.createConceptDescriptor(elemObservation, "targetSiteCode",
                objCancerDiagnosis.getTargetSiteCode(),
                EnumNullFlavor.NotApplicable);
        // targetSiteCode is explicitly typed CD so that it can carry the laterality qualifier
        // nested inside it.
        XmlCreator.addAttribute(elemTargetSiteCode, "xsi:type", "CD");
        objCancerDiagnosis.getLaterality().setCode(new ConceptDescriptor("20228-3", "Anatomic part Laterality", "2.16.840.1.113883.6.1", "LOINC"));
        this.createQualifier(elemTargetSiteCode, objCancerDiagnosis.getLaterality());
        return elemObservation;
    }

    /**
     * Does nothing when either the qualifier or the parent element is null. Otherwise it appends a
     * qualifier with a name and a value, using NoInformation as the fallback for both.
     */
    private void createQualifier(Element elemParent,
            Qualifier objQualifier) throws Exception {
        if (objQualifier != null && elemParent != null) {
            Element elemQualifier = XmlCreator.appendElementNS(elemParent, NS_Cda, "qualifier");
            this.createConceptDescriptor(elemQualifier, "name", objQualifier.getCode(), EnumNullFlavor.NoInformation);
            this.createValue(elemQualifier, objQualifier.getValue(), EnumNullFlavor.NoInformation);
        }
    }

    /**
     * Wraps an allergy observation in a concern act. The act's status is the model status when
     * set, with Completed passed as the alternative, and the same status is handed to
     * createEffectiveTime.
     */
    protected Element createAllergyAndIntoleranceConcern(Element elemSection, Allergy objAllergy) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.27"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.6"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.3"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.1"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        this.setElementNullFlavor(elemAct, "code", EnumNullFlavor.NotApplicable);
        this.appendElementAttribute(elemAct, "statusCode", "code",
                objAllergy.getStatusCode() != null ? objAllergy.getStatusCode().toString() : null,
                EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemAct, objAllergy.getStatusCode(), objAllergy.getEffectiveTime(), objAllergy.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
        this.addAttribute(elemRelationship, "typeCode", "SUBJ");
        this.addAttribute(elemRelationship, "inversionInd", "false");
        this.createAllergyAndIntolerance(elemRelationship, objAllergy);
        return elemEntry;
    }

    /**
     * Writes the allergy observation. The agent participant, the reactions, the severity and the
     * status follow in that order, each only when present, except the reactions, which are written
     * one per list item.
     */
    private Element createAllergyAndIntolerance(Element elemParent,
            Allergy objAllergy) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.18"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.6"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objAllergy.getId() == null
                || !objAllergy.getId().hasValue()) {
            objAllergy.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objAllergy.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objAllergy.getIntoleranceType(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation);
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemObservation, EnumStatusCode.Completed, objAllergy.getEffectiveTime(), objAllergy.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createReactionValue(elemObservation, objAllergy.getAllergyDescription(), EnumNullFlavor.Unknown);
        // The consumable agent is written only when it has a value. Its display text is reused as
        // the name of the playing entity.
        if (objAllergy.getAgent() != null
                && objAllergy.getAgent().hasValue()) {
            Element elemParticipant = XmlCreator.appendElementNS(elemObservation, NS_Cda, "participant");
            this.addAttribute(elemParticipant, "typeCode", "CSM");
            Element elemParticipantRole = XmlCreator.appendElementNS(elemParticipant, NS_Cda, "participantRole");
            this.addAttribute(elemParticipantRole, "classCode", "MANU");
            Element elemPlayingEntity = XmlCreator.appendElementNS(elemParticipantRole, NS_Cda, "playingEntity");
            this.addAttribute(elemPlayingEntity, "classCode", "MMAT");
            this.createConceptDescriptor(elemPlayingEntity, "code", objAllergy.getAgent(), EnumNullFlavor.Unknown);//todo check required.
            XmlCreator.appendElementNS(elemPlayingEntity, NS_Cda, "name", objAllergy.getAgent().getDisplay());//todo check required.
        }
        // The reaction list is iterated without a null check, so it must be non-null. Each
        // reaction uses the allergy's effective time, not a time of its own.
        for (Reaction objReaction : objAllergy.getManifestedReactionList()) {
            this.createReaction(elemObservation, objReaction, objAllergy.getEffectiveTime());
        }
        // Severity goes into an inverted SUBJ entryRelationship, while status goes into a REFR
        // one. Both are skipped when the value is missing or empty.
        if (objAllergy.getSeverity() != null
                && objAllergy.getSeverity().hasValue()) {
            Element elemRelationship = XmlCreator.appendElementNS(elemObservation, NS_Cda, "entryRelationship");
            this.addAttribute(elemRelationship, "typeCode", "SUBJ");
            this.addAttribute(elemRelationship, "inversionInd", "true");
            this.createSeverity(elemRelationship, objAllergy.getSeverity());
        }
        if (objAllergy.getStatus() != null
                && objAllergy.getStatus().hasValue()) {
            Element elemRelationship = XmlCreator.appendElementNS(elemObservation, NS_Cda, "entryRelationship");
            this.addAttribute(elemRelationship, "typeCode", "REFR");
            this.addAttribute(elemRelationship, "inversionInd", "false");
            // A fresh list holding one extra template is passed in, and createStatus appends its
            // four standard templates after it. This allergy status therefore ends up with five
            // templateIds.
            objTemplateIdList = new ArrayList<>();
            objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.39"));
            this.createStatus(elemRelationship, objAllergy.getStatus(), objTemplateIdList);
        }
        return elemObservation;
    }

    /**
     * Always returns a value element typed CD. When the value is missing or empty, a bare element
     * with the given null flavor is appended instead of the coded value.
     */
    private Element createReactionValue(Element elemParent, Value objAllergy, EnumNullFlavor enumNullFlavor) throws Exception {
        Element elemValue = null;
        if (objAllergy != null && objAllergy.hasValue()) {
            elemValue = this.setValue(elemParent, "value", objAllergy, false);
            XmlCreator.addAttribute(elemValue, "xsi:type", "CD");
        } else {
            elemValue = XmlCreator.appendElementNS(elemParent, NS_Cda, "value");
            XmlCreator.addAttribute(elemValue, "xsi:type", "CD");
            this.setNullFlavor(elemValue, enumNullFlavor);
        }
        return elemValue;
    }

    /**
     * Wraps a problem observation in a concern act in the same way as the allergy concern: the
     * model status with Completed as the alternative, a generated act id, and a SUBJ
     * entryRelationship.
     */
    protected Element createProblemConcern(Element elemSection, Problem objProblem) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.27"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.1"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5.2"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.7"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        this.setElementNullFlavor(elemAct, "code", EnumNullFlavor.NotApplicable);
        this.appendElementAttribute(elemAct, "statusCode", "code", objProblem.getStatusCode() != null ? objProblem.getStatusCode().toString() : null,
                EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemAct, objProblem.getStatusCode(), objProblem.getEffectiveTime(), objProblem.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
        this.addAttribute(elemRelationship, "typeCode", "SUBJ");
        this.addAttribute(elemRelationship, "inversionInd", "false");
        this.createProblem(elemRelationship, objProblem);
        return elemEntry;
    }

    /**
     * Writes the problem observation with an optional severity and status relationship. Unlike the
     * allergy status, this status gets only the four standard templates.
     */
    private Element createProblem(Element elemParent, Problem objProblem) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objProblem.getId() == null
                || !objProblem.getId().hasValue()) {
            objProblem.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objProblem.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objProblem.getProblem(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation, objProblem.getDescription());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createEffectiveTime(elemObservation, EnumStatusCode.Completed, objProblem.getEffectiveTime(), objProblem.getEndTime(), "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createValue(elemObservation, objProblem.getObservation(), EnumNullFlavor.NoInformation);
        if (objProblem.getSeverity() != null
                && objProblem.getSeverity().hasValue()) {
            Element elemRelationship = XmlCreator.appendElementNS(elemObservation, NS_Cda, "entryRelationship");
            this.addAttribute(elemRelationship, "typeCode", "SUBJ");
            this.addAttribute(elemRelationship, "inversionInd", "true");
            this.createSeverity(elemRelationship, objProblem.getSeverity());
        }
        if (objProblem.getStatus() != null
                && objProblem.getStatus().hasValue()) {
            Element elemRelationship = XmlCreator.appendElementNS(elemObservation, NS_Cda, "entryRelationship");
            this.addAttribute(elemRelationship, "typeCode", "REFR");
            this.addAttribute(elemRelationship, "inversionInd", "false");
            this.createStatus(elemRelationship, objProblem.getStatus());
        }
        return elemObservation;
    }

    /**
     * Returns null without appending anything for a null payer. Otherwise it builds a
     * definition-mood act with the fixed payment sources code, which holds the payer act through a
     * COMP entryRelationship.
     */
    protected Element createCoverage(Element elemSection, Payer objPayer) throws Exception {
        if (objPayer == null) {
            return null;
        }
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "DEF");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.17"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.20"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemAct, "code",
                new ConceptDescriptor("48768-6", "Payment Sources", "2.16.840.1.113883.6.1", "LOINC"));
        this.appendElementNS(elemAct, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        Element elemRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
        this.addAttribute(elemRelationship, "typeCode", "COMP");
        this.createPayer(elemRelationship, objPayer);
        return elemEntry;
    }

    /**
     * Writes the payer act, then the performer, the policy member and the subscriber as
     * participants, then an optional health plan reference. A missing payer or policy member, or
     * an unsupported payer role, throws partway through, after some elements have already been
     * appended.
     */
    private Element createPayer(Element elemParent,
            Payer objPayer) throws Exception {
        if (objPayer == null) {
            return null;
        }
        Element elemAct = XmlCreator.appendElementNS(elemParent, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        this.addAttribute(elemAct, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.26"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.18"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", objPayer.getPolicyId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemAct, "code", objPayer.getCoverageType(), EnumNullFlavor.NoInformation);
        this.appendElementNS(elemAct, NS_Cda, "statusCode", "code",
                EnumStatusCode.Completed.toString());
        MedicalPerson objCoveragePayer = objPayer.getCoveragePayer();
        if (objCoveragePayer == null) {
            throw new Exception("No payer given.");
        } else {
            // Any other typeCode or classCode is overwritten with "PRF" and "ASSIGNED" on the
            // model, so after this method the payer always carries those values.
            if (objCoveragePayer.getTypeCode() == null || !objCoveragePayer.getTypeCode().equals("PRF")) {
                objCoveragePayer.setTypeCode("PRF");//todo via schemeset is required!
            }
            if (objCoveragePayer.getClassCode() == null || !objCoveragePayer.getClassCode().equals("ASSIGNED")) {
                objCoveragePayer.setClassCode("ASSIGNED");//todo via schemeset is required!
            }
            // Only the role codes "PAYOR", "GUAR" and "PAT" are accepted. For example, a payer
            // coded "PAT" is written as a performer, while any other code, or no code, raises an
            // exception.
            if (objCoveragePayer.getCode() != null
                    && (objCoveragePayer.getCode().getCode().equals("PAYOR")
                    || objCoveragePayer.getCode().getCode().equals("GUAR")
                    || objCoveragePayer.getCode().getCode().equals("PAT"))) {
                this.createPerformer(elemAct, objCoveragePayer);
            } else {
                throw new Exception("Invalid payer role given. " + objCoveragePayer.getCode());
            }
        }
        MedicalPerson objPolicyMember = objPayer.getPolicyMember();
        // The policy member is required and is forced to typeCode "COV" and classCode "PAT" on the
        // model. The subscriber below is optional and is forced to "HLD" and "PAT".
        if (objPolicyMember != null) {
            if (objPolicyMember.getTypeCode() == null || !objPolicyMember.getTypeCode().equals("COV")) {
                objPolicyMember.setTypeCode("COV");//todo via schemeset is required!
            }
            if (objPolicyMember.getClassCode() == null || !objPolicyMember.getClassCode().equals("PAT")) {
                objPolicyMember.setClassCode("PAT");//todo via schemeset is required!
            }
            this.createParticipant(elemAct, objPolicyMember);
        } else {
            throw new Exception("Exactly one policy member has to be available.");
        }
        MedicalPerson objSubscriber = objPayer.getPolicySubscriber();
        if (objSubscriber != null) {
            if (objSubscriber.getTypeCode() == null || !objSubscriber.getTypeCode().equals("HLD")) {
                objSubscriber.setTypeCode("HLD");//todo via schemeset is required!
            }
            if (objSubscriber.getClassCode() == null || !objSubscriber.getClassCode().equals("PAT")) {
                objSubscriber.setClassCode("PAT");//todo via schemeset is required!
            }
            this.createParticipant(elemAct, objSubscriber);
        }
        // elemAct is reassigned to the nested health plan act. When a health plan exists, the
        // method therefore returns that inner act and not the payer act.
        if (objPayer.getHealthPlan() != null) {
            Element elemEntryRelationship = XmlCreator.appendElementNS(elemAct, NS_Cda, "entryRelationship");
            this.addAttribute(elemEntryRelationship, "typeCode", "REFR");
            elemAct = XmlCreator.appendElementNS(elemEntryRelationship, NS_Cda, "act");
            this.addAttribute(elemAct, "classCode", "ACT");
            this.addAttribute(elemAct, "moodCode", "DEF");
            this.createIdentifier(elemAct, "id", objPayer.getHealthPlan().getId(), EnumNullFlavor.NoInformation);
            this.setElementNullFlavor(elemAct, "code", EnumNullFlavor.NoInformation);
            this.createTextReference(elemAct, objPayer.getHealthPlan().getDescription());
        }
        return elemAct;
    }

    /**
     * Writes one manifestation reaction inside an MFST entryRelationship. That relationship
     * carries its own template, separate from the three templates on the observation.
     */
    private Element createReaction(Element elemParent,
            Reaction objReaction, Date objEffectiveTime) throws Exception {
        Element elemEntryRelationship = XmlCreator.appendElementNS(elemParent, NS_Cda, "entryRelationship");
        this.addAttribute(elemEntryRelationship, "typeCode", "MFST");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.6.1"));
        this.createTemplateIds(elemEntryRelationship, objTemplateIdList);
        Element elemObservation = XmlCreator.appendElementNS(elemEntryRelationship, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.54"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.5"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objReaction.getId() == null
                || !objReaction.getId().hasValue()) {
            objReaction.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objReaction.getId(), EnumNullFlavor.NoInformation);
        this.createConceptDescriptor(elemObservation, "code", objReaction.getProblem(), EnumNullFlavor.Unknown);
        this.createTextReference(elemObservation, objReaction.getDescription());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        // The reaction's effective time is the allergy's start time passed in by the caller, with
        // no end time and a fixed Completed status.
        this.createEffectiveTime(elemObservation, EnumStatusCode.Completed, objEffectiveTime, null, "yyyyMMddHHmmssZ", EnumNullFlavor.Unknown);
        this.createReactionValue(elemObservation, objReaction.getReaction(), EnumNullFlavor.NoInformation);
        return elemObservation;
    }

    /**
     * Writes a severity observation with the fixed SEV code. The display text of the severity's
     * coded value is used as the text reference, and the whole value as the observation value.
     */
    private Element createSeverity(Element elemParent,
            Value objSeverity) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.55"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.1"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        ConceptDescriptor objConceptDescriptor = new ConceptDescriptor("SEV", "Severity",
                "2.16.840.1.113883.5.4", "ActCode");
        this.createConceptDescriptor(elemObservation, "code", objConceptDescriptor);
        this.createTextReference(elemObservation, objSeverity.getValue().getDisplay());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        this.createValue(elemObservation, objSeverity);
        return elemObservation;
    }

    /**
     * Starts from an empty template list, so only the four standard templates are written.
     */
    private Element createStatus(Element elemParent,
            Value objStatus) throws Exception {
        return this.createStatus(elemParent, objStatus, new ArrayList<Identifier>());
    }

    /**
     * Appends four standard templates to the caller's list, which changes that list, and writes
     * the fixed LOINC status code. The value's data type is forced to "CE" before it is written.
     */
    private Element createStatus(Element elemParent,
            Value objStatus, ArrayList<Identifier> objTemplateIdList) throws Exception {
        Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.28"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.50"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.57"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.1.1"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        ConceptDescriptor objConceptDescriptor = new ConceptDescriptor("33999-4", "Status",
                "2.16.840.1.113883.6.1", "LOINC");
        this.createConceptDescriptor(elemObservation, "code", objConceptDescriptor);
        this.createTextReference(elemObservation, objStatus.getValue().getDisplay());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        if (objStatus != null) {
            objStatus.setDataType("CE");
        }
        this.createValue(elemObservation, objStatus);
        return elemObservation;
    }

    /**
     * Builds one pregnancy history observation. The id is generated and stored back if missing,
     * and the model's event code and detail value are written with NotApplicable as the fallback.
     */
    private Element createPregnancy(Element elemSection,
            Pregnancy objPregnancy) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        Element elemObservation = XmlCreator.appendElementNS(elemEntry, NS_Cda, "observation");
        this.addAttribute(elemObservation, "classCode", "OBS");
        this.addAttribute(elemObservation, "moodCode", "EVN");
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13"));
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.13.5"));
        this.createTemplateIds(elemObservation, objTemplateIdList);
        if (objPregnancy.getId() == null
                || !objPregnancy.getId().hasValue()) {
            objPregnancy.setId(new Identifier(CdaUtilities.generateOID()));
        }
        this.createIdentifier(elemObservation, "id", objPregnancy.getId(), EnumNullFlavor.Unknown);
        this.createConceptDescriptor(elemObservation, "code", objPregnancy.getEvent(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemObservation, objPregnancy.getDescription());
        this.appendElementNS(elemObservation, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
        // The time pattern here has no seconds ("yyyyMMddHHmmZ"), unlike the other builders in
        // this class, so pregnancy times are written to the minute.
        this.createEffectiveTime(elemObservation, objPregnancy.getEffectiveTime(), "yyyyMMddHHmmZ", EnumNullFlavor.Unknown);
        this.createValue(elemObservation, objPregnancy.getDetail(), EnumNullFlavor.NotApplicable);
        return elemEntry;
    }

   
    /**
     * Appends an entry under the section and delegates the act to createTransport. Returns the
     * entry so that addSection can pass it to createLevel2.
     */
    protected Element createTransportMode(Element elemSection,
            TransportMode objTransportMode) throws Exception {
        Element elemEntry = XmlCreator.appendElementNS(elemSection, NS_Cda, "entry");
        createTransport(elemEntry,objTransportMode);
        return elemEntry;
    }
    
    /**
     * Appends a transport act under the given parent, whether that is a section entry or an
     * encounter disposition's entryRelationship. The mood comes from the start time, and the act
     * always gets a newly generated id.
     */
    protected Element createTransport(Element elemEntry,
            TransportMode objTransportMode) throws Exception {
         Element elemAct = XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
        this.addAttribute(elemAct, "classCode", "ACT");
        String strMoodCode = this.getMoodCode(objTransportMode.getEffectiveTime(),objTransportMode.getEndTime());
        this.addAttribute(elemAct, "moodCode", strMoodCode);
        ArrayList<Identifier> objTemplateIdList = new ArrayList<>();
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.10.4.1"));
        this.createTemplateIds(elemAct, objTemplateIdList);
        this.createIdentifier(elemAct, "id", new Identifier(CdaUtilities.generateOID()));
        this.createConceptDescriptor(elemAct, "code", objTransportMode.getTransportMode(), EnumNullFlavor.NotApplicable);
        this.createTextReference(elemAct, objTransportMode.getDescription());
        this.createEffectiveTime(elemAct, objTransportMode.getEffectiveTime(),
                objTransportMode.getEndTime(), "yyyyMMddHHmmssZ",
                EnumNullFlavor.Unknown);
        return elemAct;
    }
}
