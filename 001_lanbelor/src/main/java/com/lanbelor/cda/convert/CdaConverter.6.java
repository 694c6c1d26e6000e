package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.CodedResult;
import com.lanbelor.cda.base.data.entry.EncounterDisposition;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Pregnancy;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.base.data.section.AssessmentsSection;
import com.lanbelor.cda.base.data.section.CodedAdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.CodedFamilyMedicalHistorySection;
import com.lanbelor.cda.base.data.section.CodedResultsSection;
import com.lanbelor.cda.base.data.section.CodedVitalSignsSection;
import com.lanbelor.cda.base.data.section.EDDispositionSection;
import com.lanbelor.cda.base.data.section.PregnancyHistorySection;
import com.lanbelor.cda.base.data.section.TransportModeSection;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.procedures.ProceduresInterventionsSection;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.xml.inspection.XmlInspector;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Maps sections of a CDA clinical document, found by template id, into section objects. Each
 * section that is found is added to objSectionList together with its mapped entries.
 */
public class CdaConverter {
	
	/**
	 * The HL7 v3 namespace that CDA documents use. Every child lookup below is restricted to it,
	 * so elements in any other namespace are not found.
	 */
	private static String NS_Cda = "urn:hl7-org:v3";
	
	private ArrayList<MedicalPerson> objAuthorList; 
	/**
	 * Sections are appended in the order the map methods run. A section that is absent from the
	 * document adds nothing.
	 */
	private ArrayList<Section> objSectionList;


	// Error handling
	private Logger sysLog = Logger.getLogger(getClass().toString());

	
	/**
	 * The path selects the section whose templateId has this root; the trailing "/.." steps from
	 * the templateId back up to its section. mapEntrySection returns that section and fills
	 * objEntryList with its entries. A null return means the section is absent, and nothing is
	 * added.
	 */
	private void mapCodedAdvanceDirectivesSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.35']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedAdvanceDirectivesSection objSection = new CodedAdvanceDirectivesSection();
			// The section is added before its entries are mapped. It is kept even when no entry
			// maps, so an empty section still appears in objSectionList.
			objSectionList.add( objSection );
			for(Element elemEntry : objEntryList){
				Observation objEntry = mapCodedAdvanceDirectivesEntry(elemSection, elemEntry);
				// Entries that map to null are left out, so the entry list may be shorter than
				// objEntryList.
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapProceduresInterventionsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.11']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			ProceduresInterventionsSection objSection = new ProceduresInterventionsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				Procedure objEntry = mapProcedureEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapCodedVitalSignsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.2']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedVitalSignsSection objSection = new CodedVitalSignsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				ObservationOrganizer objEntry = mapCodedVitalSignsEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapCodedFamilyMedicalHistorySection() throws Exception {
		// Unlike the other section paths, this one matches the first component by an xmlns
		// attribute equal to the CDA namespace.
		String strSPath = "ClinicalDocument/component[@xmlns='" + NS_Cda + "']/structuredBody/component/section/templateId[@root='" + "1.3.6.1.4.1.19376.1.5.3.1.3.15" + "']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedFamilyMedicalHistorySection objSection = new CodedFamilyMedicalHistorySection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				ObservationOrganizer objEntry = mapCodedFamilyMedicalHistoryEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	private void mapAssessmentsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.4']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			AssessmentsSection objSection = new AssessmentsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				ObservationOrganizer objEntry = mapAssessmentsEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	/**
	 * Maps one organizer entry. Its id becomes the order id, and it collects the observations and
	 * authors found under it.
	 */
	private ObservationOrganizer mapAssessmentsEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", CdaConverter.NS_Cda);	
		
		Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		ArrayList<Identifier> objOrderIdList = null;
		// The order id list is left null, not empty, when the organizer has no id or the id has no
		// value.
		if(objId != null && objId.hasValue()){
			objOrderIdList = new ArrayList<Identifier>();
			objOrderIdList.add(objId);
		}
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemOrganizer, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemOrganizer, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		
		ArrayList<Observation> objObservationList = new ArrayList<Observation>();
		// Only component/observation children that carry this template id become observations.
		// Other components are skipped.
		ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13", true);
		for(Element elemObservation : objElemObservationList){
			objObservationList.add( mapObservation(elemObservation) );
		}
		
		// This is a new list for each organizer and is separate from the objAuthorList field. All
		// author elements found under the organizer are mapped.
		ArrayList<MedicalPerson> objAuthorList = new ArrayList<MedicalPerson>();
		ArrayList<Element> objElemAuthorList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemAuthorList, elemOrganizer, "author", CdaConverter.NS_Cda);
		for(Element elemAuthor : objElemAuthorList){
			MedicalPerson objPerson = new MedicalPerson();
			mapAssignedEntity(elemAuthor, "assignedAuthor", "assignedPerson", "representedOrganization", objPerson);
			objAuthorList.add(objPerson);
		}

		ObservationOrganizer objOrganizer = new ObservationOrganizer();
		objOrganizer.setOrderIdList(objOrderIdList);
		objOrganizer.setType(objTypeCode);
		objOrganizer.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objOrganizer.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		// The status is always set to Completed, whatever statusCode the document carries.
		objOrganizer.setStatusCode(EnumStatusCode.Completed);
		objOrganizer.setObservationList( objObservationList );
		objOrganizer.setAuthorList(objAuthorList);

		return objOrganizer;
	}

	/**
	 * Maps a generic observation: id, type code, start and end time, every value, every
	 * interpretation code, and the first method code.
	 */
	private Observation mapObservation(Element elemObservation) throws Exception {
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		// A point-in-time effectiveTime holds its date in its own value attribute, not in a low
		// child. In that case that value becomes the start and strDateTo stays as read from a high
		// child, if there is one.
		if(strDateFrom == null || strDateFrom.equals("")){
			strDateFrom = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
		}
		
		// The value list is empty, never null, when the observation has no value elements. The
		// interpretation code list below behaves the same way.
		ArrayList<Value> objValueList = new ArrayList<Value>();
		ArrayList<Element> objElemValueList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemValueList, elemObservation, "value", CdaConverter.NS_Cda);
		for(Element elemValue : objElemValueList){
			objValueList.add( mapValue(elemValue) );
		}

		ArrayList<ConceptDescriptor> objInterpretationCodeList = new ArrayList<ConceptDescriptor>();
		ArrayList<Element> objElemInterpretationCodeList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemInterpretationCodeList, elemObservation, "interpretationCode", CdaConverter.NS_Cda);
		for(Element elemInterpretationCode : objElemInterpretationCodeList){
			objInterpretationCodeList.add( CdaUtilities.createConceptDescriptor(elemInterpretationCode) );
		}

		
		Element elemMethodCode = XmlInspector.getSpecificElementByName(elemObservation, "methodCode", CdaConverter.NS_Cda);
		ConceptDescriptor objMethodCode = CdaUtilities.createConceptDescriptor(elemMethodCode);

		Observation objObservation = new Observation();
		objObservation.setId(objId);
		objObservation.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objObservation.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		objObservation.setObservationType(objTypeCode);
		objObservation.setObservationValueList(objValueList);
		objObservation.setInterpretationCodeList(objInterpretationCodeList);
		objObservation.setMethodCode(objMethodCode);
		// The status is set to Completed regardless of the source element.
		objObservation.setStatusCode(EnumStatusCode.Completed);

		return objObservation;
	}

	/**
	 * This mapping reads id, code, values and interpretation codes only. Effective time and method
	 * code are left unset.
	 */
	private Observation mapPainScoreObservationEntry(Element elemSection, Element elemObservation) throws Exception {
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objTypeCode = CdaUtilities.createConceptDescriptor(elemCode);

		ArrayList<Value> objValueList = new ArrayList<Value>();
		ArrayList<Element> objElemValueList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemValueList, elemObservation, "value", CdaConverter.NS_Cda);
		for(Element elemValue : objElemValueList){
			objValueList.add( mapValue(elemValue) );
		}

		ArrayList<ConceptDescriptor> objInterpretationCodeList = new ArrayList<ConceptDescriptor>();
		ArrayList<Element> objElemInterpretationCodeList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemInterpretationCodeList, elemObservation, "interpretationCode", CdaConverter.NS_Cda);
		for(Element elemInterpretationCode : objElemInterpretationCodeList){
			objInterpretationCodeList.add( CdaUtilities.createConceptDescriptor(elemInterpretationCode) );
		}

		Observation objObservation = new Observation();
		objObservation.setId(objId);
		objObservation.setObservationType(objTypeCode);
		objObservation.setObservationValueList(objValueList);
		objObservation.setInterpretationCodeList(objInterpretationCodeList);
		objObservation.setStatusCode(EnumStatusCode.Completed);

		return objObservation;
	}

	private void mapCodedResultsSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.3.28']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			CodedResultsSection objSection = new CodedResultsSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				CodedResult objEntry = mapCodedResultEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * The entry shapes are tried in order: procedure, then act, then observation. A procedure wins
	 * and returns at once. Any entry that yields null here is dropped by mapCodedResultsSection.
	 */
	private CodedResult mapCodedResultEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemProcedure = XmlInspector.getSpecificElementByName(elemEntry, "procedure", CdaConverter.NS_Cda);
		if(elemProcedure != null){
			// mapProcedureEntry gets the entry element, not the procedure element, as it does for
			// the procedures section.
			Procedure objProcedure = mapProcedureEntry(elemSection, elemEntry);
			return new CodedResult(objProcedure, null);
		}

		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", CdaConverter.NS_Cda);
		if(elemAct != null){
			sysLog.warn("mapCodedResultEntry: not implemented yet");
			// Not implemented yet 
		}

		Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", CdaConverter.NS_Cda);
		if(elemObservation != null){
			sysLog.warn("mapCodedResultEntry: not implemented yet");
			// Not implemented yet 
		}

		return null;
	}

	private void mapTransportModeSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.10.3.2']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			TransportModeSection objSection = new TransportModeSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				TransportMode objEntry = mapTransportModeEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}
	
	private void mapEDDispositionSection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.13.2.10']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			EDDispositionSection objSection = new EDDispositionSection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				EncounterDisposition objEntry = mapEncounterDispositionEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * Maps the act inside a disposition entry. Performer, participant and transport mode each stay
	 * null when their element is missing.
	 */
	private EncounterDisposition mapEncounterDispositionEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", CdaConverter.NS_Cda);	

		Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objDispositionCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemAct, "effectiveTime", CdaConverter.NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", CdaConverter.NS_Cda, "value");
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct, "text", CdaConverter.NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);

		MedicalPerson objPerformer = null;
		Element elemPerformer = XmlInspector.getSpecificElementByName(elemAct, "performer", CdaConverter.NS_Cda);
		// Only the first performer is mapped, with its person and organization read through
		// assignedEntity.
		if(elemPerformer != null){
			objPerformer = new MedicalPerson();
			mapAssignedEntity(elemPerformer, "assignedEntity", "assignedPerson", "representedOrganization", objPerformer);
		}
					
		MedicalPerson objReceivingParticipant = null;
		Element elemReceivingParticipant = XmlInspector.getSpecificElementByName(elemAct, "participant", CdaConverter.NS_Cda);
		if(elemReceivingParticipant != null){
			objReceivingParticipant = new MedicalPerson();
			// A receiving participant is read through participantRole/playingEntity and has no
			// organization element, unlike the performer. Only the first participant is used.
			mapAssignedEntity(elemReceivingParticipant, "participantRole", "playingEntity", null, objReceivingParticipant);
		}

		TransportMode objTransportMode = null;
		// Only an entryRelationship/act that carries this template id counts as a transport mode.
		// Any other nested acts are ignored.
		ArrayList<Element> objActList = getParentChild(elemAct, "entryRelationship", "act", "1.3.6.1.4.1.19376.1.5.3.1.1.10.4.1", true);
		// A transport mode is mapped only when exactly one match exists. With zero or several
		// matches it stays null.
		if( objActList.size() == 1){
			// The parent entryRelationship is passed instead of the act itself.
			// mapTransportModeEntry is then handed the same kind of wrapper element that the
			// section loop gives it for a top-level entry.
			Element elemEntryRelationship = (Element)objActList.get(0).getParentNode();
			objTransportMode = mapTransportModeEntry(elemSection, elemEntryRelationship);
		}

		EncounterDisposition objEDDisposition = new EncounterDisposition();
		objEDDisposition.setId(objId);
		objEDDisposition.setDispositionCode( objDispositionCode );
		objEDDisposition.setTransport( objTransportMode );
		objEDDisposition.setEffectiveTime( DateTimeUtilities.getDate(strDateFrom) );
		objEDDisposition.setEndTime( DateTimeUtilities.getDate(strDateTo) );
		objEDDisposition.setPerformer( objPerformer );
		objEDDisposition.setReceivingParticipant( objReceivingParticipant );
		objEDDisposition.setDescription(strDescription);

		return objEDDisposition;
	}

	private void mapPregnancyHistorySection() throws Exception {
		String strSPath = "ClinicalDocument/component/structuredBody/component/section/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.1.5.3.4']/..";
		ArrayList<Element> objEntryList = new ArrayList<Element>();
		Element elemSection = mapEntrySection(strSPath, objEntryList);
		if(elemSection != null){
			PregnancyHistorySection objSection = new PregnancyHistorySection();
			objSectionList.add(objSection);
			for(Element elemEntry : objEntryList){
				Pregnancy objEntry = mapPregnancyEntry(elemSection, elemEntry);
				if(objEntry != null){
					objSection.getEntryList().add(objEntry);
				}
			}
		}
	}

	/**
	 * Maps the observation of a pregnancy entry into a Pregnancy that has a single effective time
	 * and no end time.
	 */
	private Pregnancy mapPregnancyEntry(Element elemSection, Element elemEntry) throws Exception {
		Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", CdaConverter.NS_Cda);	

		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", CdaConverter.NS_Cda);	
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", CdaConverter.NS_Cda);
		ConceptDescriptor objEvent = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", CdaConverter.NS_Cda);
		String strEffectiveTime = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
		// Here the single value attribute is tried first and the low child is the fallback. This
		// is the reverse of mapObservation. An effectiveTime given only as an interval therefore
		// still supplies its start.
		if(strEffectiveTime == null || strEffectiveTime.equals("")){
			strEffectiveTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", CdaConverter.NS_Cda, "value");
		}
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", CdaConverter.NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		// Only the first value element is mapped into the detail. Any further values are not read.
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", CdaConverter.NS_Cda);
		Value objDetail = mapValue(elemValue);
			
		Pregnancy objPregnancy = new Pregnancy();
		objPregnancy.setId(objId);
		objPregnancy.setEffectiveTime( DateTimeUtilities.getDate(strEffectiveTime) );
		objPregnancy.setEvent( objEvent );
		objPregnancy.setDetail( objDetail );
		objPregnancy.setDescription( strDescription );

		return objPregnancy;
	}


}
