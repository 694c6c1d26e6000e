package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.entry.Allergy;
import com.lanbelor.cda.base.data.entry.CancerDiagnosis;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.entry.Payer;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.entry.Reaction;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.xml.inspection.XmlInspector;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Maps CDA XML elements to clinical entries (procedures, diagnoses, problems,
 * payers, allergies) and their helper values.
 */
public class CdaConverter
{
	private Logger sysLog = Logger.getLogger(getClass().toString());

	/**
	 * Every element lookup in this class is done in this namespace, so elements outside it are not
	 * matched.
	 */
	private static String NS_Cda = "urn:hl7-org:v3";
	
	private String strTypeCode;

	/**
	 * The procedure is taken directly from the entry, without the template-id filtering the other
	 * mappers apply. Start and end come from effectiveTime low and high.
	 */
	private Procedure mapProcedureEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemProcedure = XmlInspector.getSpecificElementByName(elemEntry, "procedure", NS_Cda);
		
		Element elemId = XmlInspector.getSpecificElementByName(elemProcedure, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemProcedureCode = XmlInspector.getSpecificElementByName(elemProcedure, "code", NS_Cda);
		ConceptDescriptor objProcedureCode = CdaUtilities.createConceptDescriptor(elemProcedureCode);

		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemProcedure,"text", NS_Cda);
		// The section is passed together with the text node so the description can be read from
		// it. Every mapper that resolves a description therefore needs elemSection.
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);

		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemProcedure, "statusCode", NS_Cda, "code");
				
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemProcedure, "effectiveTime", NS_Cda);
		// Start and end are read as raw attribute strings from low and high and only turned into
		// dates when set on the entry. Either one may be absent.
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemPriorityCode = XmlInspector.getSpecificElementByName(elemProcedure, "priorityCode", NS_Cda);
		ConceptDescriptor objPriorityCode = CdaUtilities.createConceptDescriptor(elemPriorityCode);
		
		Element elemApproachSiteCode = XmlInspector.getSpecificElementByName(elemProcedure, "approachSiteCode", NS_Cda);
		ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);
		
		Element elemTargetSiteCode = XmlInspector.getSpecificElementByName(elemProcedure, "targetSiteCode", NS_Cda);
		ConceptDescriptor objTargetSiteCode = CdaUtilities.createConceptDescriptor(elemTargetSiteCode);
		
		Procedure objProcedure = new Procedure();
		objProcedure.setId(objId);
		// The statusCode attribute string goes to EnumStatusCode as is, so an absent statusCode
		// element passes on whatever the lookup returned for it.
		objProcedure.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objProcedure.setProcedureType(objProcedureCode);
		objProcedure.setApproachSiteCode(objApproachSiteCode);
		objProcedure.setTargetSiteCode(objTargetSiteCode);
		objProcedure.setPriorityCode(		objPriorityCode);
		objProcedure.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objProcedure.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objProcedure.setDescription(strDescription);
				
		return objProcedure;
	}
	
	private Diagnosis mapDiagnosisEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
	
		// Both zero and several matching observations are rejected, and callers must handle a null
		// Diagnosis. Only an unambiguous single match is mapped.
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapDiagnosisEntry: Couldn't find diagnosis observation with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.5']/.. Unable to read diagnosis information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objObservation = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		Diagnosis objDiagnosis = new Diagnosis();
		objDiagnosis.setId(objId);
		objDiagnosis.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objDiagnosis.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objDiagnosis.setDiagnosis(objCode);
		objDiagnosis.setObservation(objObservation);
		objDiagnosis.setDescription(strDescription);
		
		return objDiagnosis;
	}

	private CancerDiagnosis mapCancerDiagnosisEntry(Element elemSection, Element elemEntry)
			throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		
		// Unlike the other entry mappers, this list is not checked for size here; the inversionInd
		// filter below picks the observation instead.
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.7.3.1.4.14.1", true);
		
		Element elemObservation = null;
		for (Element elemObs : objObservationList)
		{
			Element elemRelationship = (Element)elemObs.getParentNode();
			String strInversionInd = XmlInspector.getAttributeValue(elemRelationship, "inversionInd");
			// Only an entryRelationship whose inversionInd is exactly "false" qualifies; a missing
			// attribute or any other value skips that observation. If several qualify, the last
			// one in list order wins, and if none does, elemObservation stays null for the lookups
			// below.
			if (strInversionInd != null && strInversionInd.equals("false"))
				elemObservation = elemObs;
		}
		
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCancerDiagnosisCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objHistologicType = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		// Behavior and best-method qualifiers are read from the value element, while laterality is
		// read from the targetSiteCode element below. Moving either lookup changes which
		// qualifiers are found.
		ArrayList<Element> objQualifierList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objQualifierList, elemValue, "qualifier", NS_Cda, true);
		
		Qualifier objBestMethod = null;
		Qualifier objBehavior = null;
		for (Element elemQualifier : objQualifierList)
		{
			Qualifier objQualifier = mapQualifier(elemQualifier);
			// Qualifiers are told apart only by their code value. If a code repeats, the later
			// qualifier overwrites the earlier one. Any other code is only logged, and that
			// qualifier is not stored.
			if (objQualifier.getCode().getCode().equals("31206-6"))
				objBehavior = objQualifier;
			else
				if (objQualifier.getCode().getCode().equals("21861-0"))
					objBestMethod = objQualifier;
				else
					sysLog.warn("mapCancerDiagnosisEntry: Unknown qualifier=" + objQualifier);
		}
		
		Element elemTargetSiteCode = XmlInspector.getSpecificElementByName(elemObservation, "targetSiteCode", NS_Cda);
		ConceptDescriptor objTargetSiteCode = CdaUtilities.createConceptDescriptor(elemTargetSiteCode);
		
		// Laterality is the qualifier nested inside targetSiteCode.
		Element elemLateralityQualifier = XmlInspector.getSpecificElementByName(elemTargetSiteCode, "qualifier", NS_Cda);
		Qualifier objLaterality = mapQualifier(elemLateralityQualifier);

		CancerDiagnosis objCancerDiagnosis = new CancerDiagnosis();
		objCancerDiagnosis.setId(objId);
		objCancerDiagnosis.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objCancerDiagnosis.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objCancerDiagnosis.setCancerDiagnosis(objCancerDiagnosisCode);
		objCancerDiagnosis.setHistologicType(objHistologicType);
		objCancerDiagnosis.setBehavior(objBehavior);
		objCancerDiagnosis.setBestMethod(objBestMethod);
		objCancerDiagnosis.setLaterality(objLaterality);
		objCancerDiagnosis.setTargetSiteCode(objTargetSiteCode);
		objCancerDiagnosis.setDescription(strDescription);
		
		return objCancerDiagnosis;
	}
	
	private Problem mapProblemEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		// This status code comes from the outer act, not from the nested observation that supplies
		// the other fields.
		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAct, "statusCode", NS_Cda, "code");
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", 
							"observation", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
	
		// As with diagnoses, anything but exactly one matching observation yields null. Problems
		// use the same observation template id as diagnoses.
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapProblemEntry: Couldn't find problem entry with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.5']/.. Unable to read diagnosis information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objProblemCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objObservation = mapValue(elemSection, elemValue);
		
		Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation,"text", NS_Cda);
		String strDescription = getReferencedText(elemSection, elemNodeWithReference);
		
		// Severity and status are looked up under the observation, not under the outer act.
		Value objSeverity = mapSeverity(elemObservation);
		Value objStatus = mapStatus(elemObservation);
		
		Problem objProblem = new Problem();
		objProblem.setId(objId);
		objProblem.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objProblem.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objProblem.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objProblem.setProblem(objProblemCode);
		objProblem.setObservation(objObservation);
		objProblem.setSeverity(objSeverity);
		objProblem.setStatus(objStatus);
		objProblem.setDescription(strDescription);
		
		return objProblem;
	}
	
	private Payer mapPayersEntry(Element elemSection, Element elemEntry)
										throws Exception
	{
		Element elemEntryAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		ArrayList<Element> objActList = getParentChild(elemEntryAct, "entryRelationship", "act", "2.16.840.1.113883.10.20.1.26", true);
		
		// Anything but exactly one nested payer act yields null rather than a partial Payer.
		if (objActList.size() != 1)
		{
			sysLog.warn("mapPayersEntry: Couldn't find payers act with path entry/act/entryRelationship/act/templateId[@root='2.16.840.1.113883.10.20.1.26']/.. Unable to read payers information.");
			return null;			
		}
				
		Element elemAct = objActList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", NS_Cda);
		Identifier objPolicyId = CdaUtilities.createIdentifer(elemId);

		Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", NS_Cda);
		ConceptDescriptor objCoverageType = CdaUtilities.createConceptDescriptor(elemCode);
		
		// Performer, subscriber and member are always created, so the Payer gets non-null persons
		// even when the matching XML elements are absent.
		MedicalPerson objPerformer = new MedicalPerson();
		Element elemPerformer = XmlInspector.getSpecificElementByName(elemAct, "performer", NS_Cda);
		mapAssignedEntity(elemPerformer, "assignedEntity", "assignedPerson", "representedOrganization", objPerformer);

		MedicalPerson objPolicySubscriber = new MedicalPerson();
		MedicalPerson objPolicyMember = new MedicalPerson();
		ArrayList<Element> elemParticipantList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(elemParticipantList, elemAct, "participant", NS_Cda);
		for (Element elemParticipant : elemParticipantList)
		{
			// This local hides the field of the same name, so the field is neither read nor
			// written by this method.
			String strTypeCode = XmlInspector.getAttributeValue(elemParticipant, "typeCode");
			if (strTypeCode != null)
			{
				// Only "COV" (policy member) and "HLD" (subscriber) are mapped. Other or absent
				// typeCodes are ignored. Every participant of the same type is passed the same
				// MedicalPerson, so their data lands in one object.
				if (strTypeCode.equals("COV"))
					mapAssignedEntity(elemParticipant, "participantRole", "playingEntity", "scopingEntity", objPolicyMember);
				else
					if (strTypeCode.equals("HLD"))
						mapAssignedEntity(elemParticipant, "participantRole", "playingEntity", "scopingEntity", objPolicySubscriber);
			}
		}
		
		Payer objPayer = new Payer();
		objPayer.setPolicyId(objPolicyId);
		objPayer.setCoverageType(objCoverageType);
		objPayer.setPolicyMember(objPolicyMember);
		objPayer.setPolicySubscriber(objPolicySubscriber);
		objPayer.setCoveragePayer(objPerformer);
		
		return objPayer;
	}
	
	private Allergy mapAllergyEntry(Element elemSection, Element elemEntry)
													throws Exception
	{
		Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);
		// As for problems, this status is read from the outer act rather than from the allergy
		// observation.
		String strStatusCode = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemAct, "statusCode", NS_Cda, "code");
		
		ArrayList<Element> objObservationList = getParentChild(elemAct, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.6", true);
	
		// Anything but exactly one allergy observation yields null, and the reaction list is then
		// never built.
		if (objObservationList.size() != 1)
		{
			sysLog.warn("mapAllergyEntry: Couldn't find allergies observation with path entry/act/entryRelationship/observation/templateId[@root='1.3.6.1.4.1.19376.1.5.3.1.4.6']/.. Unable to read allergies information.");
			return null;			
		}
		
		Element elemObservation = objObservationList.get(0); 
		Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
		Identifier objId = CdaUtilities.createIdentifer(elemId);
		
		Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
		ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);
		
		Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
		String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
		String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
		
		Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
		Value objAllergyDescription = mapValue(elemSection, elemValue);
		
		// The agent code is looked up as a "code" child of "playingEntity", not as a direct child
		// of the observation.
		Element elemAgent = XmlInspector.getSpecificElementByNameAndParent(elemObservation, "playingEntity", "code", NS_Cda, false);
		ConceptDescriptor objAgent = CdaUtilities.createConceptDescriptor(elemAgent);
		
		ArrayList<Reaction> objReactionList = new ArrayList<Reaction>();
		// Reaction observations are selected by two template ids together. Each match becomes one
		// Reaction, and an empty result leaves an empty, non-null list on the Allergy.
		ArrayList<Element> objReactionObservationList = getParentChild(elemObservation, "entryRelationship", 
						"observation", "1.3.6.1.4.1.19376.1.5.3.1.4.6.1", "1.3.6.1.4.1.19376.1.5.3.1.4.5", true);
		for (Element elemReaction : objReactionObservationList)
		{
			Reaction objReaction = new Reaction();
			
			Element elemReactionId = XmlInspector.getSpecificElementByName(elemReaction, "id", NS_Cda);
			Identifier objReactionId = CdaUtilities.createIdentifer(elemReactionId);
			
			Element elemReactionProblem = XmlInspector.getSpecificElementByName(elemReaction, "code", NS_Cda);
			ConceptDescriptor objReactionProblem = CdaUtilities.createConceptDescriptor(elemReactionProblem);
			
			Element elemReactionValue = XmlInspector.getSpecificElementByName(elemReaction, "value", NS_Cda);
			// Reaction values use the one-argument mapValue without the section, while the
			// reaction description below is still resolved against the section.
			Value objReactionValue = mapValue(elemReactionValue);

			Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemReaction,"text", NS_Cda);
			String strReactionDescription = getReferencedText(elemSection, elemNodeWithReference);

			objReaction.setId(objReactionId);
			objReaction.setProblem(objReactionProblem);
			objReaction.setReaction(objReactionValue);
			objReaction.setDescription(strReactionDescription);
			
			objReactionList.add(objReaction);
		}
		Value objSeverity = mapSeverity(elemObservation);
		
		Value objStatus = mapStatus(elemObservation);
		
		Allergy objAllergy = new Allergy();
		objAllergy.setId(objId);
		objAllergy.setStatusCode(EnumStatusCode.getStatusCode(strStatusCode));
		objAllergy.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
		objAllergy.setEndTime(DateTimeUtilities.getDate(strDateTo));
		objAllergy.setIntoleranceType(objCode);
		objAllergy.setAllergyDescription(objAllergyDescription);
		objAllergy.setAgent(objAgent);
		objAllergy.setManifestedReactionList(objReactionList);
		objAllergy.setSeverity(objSeverity);
		objAllergy.setStatus(objStatus);
		
		return objAllergy;
	}
		
	private String mapMedicationInstructions(Element elemSection, Element elemParent)
								throws Exception
	{
		String strInstructions = null;
		
		// Only the first matching instruction act is used, and any further ones are ignored. The
		// result is null when none is found.
		ArrayList<Element> objInstructionList = getParentChild(elemParent, "entryRelationship", "act", "1.3.6.1.4.1.19376.1.5.3.1.4.3", true);
		if (objInstructionList.size() > 0)
		{
			Element elemAct = objInstructionList.get(0);
			Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct,"text", NS_Cda);
			strInstructions = getReferencedText(elemSection, elemNodeWithReference);
		}
		
		return strInstructions;
	}
	
	/**
	 * Returns the mapped value of the first severity observation under elemParent, or null.
	 */
	private Value mapSeverity(Element elemParent)
							throws Exception
	{
		Value objSeverity = null;
		
		// Only the first severity observation is used. Null is returned when the parent has none,
		// so Problem and Allergy may carry a null severity.
		ArrayList<Element> objSeverityList = getParentChild(elemParent, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.1", true);
		if (objSeverityList.size() > 0)
		{
			Element elemSeverity = objSeverityList.get(0);
			
			Element elemSeverityValue = XmlInspector.getSpecificElementByName(elemSeverity, "value", NS_Cda);
			 objSeverity = mapValue(elemSeverityValue);
		}
		
		return objSeverity;
	}
}
