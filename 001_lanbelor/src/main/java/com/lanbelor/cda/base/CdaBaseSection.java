/*
 * Appends CDA XML fragments under a caller-supplied parent element for concrete sections. It
 * covers authors, authoring devices, informants, preconditions, reference ranges, annotation
 * comment acts and embedded observation media. Each helper creates its own child element and fills
 * it through inherited helpers such as appendElementNS, createConceptDescriptor and
 * createAssignedEntity, or through XmlCreator. Most helpers write nothing when their input object
 * is null. createAnnotationComment reuses createAuthor for each of its authors, so the author
 * layout stays the same wherever it is emitted.
 */
package com.lanbelor.cda.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Multimedia;
import com.lanbelor.cda.base.data.entry.Precondition;
import com.lanbelor.cda.base.data.entry.Range;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.xml.creation.XmlCreator;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * <strong>HL7 CDA Standard</strong><br>
 * HL7 - CDA Base Section Class
 */
public abstract class CdaBaseSection extends CdaBaseContent{

	////////////////////////////////
	/// General XML Serialization
	////////////////////////////////
	
	public void createAuthor(Element elemParent, MedicalPerson objAuthor, String strLanguageCode) 
		throws Exception {
		
		// A null author adds nothing at all. Otherwise the children go in this order: author, then
		// functionCode, time and assignedAuthor inside it.
		if (objAuthor != null) {
			// optional - author
			Element elemAuthor = appendElementNS(elemParent, NS_Cda, "author", "typeCode", objAuthor.getTypeCode());
			// optional - functionCode
			createConceptDescriptor(elemAuthor, "functionCode", objAuthor.getFunctionCode());
			// mandatory - document effectiveTime (note usage note)
			appendRequiredElement(elemAuthor, "time", "value", DateTimeUtilities.getDateTime(objAuthor.getEffectiveTime()), EnumNullFlavor.NoInformation);
			// assignedAuthor is nested under author. createAssignedEntity then adds assignedPerson
			// and representedOrganization, using the language code.
			Element elemAssignedAuthor = appendElementNS(elemAuthor, NS_Cda, "assignedAuthor", "classCode", objAuthor.getClassCode());
			// optional - representedOrganisation
			createAssignedEntity(elemAssignedAuthor, "assignedPerson", "representedOrganization", objAuthor, strLanguageCode);							
		}	
	}
	/**
	 * 
	 * @param elemParent
	 * @param objAuthoringDevice
	 * @throws Exception
	 */
	protected void createAuthoringDevice(Element elemParent, Device objAuthoringDevice) 
		throws Exception {
		
		// optional - author
		Element elemAuthor = appendElementNS(elemParent, NS_Cda, "author", "typeCode", objAuthoringDevice.getTypeCode());
		// mandatory - document effectiveTime (note usage note)
		appendRequiredElement(elemAuthor, "time", "value", DateTimeUtilities.getDateTime(objAuthoringDevice.getDateTime()), EnumNullFlavor.NoInformation);
		// The device getters are called directly, so the device object must be non-null.
		Element elemAssignedAuthor = appendElementNS(elemAuthor, NS_Cda, "assignedAuthor", "classCode", objAuthoringDevice.getClassCode());
		// Uses the createAssignedEntity overload without a language code, and writes an
		// assignedAuthoringDevice element instead of assignedPerson.
		createAssignedEntity(elemAssignedAuthor, "assignedAuthoringDevice", "representedOrganization", objAuthoringDevice);
	}
	/**
	 * 
	 * @param elemParent
	 * @param objInformant
	 * @param strLanguageCode
	 * @throws Exception
	 */
	protected void createInformant(Element elemParent, MedicalPerson objInformant, String strLanguageCode) 
		throws Exception {
		// optional
		if (objInformant != null) {
			// informant (participation)
			Element elemInformant = appendElementNS(elemParent, NS_Cda, "informant", "typeCode", objInformant.getTypeCode());
			//  template (if there are any)
			createTemplateIds(elemInformant, objInformant.getTemplateIdList());				
			// assignedEntity
			Element elemAssignedEntity = appendElementNS(elemInformant, NS_Cda, "assignedEntity", "classCode", objInformant.getClassCode());
			// Written after any templateIds, so template references come before the assigned
			// entity inside informant.
			createAssignedEntity(elemAssignedEntity, "assignedPerson", "representedOrganization", objInformant, strLanguageCode);
		}
	}
	/**
	 * Serializes a precondition with its criterion code and value
	 * 
	 * @param objPrecondition
	 * @throws Exception
	 */
	protected void createPrecondition(Element elemParent, Precondition objPrecondition) 
		throws Exception {
		
		// optional
		if (objPrecondition != null && objPrecondition.getCode() != null && objPrecondition.getCode().hasValue()) {
	        // Reached only when the precondition has a code with a value. If the code's hasValue
	        // returns false, nothing is written, even if a value object is present.
	        Element elemPrecondition = XmlCreator.appendElementNS(elemParent, NS_Cda, "precondition", "typeCode", "PRCN");
	        // criterion is the only child of precondition. Code and value are written inside it.
	        Element elemCriterion = XmlCreator.appendElementNS(elemPrecondition, NS_Cda, "criterion");
	        // classCode and moodCode are fixed, whatever the precondition holds.
	        addAttribute(elemCriterion, "classCode", "COND");
	        // Set on criterion right after classCode, before any child elements are added.
	        addAttribute(elemCriterion, "moodCode", "EVN");
	        // code
	        createConceptDescriptor(elemCriterion, "code", objPrecondition.getCode(), EnumNullFlavor.NoInformation);
	        // value
	        createValue(elemCriterion, objPrecondition.getValue(), EnumNullFlavor.NoInformation);
		}
	}
	/**
	 * Serializes a reference range with its value interval and a normal interpretation code
	 * 
	 * @param objObservationRange
	 * @throws Exception
	 */
	protected void createReferenceRange(Element elemParent, Range objObservationRange) 
		throws Exception {
		
		// optional
		if (objObservationRange != null) {
			// referenceRange
			Element elemReferenceRange = XmlCreator.appendElementNS(elemParent, NS_Cda, "referenceRange", "typeCode", "REFV");
			// observation range
			Element elemObservationRange = XmlCreator.appendElementNS(elemReferenceRange, NS_Cda, "observationRange");
			// observationRange gets fixed act attributes and holds both the value interval and the
			// interpretation code.
			addAttribute(elemObservationRange, "classCode", "OBS");
			// The interpretationCode written next is always "N" from the HL7 observation
			// interpretation scheme, regardless of the interval values.
			addAttribute(elemObservationRange, "moodCode", "EVN.CRT");
			// value
			createValueInterval(elemObservationRange, objObservationRange.getValueInterval());
			// interpretationCode
			createConceptDescriptor(elemObservationRange, "interpretationCode", CdaUtilities.createConceptDescriptor(SchemeSetDefinition.HL7ObservationInterpretation, null, "N"));			
		}		
	}
	/**
	 * Serializes an annotation comment act with its optional authors
	 * 
	 * @param elemParent
	 * @param strComponentElem
	 * @param strTypeCode
	 * @param strEffectiveTime
	 * @param strComment
	 * @param objAuthorList
	 * @throws Exception
	 */
	protected void createAnnotationComment(Element elemParent, 
										   String strComponentElem, 
										   String strTypeCode, 
	                                       String strEffectiveTime, 
	                                       String strComment, 
	                                       ArrayList<MedicalPerson> objAuthorList,
	                                       String strLanguageCode) 
		throws Exception {
		
		// optional
		if (strComment != null && strComment.equals("") == false) {
			// component
			Element elemComponent = appendElementNS(elemParent, NS_Cda, strComponentElem, "typeCode", strTypeCode);
			// act.annotation.comment
			Element elemAct = XmlCreator.appendElementNS(elemComponent, NS_Cda, "act");
			// The act attributes are fixed. Only the component element name and its typeCode come
			// from the caller.
			addAttribute(elemAct, "classCode", "ACT");
			addAttribute(elemAct, "moodCode", "EVN");
			// comment template references
			createIdentifier(elemAct, "templateId", new Identifier("2.16.840.1.113883.10.20.1.40"));
			// Both templateIds are emitted every time, in this order, before the code element.
			createIdentifier(elemAct, "templateId", new Identifier("1.3.6.1.4.1.19376.1.5.3.1.4.2"));
			// code - assign document format information
			ConceptDescriptor objCode = new ConceptDescriptor("48767-8", "Annotation Comment", "2.16.840.1.113883.6.1", "LOINC");
			// The code is the same for every annotation. Only the text and authors vary.
			createConceptDescriptor(elemAct, "code", objCode);
			// text
			Element elemText = appendElementNS(elemAct, NS_Cda, "text");
			// The comment is set as a DOM text node, so characters such as "<" stay text and are
			// not parsed as elements.
			elemText.setTextContent(strComment);
			// statusCode
			appendElementNS(elemAct, NS_Cda, "statusCode", "code", EnumStatusCode.Completed.toString());
			// author - optional
			if (objAuthorList != null && objAuthorList.size() > 0) {
				// Authors are appended after statusCode in list order. A null entry adds nothing,
				// because createAuthor skips nulls.
				for (MedicalPerson objAuthor : objAuthorList) {
			  	// The act's language code is passed on, so each author's assigned entity is built
			  	// for the same language.
			  	createAuthor(elemAct, objAuthor, strLanguageCode);
				}
			}
		}
	}
	/**
	 * 
	 * @param elemParent
	 * @param objMultimedia
	 * @throws Exception
	 */
	protected void getMultimediaEmbeddedContent(Element elemParent, Multimedia objMultimedia) 
		throws Exception {
		// observationMedia
		Element elemObservationMedia = appendElementNS(elemParent, NS_Cda, "observationMedia");
		// observationMedia is appended without a null check on the multimedia object, which must
		// be non-null.
		XmlCreator.addAttribute(elemObservationMedia, "classCode", "OBS");
		XmlCreator.addAttribute(elemObservationMedia, "moodCode", "EVN");
		// value - Embedded. Multimedia content.
		Element elemValue = appendElementNS(elemObservationMedia, NS_Cda, "value");
		// mediaType and representation are both read from the Multimedia object, so they describe
		// the content set on the next lines.
		XmlCreator.addAttribute(elemValue, "mediaType", objMultimedia.getMediaType());
		XmlCreator.addAttribute(elemValue, "representation", objMultimedia.getEncoding());
		// The content is taken already encoded from getEncodedContent and is not converted again
		// here.
		XmlCreator.setContent(elemValue, objMultimedia.getEncodedContent());
	}
}
