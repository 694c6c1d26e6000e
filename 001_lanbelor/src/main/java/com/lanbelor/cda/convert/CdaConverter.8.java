package com.lanbelor.cda.convert;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.entry.Frequency;
import com.lanbelor.cda.base.data.entry.HumanSubject;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.entry.Observation;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.entry.Product;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.xml.inspection.XmlInspector;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Maps CDA entry elements into the data model objects. Each map method takes the enclosing section
 * and one entry element and returns a single populated object.
 */
public class CdaConverter {

    private Logger sysLog = Logger.getLogger(this.getClass().toString());

    /**
     * This is the HL7 v3 namespace. Every CDA element lookup in this class is qualified with it.
     */
    private static String NS_Cda = "urn:hl7-org:v3";
    
    /**
     * Maps a substanceAdministration entry into a Medication. Dose and rate are read as intervals,
     * and frequency comes from the separate operator="A" effectiveTime.
     */
    private Medication mapMedicationEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemSubstanceAdministration = XmlInspector.getSpecificElementByName(elemEntry, "substanceAdministration", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "code", NS_Cda);
        ConceptDescriptor objNoMedication = CdaUtilities.createConceptDescriptor(elemCode);

        // Only an effectiveTime typed IVL_TS is used. Its low becomes the effective time and its
        // high the end time.
        Element elemEffectiveTime = XmlInspector.getSpecificElementByNameAndAttribute(elemSubstanceAdministration, "effectiveTime", NS_Cda, "xsi:type", "IVL_TS", true);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemRouteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "routeCode", NS_Cda);
        ConceptDescriptor objRouteCode = CdaUtilities.createConceptDescriptor(elemRouteCode);

        Element elemApproachSiteCode = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "approachSiteCode", NS_Cda);
        ConceptDescriptor objApproachSiteCode = CdaUtilities.createConceptDescriptor(elemApproachSiteCode);

        Product objProduct = mapProduct(elemSubstanceAdministration);
        
        Element elemDoseQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "doseQuantity", NS_Cda);
        ValueInterval objDoseQuantity = mapValueInterval(elemDoseQuantity);

        Element elemRateQuantity = XmlInspector.getSpecificElementByName(elemSubstanceAdministration, "rateQuantity", NS_Cda);
        ValueInterval objRateQuantity = mapValueInterval(elemRateQuantity);
        
        Frequency objFrequency = mapFrequency(elemSubstanceAdministration);

        // The section is passed along so the instructions can be read in the context of the
        // section.
        String strInstructions = mapMedicationInstructions(elemSection, elemSubstanceAdministration);

        Medication objMedication = new Medication();
        objMedication.setId(objId);
        objMedication.setNoMedication(objNoMedication);
        objMedication.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objMedication.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objMedication.setRouteOfAdministration(objRouteCode);
        objMedication.setDoseQuantity(objDoseQuantity);
        objMedication.setMedicationSite(objApproachSiteCode);
        objMedication.setRateQuantity(objRateQuantity);
        objMedication.setFrequency(objFrequency);
        objMedication.setMedication(objProduct);
        objMedication.setMedicalInstructions(strInstructions);
        
        return objMedication;
    }

    /**
     * Builds the administration frequency from the effectiveTime's xsi:type. Only TS, PIVL_TS,
     * EIVL_TS and PIVL_PPD_TS produce a Frequency. SXPR_TS, any other type, or a missing type logs
     * a warning and returns null, so callers must accept a null frequency.
     */
    private Frequency mapFrequency(Element elemParent) throws Exception {
        Frequency objFrequency = null;
        
        // The operator="A" attribute picks this effectiveTime apart from the IVL_TS one that
        // mapMedicationEntry reads for the start and end dates. No namespace is passed here,
        // unlike the other lookups.
        Element elemEffectiveTime = XmlInspector.getSpecificElementByNameAndAttribute(elemParent, "effectiveTime", "operator", "A");
        String strDataType = XmlInspector.getAttributeValue(elemEffectiveTime, "xsi:type");
        // A missing institutionSpecified attribute counts as false.
        boolean bolInstitutionSpecified = XmlInspector.getAttributeBooleanValue(elemEffectiveTime, "institutionSpecified", false);
        if (strDataType != null && strDataType.equals("TS")) {
            String strValue = XmlInspector.getAttributeValue(elemEffectiveTime, "value");

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            // For a plain TS the single timestamp is stored as a phase with no upper bound, and
            // the period is left unset.
            objFrequency.setPhase(new ValueInterval(new Value("TS", strValue), null));

        } else if (strDataType != null && strDataType.equals("PIVL_TS")) {
            Element elemPhase = XmlInspector.getSpecificElementByName(elemEffectiveTime, "phase", NS_Cda);
            ValueInterval objPhase = null;
            // The phase stays null when there is no phase element, but the period is still read
            // either way.
            if (elemPhase != null) {
                Element elemLow = XmlInspector.getSpecificElementByName(elemPhase, "low", NS_Cda);
                Value objLow = mapValue(elemLow);
                Element elemWidth = XmlInspector.getSpecificElementByName(elemPhase, "width", NS_Cda);
                // The width goes into the interval's second slot, so for this type the "high" of
                // the ValueInterval holds a duration, not an end point.
                Value objHigh = mapValue(elemWidth);
                objPhase = new ValueInterval(objLow, objHigh);
            }

            Element elemPeriod = XmlInspector.getSpecificElementByName(elemEffectiveTime, "period", NS_Cda);
            Value objPeriod = mapValue(elemPeriod);

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setPeriod(objPeriod);
            objFrequency.setPhase(objPhase);

        } else if (strDataType != null && strDataType.equals("EIVL_TS")) {
            Element elemOffset = XmlInspector.getSpecificElementByName(elemEffectiveTime, "offset", NS_Cda);
            ValueInterval objOffset = null;
            if (elemOffset != null) {
                Element elemLow = XmlInspector.getSpecificElementByName(elemOffset, "low", NS_Cda);
                Value objLow = mapValue(elemLow);
                Element elemWidth = XmlInspector.getSpecificElementByName(elemOffset, "width", NS_Cda);
                // As with PIVL_TS phase, the offset's second slot carries the width, not an end
                // point.
                Value objHigh = mapValue(elemWidth);
                objOffset = new ValueInterval(objLow, objHigh);
            }

            Element elemEvent = XmlInspector.getSpecificElementByName(elemEffectiveTime, "event", NS_Cda);
            ConceptDescriptor objEvent = CdaUtilities.createConceptDescriptor(elemEvent);

            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setOffset(objOffset);
            objFrequency.setTimingEvent(objEvent);

        } else if (strDataType != null && strDataType.equals("PIVL_PPD_TS")) {
            Element elemPeriod = XmlInspector.getSpecificElementByName(elemEffectiveTime, "period", NS_Cda);
            Value objPeriod = mapValue(elemPeriod);
            
            // PIVL_PPD_TS sets period and standard deviation only; phase and offset stay unset.
            Element elemStandardDeviation = XmlInspector.getSpecificElementByName(elemEffectiveTime, "standardDeviation", NS_Cda);
            Value objStandardDeviation = mapValue(elemStandardDeviation);
            
            objFrequency = new Frequency();
            objFrequency.setInstitutionSpecified(bolInstitutionSpecified);
            objFrequency.setDataType(strDataType);
            objFrequency.setPeriod(objPeriod);
            objFrequency.setStandardDeviation(objStandardDeviation);

        } else if (strDataType != null && strDataType.equals("SXPR_TS")) {
            sysLog.warn("SXPR_TS: Not supported yet.");
            
        } else {
            // A missing xsi:type also ends up here, and string concatenation logs it as "null: Not
            // supported yet."
            sysLog.warn(strDataType + ": Not supported yet.");
        }
        
        return objFrequency;
    }

    private Product mapProduct(Element elemParent) throws Exception {
        // The product is looked up as manufacturedProduct under consumable. Code and name come
        // from its manufacturedMaterial.
        Element elemProduct = XmlInspector.getSpecificElementByNameAndParent(elemParent, "consumable", "manufacturedProduct", NS_Cda);
        
        Element elemMaterial = XmlInspector.getSpecificElementByName(elemProduct, "manufacturedMaterial", NS_Cda);

        Element elemCode = XmlInspector.getSpecificElementByName(elemMaterial, "code", NS_Cda);
        ConceptDescriptor objMedication = CdaUtilities.createConceptDescriptor(elemCode);
        
        // The material's name content is stored as the medication name.
        String strBrandname = XmlInspector.getContentByElementNameNS(elemMaterial, "name", NS_Cda);

        Product objProduct = new Product();
        objProduct.setMedication(objMedication);
        objProduct.setMedicationName(strBrandname);
        return objProduct;
    }
    
    private Observation mapAcuityAssessmentEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", NS_Cda);
        // The text element is passed with its section so getReferencedText can resolve the
        // description within that section.
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        Observation objObservation = new Observation();
        objObservation.setId(objId);
        objObservation.setObservationType(objCode);
        objObservation.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objObservation.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objObservation.setComment(strDescription);
        
        return objObservation;
    }

    private CodedSocialHistory mapCodedSocialHistoryEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objSocialHistory = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemObservation, "effectiveTime", NS_Cda);
        String strDate = XmlInspector.getAttributeValue(elemEffectiveTime, "value");
        // The single value attribute takes precedence. The low child is read only when value is
        // null or empty, so a point-in-time entry and an interval entry both yield one date.
        if (strDate == null || strDate.equals("")) {
            strDate = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        }
        
        Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
        Value objQuantity = mapValue(elemValue);
        
        CodedSocialHistory objCodedSocialHistory = new CodedSocialHistory();
        objCodedSocialHistory.setId(objId);
        objCodedSocialHistory.setEffectiveTime(DateTimeUtilities.getDate(strDate));
        objCodedSocialHistory.setSocialHistory(objSocialHistory);
        objCodedSocialHistory.setQuantity(objQuantity);
        
        return objCodedSocialHistory;
    }

    private TransportMode mapTransportModeEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemAct = XmlInspector.getSpecificElementByName(elemEntry, "act", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemAct, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemAct, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemAct, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemAct, "text", NS_Cda);
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        TransportMode objTransport = new TransportMode();
        objTransport.setId(objId);
        objTransport.setTransportMode(objCode);
        objTransport.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objTransport.setEndTime(DateTimeUtilities.getDate(strDateTo));
        objTransport.setDescription(strDescription);
        
        return objTransport;
    }

    /**
     * Maps a vital signs organizer and its component observations into one ObservationOrganizer.
     */
    private ObservationOrganizer mapCodedVitalSignsEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", NS_Cda);
        
        Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);
        
        // The list stays null, not empty, when the organizer id is absent or has no value.
        ArrayList<Identifier> objOrderIdList = null;
        if (objId != null && objId.hasValue()) {
            objOrderIdList = new ArrayList<Identifier>();
            objOrderIdList.add(objId);
        }
        
        Element elemCode = XmlInspector.getSpecificElementByName(elemOrganizer, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemOrganizer, "effectiveTime", NS_Cda);
        String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
        String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");

        ArrayList<Observation> objObservationList = new ArrayList<Observation>();
        // Only observations that getParentChild matches under component with this template id are
        // mapped. The family history organizer uses a different id, so each organizer picks up its
        // own observations.
        ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13.2", true);
        for (Element elemObservation : objElemObservationList) {
            objObservationList.add(mapObservation(elemObservation));
        }
        
        ObservationOrganizer objOrganizer = new ObservationOrganizer();
        objOrganizer.setOrderIdList(objOrderIdList);
        objOrganizer.setType(objCode);
        objOrganizer.setEffectiveTime(DateTimeUtilities.getDate(strDateFrom));
        objOrganizer.setEndTime(DateTimeUtilities.getDate(strDateTo));
        // The status is always Completed here, whatever statusCode the document carries. The
        // family history organizer sets no status, type or dates at all.
        objOrganizer.setStatusCode(EnumStatusCode.Completed);
        objOrganizer.setObservationList(objObservationList);

        return objOrganizer;
    }

    /**
     * Maps a family history organizer. The related person becomes the HumanSubject, and the
     * component observations become the list.
     */
    private ObservationOrganizer mapCodedFamilyMedicalHistoryEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemOrganizer = XmlInspector.getSpecificElementByName(elemEntry, "organizer", NS_Cda);
        
        Element elemId = XmlInspector.getSpecificElementByName(elemOrganizer, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);
        
        // Same rule as the vital signs organizer: the list is null unless the id has a value.
        ArrayList<Identifier> objOrderIdList = null;
        if (objId != null && objId.hasValue()) {
            objOrderIdList = new ArrayList<Identifier>();
            objOrderIdList.add(objId);
        }
        
        Element elemSubject = XmlInspector.getSpecificElementByName(elemOrganizer, "subject", NS_Cda);
        Element elemRelSubject = XmlInspector.getSpecificElementByName(elemSubject, "relatedSubject", NS_Cda);
                
        Element elemCode = XmlInspector.getSpecificElementByName(elemRelSubject, "code", NS_Cda);
        ConceptDescriptor objSubjectType = CdaUtilities.createConceptDescriptor(elemCode);
        
        Element elemSubSubject = XmlInspector.getSpecificElementByName(elemRelSubject, "subject", NS_Cda);
        
        String strName = XmlInspector.getContentByElementNameNS(elemSubSubject, "name", NS_Cda);

        Element elemGenderCode = XmlInspector.getSpecificElementByName(elemSubSubject, "administrativeGenderCode", NS_Cda);
        ConceptDescriptor objGenderCode = CdaUtilities.createConceptDescriptor(elemGenderCode);

        // The subject type comes from relatedSubject/code, while name and gender come from the
        // nested subject element. The last argument is passed as null.
        HumanSubject objSubject = new HumanSubject(objSubjectType, objGenderCode, strName, null);
        
        ArrayList<Observation> objObservationList = new ArrayList<Observation>();
        ArrayList<Element> objElemObservationList = getParentChild(elemOrganizer, "component", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.13.3", true);
        for (Element elemObservation : objElemObservationList) {
            objObservationList.add(mapObservation(elemObservation));
        }

        ObservationOrganizer objOrganizer = new ObservationOrganizer();
        objOrganizer.setOrderIdList(objOrderIdList);
        objOrganizer.setSubject(objSubject);
        objOrganizer.setObservationList(objObservationList);

        return objOrganizer;
    }

    private Observation mapCodedAdvanceDirectivesEntry(Element elemSection, Element elemEntry) throws Exception {
        Element elemObservation = XmlInspector.getSpecificElementByName(elemEntry, "observation", NS_Cda);

        Element elemId = XmlInspector.getSpecificElementByName(elemObservation, "id", NS_Cda);
        Identifier objId = CdaUtilities.createIdentifer(elemId);

        Element elemCode = XmlInspector.getSpecificElementByName(elemObservation, "code", NS_Cda);
        ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemCode);

        Element elemValue = XmlInspector.getSpecificElementByName(elemObservation, "value", NS_Cda);
        // This is the overload that also takes the section, unlike the value reads in the other
        // mappers.
        Value objValue = mapValue(elemSection, elemValue);
        
        // The value list is null unless the mapped value has a value, so an empty value element
        // leaves no list rather than an empty one.
        ArrayList<Value> objValueList = null;
        if (objValue != null && objValue.hasValue()) {
            objValueList = new ArrayList<Value>();
            objValueList.add(objValue);
        }

        Element elemNodeWithReference = XmlInspector.getSpecificElementByName(elemObservation, "text", NS_Cda);
        String strDescription = getReferencedText(elemSection, elemNodeWithReference);

        Observation objObservation = new Observation();
        objObservation.setId(objId);
        objObservation.setObservationType(objCode);
        objObservation.setObservationValueList(objValueList);
        objObservation.setComment(strDescription);
        
        return objObservation;
    }

}
