/*
 * Builds the structured body of a laboratory CDA document as W3C DOM elements, using the element,
 * identifier and participant helpers inherited from CdaBody. createStructuredBody adds one section
 * per LaboratorySpeciality in objSpecialityList. Each section gets one data-processing entry per
 * LaboratoryReportItem; an entry holds specimen collection procedures and then either battery or
 * isolate organizers, which in turn hold observations. Once a section's entries are built, they
 * are passed with the section's text element to the CdaL2Creator named by strL2TemplateFilename
 * for the level-2 step. The participant helpers set the type code on the caller's MedicalPerson
 * and Device objects, so those objects are changed by building.
 */
package com.lanbelor.cda.lab.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.Addr;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Specimen;
import com.lanbelor.cda.lab.data.LaboratoryReport;
import com.lanbelor.cda.lab.data.LaboratoryReportItem;
import com.lanbelor.cda.lab.data.LaboratorySpeciality;
import com.lanbelor.cda.level2.CdaL2Creator;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.xml.creation.XmlCreator;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Laboratory Body
 */
public class LabBody extends CdaBody {
	/**
	 * Specialities rendered in list order, one section each. The template constructor adds exactly
	 * one; the byte-array constructor adds none, so with that constructor createStructuredBody
	 * produces a structuredBody element with no sections.
	 */
	private ArrayList<LaboratorySpeciality> objSpecialityList = new ArrayList<LaboratorySpeciality>();

	/**
	 * Constructor of the class for building from a sample xml
	 * 
	 * @param byteFile
	 * @param strMediaType
	 * @throws Exception
	 */
	public LabBody(byte[] byteFile, String strMediaType) throws Exception {
		// Delegates the whole build from the given bytes and media type to CdaBody;
		// objSpecialityList is left empty here.
		super(byteFile, strMediaType);
	}

	/**
	 * Constructor of the class
	 * 
	 * @param objSpeciality
	 */
	public LabBody(String strL2TemplateFilename, String strLanguageCode, LaboratorySpeciality objSpeciality)
	{
		// The speciality is stored here and is only turned into XML when createStructuredBody
		// runs. strL2TemplateFilename and strLanguageCode, used later for the level-2 creator and
		// for status-code mapping, are inherited fields.
		super(strL2TemplateFilename, strLanguageCode, "DOCBODY", "EVN");

		objSpecialityList.add(objSpeciality);
	}

	/**
	 * Appends component/structuredBody under the given document element, sets classCode and
	 * moodCode from the inherited strClassCode and strMoodCode, and returns the structuredBody
	 * element rather than the outer component.
	 */
	@Override
	protected Element createStructuredBody(Element elemOwnerDocument) throws Exception
	{
		Element elemComponent = XmlCreator.appendElementNS(elemOwnerDocument, this.NS_Cda, "component");
		Element elemStructuredBody = XmlCreator.appendElementNS(elemComponent, this.NS_Cda, "structuredBody");
		XmlCreator.addAttribute(elemStructuredBody, "classCode", strClassCode);
		XmlCreator.addAttribute(elemStructuredBody, "moodCode", strMoodCode);

		// Sections appear in the same order as objSpecialityList; an empty list yields a
		// structuredBody with no section children.
		for(LaboratorySpeciality objSpeciality : objSpecialityList)
		{
			createLaboratorySpecialitySection(elemStructuredBody, objSpeciality);
		}

		return elemStructuredBody;
	}

	/**
	 * Creates one COMP/DOCSECT section coded with the speciality's concept descriptor, using that
	 * code's display as the title. It fills the narrative text with an optional general comment,
	 * appends one entry per report item, and then runs the level-2 step over all entries together.
	 */
	private void createLaboratorySpecialitySection(Element elemStructuredBody, LaboratorySpeciality objSpeciality) throws
				Exception 
	{
		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3.2.1"));
		// getCode() is dereferenced twice here, so the speciality must have a code; its display
		// becomes the section title.
		Element elemSection = createComponentSection(elemStructuredBody,
																	"COMP", "DOCSECT", objTemplateIdList,
																	objSpeciality.getCode(),
																	objSpeciality.getCode().getDisplay());

		Element elemText = appendElementNS(elemSection, this.NS_Cda, "text");
		// The comment goes into a content element with a fresh random UUID as its ID. The ID
		// therefore differs every time the body is built, even for identical input.
		if(objSpeciality.getGeneralComment() != null)
		{
			Element elemContent = appendElementOnlyWithAttribute(elemText, "content", "ID", UUID.randomUUID().toString());
			elemContent.setTextContent(objSpeciality.getGeneralComment());
		}

		// Entries are gathered here so that the single createLevel2 call below sees the section's
		// entries together, in report-item order.
		ArrayList<Node> objEntryList = new ArrayList<Node>();
		for(LaboratoryReportItem objLabReportItem : objSpeciality.getEntryList())
		{
			Element elemEntry = createLaboratoryReportDataProcessingEntry(elemSection, objLabReportItem);
			objEntryList.add(elemEntry);
		}

		// The text element must already exist and every entry must already be appended before this
		// call, because both are handed to the level-2 creator as arguments.
		CdaL2Creator objCdaL2Creator = CdaL2Creator.getInstance(strL2TemplateFilename);
		objCdaL2Creator.createLevel2("lab", strLanguageCode, elemText, objEntryList);
	}

	/**
	 * Variant section builder for a LaboratoryReport nested inside a speciality section. Unlike
	 * the speciality builder, it calls createLevel2 once per report item, each time with a
	 * one-element entry list, so the level-2 step runs N times for N items against the same text
	 * element.
	 */
	private void createLaboratoryReportSection(Element elemSpecialitySection, LaboratoryReport objLabReport) throws Exception 
	{
		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3.2.2"));
		Element elemSection = createComponentSection(elemSpecialitySection, objTemplateIdList, objLabReport.getReportCode(),
				objLabReport.getReportCode().getDisplay());

		// This text element is created with appendElement rather than appendElementNS, as here in
		// the original code.
		Element elemText = (Element) appendElement(elemSection, "text");

		for(LaboratoryReportItem objLabData : objLabReport.getLaboratoryReportItemList())
		{
			Element elemEntry = createLaboratoryReportDataProcessingEntry(elemSection, objLabData);
			ArrayList<Node> objEntryList = new ArrayList<Node>();
			objEntryList.add(elemEntry);
			CdaL2Creator objCdaL2Creator = CdaL2Creator.getInstance(strL2TemplateFilename);
			objCdaL2Creator.createLevel2("lab", strLanguageCode, elemText, objEntryList);
		}
	}

	/**
	 * Forces the type code to "AUT" before delegating to the inherited createAuthor. The caller's
	 * MedicalPerson is changed in place, so the object still reads "AUT" after this method
	 * returns.
	 */
	public void createLaboratoryAuthor(Element elemParent, MedicalPerson objAuthor) throws Exception {
		if(objAuthor.getTypeCode() == null || !objAuthor.getTypeCode().equals("AUT")) {
			objAuthor.setTypeCode("AUT");
		}

		// strLanguageCode is passed through so createAuthor can work in the document's language.
		createAuthor(elemParent, objAuthor, strLanguageCode);
	}

	/**
	 * Writes the person as a participant with type code "AUTHEN". It also adds the verifier
	 * template id to the person's own template-id list when that id is missing, creating the list
	 * first if it is null. The containsTemplateId check stops repeated builds from adding the same
	 * id twice.
	 */
	private void createLaboratoryResultVerifier(Element elemParent, MedicalPerson objParticipant) throws Exception {
		if(objParticipant.getTypeCode() == null || !objParticipant.getTypeCode().equals("AUTHEN")) {
			objParticipant.setTypeCode("AUTHEN");
		}

		Identifier objTemplateId = new Identifier("1.3.6.1.4.1.19376.1.3.3.1.5");
		if(!objParticipant.containsTemplateId(objTemplateId)) {
			if(objParticipant.getTemplateIdList() == null) {
				objParticipant.setTemplateIdList(new ArrayList<Identifier>());
			}
			objParticipant.getTemplateIdList().add(objTemplateId);

		}

		createParticipant(elemParent, objParticipant);
	}

	/**
	 * Sets type code "RESP" in place and writes the person through the inherited
	 * createParticipant. No extra template id is added here.
	 */
	private void createLaboratoryResponsibleParticipant(Element elemParent, MedicalPerson objParticipant) throws Exception {
		if(objParticipant.getTypeCode() == null || !objParticipant.getTypeCode().equals("RESP")) {
			objParticipant.setTypeCode("RESP");
		}

		createParticipant(elemParent, objParticipant);
	}

	/**
	 * Forces the device's type code to "DEV" in place before the inherited participant-device
	 * helper writes it.
	 */
	private void createLaboratoryDevice(Element elemParent, Device objDevice) throws Exception {
		if(objDevice.getTypeCode() == null || !objDevice.getTypeCode().equals("DEV")) {
			objDevice.setTypeCode("DEV");
		}

		createParticipatingDevice(elemParent, objDevice);
	}

	/**
	 * Sets type code "PRF" and adds the performer template id when it is missing. Unlike the
	 * verifier path, the template-id list is used as returned, with no null check, so a performer
	 * must already have a list.
	 */
	private void createLaboratoryPerformer(Element elemParent, MedicalPerson objPerformer) throws Exception {
		if(objPerformer.getTypeCode() == null || !objPerformer.getTypeCode().equals("PRF")) {
			objPerformer.setTypeCode("PRF");
		}

		Identifier objTemplateId = new Identifier("1.3.6.1.4.1.19376.1.3.3.1.7");
		if(!objPerformer.containsTemplateId(objTemplateId)) {
			objPerformer.getTemplateIdList().add(objTemplateId);
		}

		createPerformer(elemParent, objPerformer);
	}

	/**
	 * Builds one DRIV entry holding an ACT/EVN act for a report item. Under the act come one COMP
	 * entryRelationship per specimen, in list order, and then one per observation organizer. It
	 * returns the entry element, which callers collect for the level-2 step.
	 */
	public Element createLaboratoryReportDataProcessingEntry(Element elemSection,
			LaboratoryReportItem objLaboratoryReportItem) throws Exception {
		Element elemEntry = appendElementNS(elemSection, NS_Cda, "entry");
		addAttribute(elemEntry, "typeCode", "DRIV");
		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1"));
		createTemplateIds(elemEntry, objTemplateIdList);

		Element elemAct = (Element) XmlCreator.appendElementNS(elemEntry, NS_Cda, "act");
		addAttribute(elemAct, "classCode", "ACT");
		addAttribute(elemAct, "moodCode", "EVN");

		// If the item has no report code, EnumNullFlavor.NoInformation is passed to the helper as
		// the null flavor for the code element.
		createConceptDescriptor(elemAct, "code", objLaboratoryReportItem.getReportItemCode(), EnumNullFlavor.NoInformation);
		// The item's status is mapped through CdaUtilities for the document language, and
		// EnumStatusCode.Completed is supplied as the fallback value for statusCode/@code.
		appendElementAttribute(elemAct, "statusCode", "code", CdaUtilities.getCDALaboratoryReportItemStatusCode(
				objLaboratoryReportItem.getStatusCode(), strLanguageCode), EnumStatusCode.Completed.toString());

		// Specimen collections always come before the organizers in the act, because this loop
		// finishes before the organizer loop starts.
		for (Specimen objSpecimen : objLaboratoryReportItem.getSpecimenList()) 
		{
			Element elemEntryRelationship = (Element)appendElementNS(elemAct, NS_Cda, "entryRelationship");
			addAttribute(elemEntryRelationship, "typeCode", "COMP");
			createSpecimenCollection(elemEntryRelationship, objSpecimen);
		}

		// The isolate flag decides the organizer shape: false gives a BATTERY organizer and true
		// gives a CLUSTER isolate organizer. Both are wrapped in the same COMP entryRelationship.
		for (ObservationOrganizer objObservation : objLaboratoryReportItem.getObservationOrganizerList()) 
		{
			if (!objObservation.isIsolate()) 
			{
				Element elemEntryRelationship = (Element)appendElementNS(elemAct, NS_Cda, "entryRelationship");
				addAttribute(elemEntryRelationship, "typeCode", "COMP");
				createLaboratoryBatteryOrganizer(elemEntryRelationship, objObservation);
			}
			else 
			{
				Element elemEntryRelationship = (Element)appendElementNS(elemAct, NS_Cda, "entryRelationship");
				addAttribute(elemEntryRelationship, "typeCode", "COMP");
				createLaboratoryIsolateOrganizer(elemEntryRelationship, objObservation);
			}
		}

		return elemEntry;
	}

	/**
	 * Writes a BATTERY/EVN organizer with template id, first order id, type code, status and
	 * effective time. It then adds author, responsible and verifier participants, producer
	 * devices, one COMP component per observation, and an optional annotation comment.
	 */
	private void createLaboratoryBatteryOrganizer(Element elemParent, ObservationOrganizer objObservationOrganizer) throws Exception {
		Element elemOrganizer = XmlCreator.appendElementNS(elemParent, NS_Cda, "organizer");
		addAttribute(elemOrganizer, "classCode", "BATTERY");
		addAttribute(elemOrganizer, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.4"));
		createTemplateIds(elemOrganizer, objTemplateIdList);
		createIdentifier(elemOrganizer, "id", objObservationOrganizer.getFirstOrderId(), EnumNullFlavor.NoInformation);
		createConceptDescriptor(elemOrganizer, "code", objObservationOrganizer.getType(), EnumNullFlavor.NoInformation);

		Element elemStatusCode = (Element)appendElementNS(elemOrganizer, NS_Cda, "statusCode");
		// getStatusCode() is dereferenced directly, so a battery organizer must carry a status
		// code; its toString() is written as the code.
		addAttribute(elemStatusCode, "code", objObservationOrganizer.getStatusCode().toString());

		// The effective time is formatted as yyyyMMddHHmmssZ, which is fourteen digits followed by
		// a zone offset such as +0100. NoInformation is handed over as the null flavor for the
		// required element.
		appendRequiredElement(elemOrganizer, "effectiveTime", "value",
				DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"), EnumNullFlavor.NoInformation);

		// The same author list is walked three times, and each pass overwrites every person's type
		// code. After the loops, each author object holds "AUTHEN" and the verifier template id.
		// The authors, RESP participants and verifiers all appear in the XML, in that order.
		if (objObservationOrganizer.getAuthorList() != null && objObservationOrganizer.getAuthorList().size() > 0) {
			for(MedicalPerson objAuthor : objObservationOrganizer.getAuthorList())
			{
				createLaboratoryAuthor(elemOrganizer, objAuthor);
			}

			for(MedicalPerson objResponsibleParticipant : objObservationOrganizer.getAuthorList())
			{
				createLaboratoryResponsibleParticipant(elemOrganizer, objResponsibleParticipant);
			}

			for(MedicalPerson objResultsVerifier : objObservationOrganizer.getAuthorList())
			{
				createLaboratoryResultVerifier(elemOrganizer, objResultsVerifier);
			}
			
		}

		// A null device list is skipped, and so is an empty one, since the loop body never runs.
		if(objObservationOrganizer.getProducerDeviceList() != null)
		{
			for(Device objDevice : objObservationOrganizer.getProducerDeviceList()) {
				createLaboratoryDevice(elemOrganizer, objDevice);
			}
		}

		// Observations are cast to Observation and written in index order, each inside its own
		// COMP component.
		if (objObservationOrganizer.getObservationList() != null && objObservationOrganizer.getObservationList().size() > 0) {
			for (int i = 0; i < objObservationOrganizer.getObservationList().size(); i++) {
				Element elemComponent = (Element) appendElementNS(elemOrganizer, NS_Cda, "component");
				addAttribute(elemComponent, "typeCode", "COMP");
				createLaboratoryObservation(elemComponent, (Observation) objObservationOrganizer.getObservationList().get(i));
			}
		}

		// The comment uses the organizer's effective time and receives the same author list. By
		// this point every author's type code has already been set to "AUTHEN" by the verifier
		// loop.
		if (objObservationOrganizer.getComment() != null) {
			createAnnotationComment(elemOrganizer, "component", "COMP", 
					DateTimeUtilities.getDate(objObservationOrganizer.getEffectiveTime(), "yyyyMMddHHmmssZ"), 
					objObservationOrganizer.getComment(), 
					objObservationOrganizer.getAuthorList(), strLanguageCode);
		}
	}

	/**
	 * Writes a CLUSTER/EVN isolate organizer. It has the same id, status, time, participant,
	 * device and observation handling as the battery organizer, but no code element. It also adds
	 * a microorganism specimen and, optionally, a nested battery organizer.
	 */
	private void createLaboratoryIsolateOrganizer(Element elemParent, ObservationOrganizer objObservation) throws Exception 
	{
		Element elemOrganizer = XmlCreator.appendElementNS(elemParent, NS_Cda, "organizer");
		addAttribute(elemOrganizer, "classCode", "CLUSTER");
		addAttribute(elemOrganizer, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.5"));
		createTemplateIds(elemOrganizer, objTemplateIdList);

		createIdentifier(elemOrganizer, "id", objObservation.getFirstOrderId(), EnumNullFlavor.NoInformation);

		Element elemStatusCode = (Element)appendElementNS(elemOrganizer, NS_Cda, "statusCode");
		addAttribute(elemStatusCode, "code", objObservation.getStatusCode().toString());

		appendRequiredElement(elemOrganizer, "effectiveTime", "value",
				DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"), EnumNullFlavor.NoInformation);

		// The specimen is dereferenced inside createIsolateSpecimen without a check, so an isolate
		// organizer must carry a specimen.
		createIsolateSpecimen(elemOrganizer, objObservation.getSpecimen());

		if (objObservation.getAuthorList() != null && objObservation.getAuthorList().size() > 0) {
			for(MedicalPerson objAuthor : objObservation.getAuthorList())
			{
				createLaboratoryAuthor(elemOrganizer, objAuthor);
			}

			for(MedicalPerson objResponsibleParticipant : objObservation.getAuthorList())
			{
				createLaboratoryResponsibleParticipant(elemOrganizer, objResponsibleParticipant);
			}

			for(MedicalPerson objResultsVerifier : objObservation.getAuthorList())
			{
				createLaboratoryResultVerifier(elemOrganizer, objResultsVerifier);
			}
		}

		if(objObservation.getProducerDeviceList() != null)
		{
			for(Device objDevice : objObservation.getProducerDeviceList()) {
				createLaboratoryDevice(elemOrganizer, objDevice);
			}
		}

		if (objObservation.getObservationList() != null && objObservation.getObservationList().size() > 0) {
			for (int i = 0; i < objObservation.getObservationList().size(); i++) {
				// Components here use the appendElement overload, which sets typeCode in the same
				// call, instead of appendElementNS followed by addAttribute as in the battery
				// path.
				Element elemComponent = (Element)appendElement(elemOrganizer, "component", "typeCode", "COMP");
				createLaboratoryObservation(elemComponent, (Observation) objObservation.getObservationList().get(i));
			}
		}

		// The nested organizer is always written as a battery, so nesting goes one level deep from
		// this method. A battery organizer never calls back into the isolate builder.
		if(objObservation.getIsolateObservationOrganizer() != null)
		{
			Element elemComponent = (Element)appendElement(elemOrganizer, "component", "typeCode", "COMP");
			createLaboratoryBatteryOrganizer(elemComponent, objObservation.getIsolateObservationOrganizer());
		}
	}

	/**
	 * Writes one OBS/EVN observation with template id, id, type code, mapped status and effective
	 * time. Values, interpretations and an optional method code follow, then performers, an
	 * optional comment, and an optional parent observation written recursively. A precondition and
	 * the reference range come last. The observation element is returned.
	 */
	private Element createLaboratoryObservation(Element elemParent, Observation objObservation) throws Exception 
	{
		Element elemObservation = XmlCreator.appendElementNS(elemParent, NS_Cda, "observation");
		addAttribute(elemObservation, "classCode", "OBS");
		addAttribute(elemObservation, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.6"));
		createTemplateIds(elemObservation, objTemplateIdList);

		createIdentifier(elemObservation, "id", objObservation.getId(), EnumNullFlavor.NoInformation);

		createConceptDescriptor(elemObservation, "code", objObservation.getObservationType(), EnumNullFlavor.NoInformation);

		Element elemStatusCode = (Element)appendElementNS(elemObservation, NS_Cda, "statusCode");
		// The status is mapped through CdaUtilities with the document language, just as the
		// report-item status is mapped in the entry builder.
		addAttribute(elemStatusCode, "code",
				CdaUtilities.getCDAObservationStatusCode(objObservation.getStatusCode(), strLanguageCode));

		appendRequiredElement(elemObservation, "effectiveTime", "value",
				DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"), EnumNullFlavor.NoInformation);

		// getObservationValueList() is dereferenced without a null check, so an observation needs
		// a value list, though that list may be empty.
		for (int i = 0; i < objObservation.getObservationValueList().size(); i++)
		{
			createValue(elemObservation, (Value) objObservation.getObservationValueList().get(i));
		}

		if (objObservation.getInterpretationCodeList() != null
				&& objObservation.getInterpretationCodeList().size() > 0) 
		{
			for (int i = 0; i < objObservation.getInterpretationCodeList().size(); i++) 
			{
				createConceptDescriptor(elemObservation, "interpretationCode", (ConceptDescriptor) objObservation
						.getInterpretationCodeList().get(i), EnumNullFlavor.NoInformation);
			}
		}

		if (objObservation.getMethodCode() != null) 
		{
			createConceptDescriptor(elemObservation, "methodCode", objObservation.getMethodCode(), EnumNullFlavor.NoInformation);
		}

		if(objObservation.getPerformerList() != null)
		{
			for(MedicalPerson objPerformer : objObservation.getPerformerList())
			{
				createLaboratoryPerformer(elemObservation, objPerformer);
			}
		}

		// Observation comments go under an entryRelationship and receive null as the author list,
		// unlike organizer comments, which receive the organizer's authors.
		if (objObservation.getComment() != null) 
		{
			createAnnotationComment(elemObservation, "entryRelationship", "COMP", 
					DateTimeUtilities.getDate(objObservation.getEffectiveTime(), "yyyyMMddHHmmssZ"), 
					objObservation.getComment(), null, strLanguageCode);
		}

		// The parent observation is written inside a REFR entryRelationship by calling this same
		// method. A chain of parents therefore nests one level deeper for each link, and the chain
		// must end with a null parent for the recursion to stop.
		if(objObservation.getParentObservation() != null)
		{
			Element elemEntryRelationship = (Element)appendElement(elemObservation, "entryRelationship", "typeCode", "REFR");
			// Only positive sequence numbers are written. For example, 2 produces sequenceNumber
			// value "2", while 0 or a negative number produces no sequenceNumber element at all.
			if (objObservation.getSequenceNumber() > 0)
			{
				XmlCreator.appendElement(elemEntryRelationship,"sequenceNumber", "value",""+objObservation.getSequenceNumber());
			}

			createLaboratoryObservation(elemEntryRelationship, objObservation.getParentObservation());
		}

		if(objObservation.getPrecondition() != null)
		{
			createPrecondition(elemObservation, objObservation.getPrecondition());
		}

		// This runs unconditionally, so whatever createReferenceRange does with a null range
		// decides the output in that case.
		createReferenceRange(elemObservation, objObservation.getReferencedRange());

		return elemObservation;
	}
	
	/**
	 * Writes a PROC/EVN procedure coded with the fixed LOINC "Specimen Collection" concept. It
	 * adds the collection time, target site, an optional collector as performer, the specimen
	 * participant and, when a received time exists, a specimen-received act.
	 */
	private void createSpecimenCollection(Element elemParent, Specimen objSpecimen) throws Exception 
	{
		Element elemProcedure = XmlCreator.appendElementNS(elemParent, NS_Cda, "procedure");
		addAttribute(elemProcedure, "classCode", "PROC");
		addAttribute(elemProcedure, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.2"));
		createTemplateIds(elemProcedure, objTemplateIdList);

		ConceptDescriptor objCode = new ConceptDescriptor("33882-2", "Specimen Collection", "2.16.840.1.113883.6.1", "LOINC");
		createConceptDescriptor(elemProcedure, "code", objCode);
		// Collection time is written with plain appendElementNS, so no null flavor is passed here,
		// unlike the other effective times in this body.
		appendElementNS(elemProcedure, this.NS_Cda, "effectiveTime", "value",
				DateTimeUtilities.getDate(objSpecimen.getCollectionDateTime(), "yyyyMMddHHmmssZ"));

		createConceptDescriptor(elemProcedure, "targetSiteCode", objSpecimen.getSourceSite(), EnumNullFlavor.NoInformation);

		// A collector goes through createLaboratoryPerformer, so it is written with type code
		// PRD's sibling "PRF" and gets the performer template id added to its own list.
		if(objSpecimen.getSpecimenCollector() != null) {
			createLaboratoryPerformer(elemProcedure, objSpecimen.getSpecimenCollector());
		}

		createSpecimenCollectionParticipant(elemProcedure, objSpecimen);

		// The received act is added only when the received time is neither null nor an empty
		// string. Either of those cases skips the act entirely.
		if(objSpecimen.getReceivedDateTime() != null && !objSpecimen.getReceivedDateTime().equals(""))
		{
			createSpecimenReceived(elemProcedure, objSpecimen);
		}
	}

	/**
	 * Wraps the specimen as participant PRD → participantRole SPEC, carrying the specimen id, →
	 * playingEntity, carrying the specimen type code.
	 */
	private void createSpecimenCollectionParticipant(Element elemParent, Specimen objSpecimen) throws Exception 
	{
		Element elemSpecimen = (Element)appendElementNS(elemParent, NS_Cda, "participant");
		addAttribute(elemSpecimen, "typeCode", "PRD");
		Element elemSpecimenRole = (Element)appendElementNS(elemSpecimen, NS_Cda, "participantRole");
		addAttribute(elemSpecimenRole, "classCode", "SPEC");
		createIdentifier(elemSpecimenRole, "id", objSpecimen.getId(), EnumNullFlavor.NoInformation);
		Element elemSpecimenPlayingEntity = (Element)appendElementNS(elemSpecimenRole, NS_Cda, "playingEntity");
		createConceptDescriptor(elemSpecimenPlayingEntity, "code", objSpecimen.getType(), EnumNullFlavor.NoInformation);
	}

	/**
	 * Adds a COMP entryRelationship with an ACT/EVN act coded with the fixed SPRECEIVE IHEActCode
	 * concept; its effective time is the specimen's received time in yyyyMMddHHmmssZ format.
	 */
	private void createSpecimenReceived(Element elemParent, Specimen objSpecimen) throws Exception 
	{
		Element elemEntryRelationship = (Element)appendElementNS(elemParent, NS_Cda, "entryRelationship");
		addAttribute(elemEntryRelationship, "typeCode", "COMP");

		Element elemActSpecimen = XmlCreator.appendElementNS(elemEntryRelationship, NS_Cda, "act");
		addAttribute(elemActSpecimen, "classCode", "ACT");
		addAttribute(elemActSpecimen, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.3"));
		createTemplateIds(elemActSpecimen, objTemplateIdList);

		ConceptDescriptor objCode = new ConceptDescriptor("SPRECEIVE", "Specimen Receive","1.3.6.1.4.1.19376.1.5.3.2", "IHEActCode");
		createConceptDescriptor(elemActSpecimen, "code", objCode);

		appendRequiredElement(elemActSpecimen, "effectiveTime", "value",
				DateTimeUtilities.getDate(objSpecimen.getReceivedDateTime(), "yyyyMMddHHmmssZ"), EnumNullFlavor.NoInformation);
	}

	/**
	 * Writes specimen SPC → specimenRole SPEC → specimenPlayingEntity with classCode MIC and the
	 * specimen type as its code. The id is written without a null-flavor fallback, unlike the
	 * other specimen id paths.
	 */
	private void createIsolateSpecimen(Element elemParent, Specimen objSpecimen) throws Exception
	{
		Element elemSpecimen = (Element)appendElementNS(elemParent, NS_Cda, "specimen");
		addAttribute(elemSpecimen, "typeCode", "SPC");
		Element elemSpecimenRole = (Element)appendElementNS(elemSpecimen, NS_Cda, "specimenRole");
		addAttribute(elemSpecimenRole, "classCode", "SPEC");
		createIdentifier(elemSpecimenRole, "id", objSpecimen.getId());
		Element elemSpecimenPlayingEntity = (Element)appendElementNS(elemSpecimenRole, NS_Cda, "specimenPlayingEntity");
		addAttribute(elemSpecimenPlayingEntity, "classCode", "MIC");
		createConceptDescriptor(elemSpecimenPlayingEntity, "code", objSpecimen.getType(), EnumNullFlavor.NoInformation);
	}

	/**
	 * Builds a CLUSTER/EVN organizer whose statusCode and three child observations all share
	 * strStatusCode. The children are written in a fixed order: notifiable condition, case
	 * identification, outbreak identification. Each child takes its id, effective time and value
	 * from the same specimen.
	 */
	private void createNotificationOrganizer(Element elemParent, String strStatusCode, Specimen objSpecimen) throws Exception
	{
		Element elemOrganizer = XmlCreator.appendElementNS(elemParent, this.NS_Cda, "organizer");
		addAttribute(elemOrganizer, "classCode", "CLUSTER");
		addAttribute(elemOrganizer, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.1"));
		createTemplateIds(elemOrganizer, objTemplateIdList);

		Element elemStatusCode = (Element)appendElementNS(elemOrganizer, this.NS_Cda, "statusCode");
		addAttribute(elemStatusCode, "code", strStatusCode);

		// These components come from the plain appendElement overload, while the organizer and its
		// children use appendElementNS with NS_Cda.
		Element elemComponent = (Element)XmlCreator.appendElement(elemOrganizer, "component");
		createNotifiableCondition(elemComponent, strStatusCode, objSpecimen);

		elemComponent = (Element)XmlCreator.appendElement(elemOrganizer, "component");
		createCaseIdentification(elemComponent, strStatusCode, objSpecimen);

		elemComponent = (Element)XmlCreator.appendElement(elemOrganizer, "component");
		createOutbreakIdentification(elemComponent, strStatusCode, objSpecimen);
	}

	/**
	 * Writes a COND/EVN observation coded with the fixed SNOMED-CT "Notification of Disease"
	 * concept. The code carries a qualifier whose name is "Source of Specimen" and whose value is
	 * the specimen type.
	 */
	private void createNotifiableCondition(Element elemComponent, String strStatusCode, Specimen objSpecimen) throws Exception
	{
		Element elemObservation = XmlCreator.appendElementNS(elemComponent, this.NS_Cda, "observation");
		addAttribute(elemObservation, "classCode", "COND");
		addAttribute(elemObservation, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.1.1"));
		createTemplateIds(elemObservation, objTemplateIdList);

		createIdentifier(elemObservation, "id", objSpecimen.getId(), EnumNullFlavor.NoInformation);

		ConceptDescriptor objCode = new ConceptDescriptor("170516003", "Notification of Disease", "2.16.840.1.113883.6.96", "SNOMED-CT");
		Element elemCode = createConceptDescriptor(elemObservation, "code", objCode);
		Element elemQualifier = XmlCreator.appendElementNS(elemCode, this.NS_Cda, "qualifier");
		ConceptDescriptor objName = new ConceptDescriptor("246087005", "Source of Specimen", "2.16.840.1.113883.6.96", "SNOMED-CT");
		createConceptDescriptor(elemQualifier, "name", objName);
		createConceptDescriptor(elemQualifier, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);

		Element elemStatusCode = (Element)appendElementNS(elemObservation, this.NS_Cda, "statusCode");
		addAttribute(elemStatusCode, "code", strStatusCode);

		appendRequiredElement(elemObservation, "effectiveTime", "value",
				DateTimeUtilities.getDate(objSpecimen.getReceivedDateTime(), "yyyyMMddHHmmssZ"),
				EnumNullFlavor.NoInformation);
		// The specimen type is written a second time as the observation value, and xsi:type="CE"
		// is added to that element after the helper has created it.
		Element elemValue = createConceptDescriptor(elemObservation, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);
		XmlCreator.addAttribute(elemValue, "xsi:type", "CE");
	}

	/**
	 * Same layout as the notifiable condition, but with classCode CASE, its own template id and
	 * the fixed "Case Started" code, and without a qualifier.
	 */
	private void createCaseIdentification(Element elemComponent, String strStatusCode, Specimen objSpecimen) throws Exception
	{
		Element elemObservation = XmlCreator.appendElementNS(elemComponent, this.NS_Cda, "observation");
		addAttribute(elemObservation, "classCode", "CASE");
		addAttribute(elemObservation, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.1.2"));
		createTemplateIds(elemObservation, objTemplateIdList);

		createIdentifier(elemObservation, "id", objSpecimen.getId(), EnumNullFlavor.NoInformation);

		ConceptDescriptor objCode = new ConceptDescriptor("416341003", "Case Started", "2.16.840.1.113883.6.96", "SNOMED-CT");
		createConceptDescriptor(elemObservation, "code", objCode);
		Element elemStatusCode = (Element)appendElementNS(elemObservation, this.NS_Cda, "statusCode");
		addAttribute(elemStatusCode, "code", strStatusCode);

		appendRequiredElement(elemObservation, "effectiveTime", "value",
				DateTimeUtilities.getDate(objSpecimen.getReceivedDateTime(), "yyyyMMddHHmmssZ"),
				EnumNullFlavor.NoInformation);
		Element elemValue = createConceptDescriptor(elemObservation, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);
		XmlCreator.addAttribute(elemValue, "xsi:type", "CE");
	}

	/**
	 * Same layout as case identification, but with classCode OUTB, its own template id and the
	 * fixed "Outbreak" code.
	 */
	private void createOutbreakIdentification(Element elemComponent, String strStatusCode, Specimen objSpecimen) throws Exception
	{
		Element elemObservation = XmlCreator.appendElementNS(elemComponent, this.NS_Cda, "observation");
		addAttribute(elemObservation, "classCode", "OUTB");
		addAttribute(elemObservation, "moodCode", "EVN");

		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.1.1.3"));
		createTemplateIds(elemObservation, objTemplateIdList);

		createIdentifier(elemObservation, "id", objSpecimen.getId(), EnumNullFlavor.NoInformation);

		ConceptDescriptor objCode = new ConceptDescriptor("416534008", "Outbreak", "2.16.840.1.113883.6.96", "SNOMED-CT");
		createConceptDescriptor(elemObservation, "code", objCode);
		Element elemStatusCode = (Element)appendElementNS(elemObservation, this.NS_Cda, "statusCode");
		addAttribute(elemStatusCode, "code", strStatusCode);

		appendRequiredElement(elemObservation, "effectiveTime", "value",
				DateTimeUtilities.getDate(objSpecimen.getReceivedDateTime(), "yyyyMMddHHmmssZ"),
				EnumNullFlavor.NoInformation);
		Element elemValue = createConceptDescriptor(elemObservation, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);
		XmlCreator.addAttribute(elemValue, "xsi:type", "CE");
	}

	/**
	 * Adds a subject with typeCode SUBJ and its template id, then a relatedSubject coded with the
	 * specimen type. A qualifier names "Substance" and takes the specimen type as its value, and
	 * the address comes last.
	 */
	private void createHumanPatientWithNonHumanSubject(Element elemParent, Specimen objSpecimen, Addr objAddr) throws Exception
	{
		Element elemSubject = (Element)appendElementNS(elemParent, NS_Cda, "subject", "typeCode", "SUBJ");
		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.3.1"));
		createTemplateIds(elemSubject, objTemplateIdList);

		Element elemRelatedSubject = (Element)appendElementNS(elemSubject, NS_Cda, "relatedSubject");
		Element elemCode = createConceptDescriptor(elemRelatedSubject, "code", objSpecimen.getType(),
				EnumNullFlavor.NoInformation);
		Element elemQualifier = XmlCreator.appendElementNS(elemCode, NS_Cda, "qualifier");
		ConceptDescriptor objName = new ConceptDescriptor("105590001", "Substance", "2.16.840.1.113883.6.96", "SNOMED-CT");
		createConceptDescriptor(elemQualifier, "name", objName, EnumNullFlavor.NoInformation);
		createConceptDescriptor(elemQualifier, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);

		createAddr(elemRelatedSubject, objAddr);
	}

	/**
	 * Same structure as the human-patient variant, except that the subject has no typeCode
	 * attribute, uses a different template id, and passes no null flavor for the qualifier name.
	 */
	private void createNonHumanSubject(Element elemParent, Specimen objSpecimen, Addr objAddr) throws Exception
	{
		Element elemSubject = (Element)appendElementNS(elemParent, NS_Cda, "subject");
		ArrayList<Identifier> objTemplateIdList = new ArrayList<Identifier>();
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.3.3.1.2.1"));
		createTemplateIds(elemSubject, objTemplateIdList);

		Element elemRelatedSubject = (Element)appendElementNS(elemSubject, NS_Cda, "relatedSubject");
		Element elemCode = createConceptDescriptor(elemRelatedSubject, "code", objSpecimen.getType(),
				EnumNullFlavor.NoInformation);
		Element elemQualifier = XmlCreator.appendElementNS(elemCode, this.NS_Cda, "qualifier");
		ConceptDescriptor objName = new ConceptDescriptor("105590001", "Substance", "2.16.840.1.113883.6.96", "SNOMED-CT");
		createConceptDescriptor(elemQualifier, "name", objName);
		createConceptDescriptor(elemQualifier, "value", objSpecimen.getType(), EnumNullFlavor.NoInformation);

		createAddr(elemRelatedSubject, objAddr);
	}
}
