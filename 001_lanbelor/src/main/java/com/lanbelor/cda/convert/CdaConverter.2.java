package com.lanbelor.cda.convert;

import com.lanbelor.cda.base.data.Addr;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.HealthcareFacility;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.codesystem.access.CSAccess;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.xml.inspection.XmlInspector;
import com.melvitro.cldtoehr.pat.EhrDomainClientDto;
import com.melvitro.cldtoehr.pat.EhrPIDClientDto;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CdaConverter {

	/**
	 * All element lookups are qualified by the HL7 v3 namespace, so elements in any other
	 * namespace are not found.
	 */
	private static String NS_Cda = "urn:hl7-org:v3";
	
	private Document xmlDocument;
	
	private Identifier 					objId;
	private String 						strTypeCode;
	private EhrPatientClientDto 					objPatient; 
	private ArrayList<InFulfillmentOf> 	objInFulfillmentOfList;
	private ArrayList<RelatedDocument> 	objRelatedDocumentList;
	private EncompassingEncounter 		objEncounter;

	/**
	 * Builds a new patient from recordTarget/patientRole, replacing any earlier one. Every id
	 * under patientRole becomes a PID entry, in document order.
	 */
	private void mapPatient() throws Exception {
		
		objPatient = new EhrPatientClientDto();
		
		// Extract the relevant nodes
		Element elemPatientRole = XmlInspector.getSpecificElementByNameAndParent(xmlDocument.getDocumentElement(), "recordTarget", "patientRole", NS_Cda, false);
		
		ArrayList<Element> objElemIdList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objElemIdList, elemPatientRole, "id", NS_Cda);
		ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
		// Each id element becomes one identifier, so the patient gets one PID per id.
		for (Element elemId : objElemIdList) {
			objIdList.add(CdaUtilities.createIdentifer(elemId));
		}
		Element elemAddr = XmlInspector.getSpecificElementByName(elemPatientRole, "addr", NS_Cda);
		Addr objAddr = mapAddr(elemAddr);
		
		Element elemPatient = XmlInspector.getSpecificElementByName(elemPatientRole, "patient", NS_Cda);
		Element elemName = XmlInspector.getSpecificElementByName(elemPatient, "name", NS_Cda);
		
		// Extract data
		String strFamily = XmlInspector.getContentByElementNameNS(elemName, "family", NS_Cda);
		String strGiven = XmlInspector.getContentByElementNameNS(elemName, "given", NS_Cda);
		String strSuffix = XmlInspector.getContentByElementNameNS(elemName, "suffix", NS_Cda);
		String strPrefix = XmlInspector.getContentByElementNameNS(elemName, "prefix", NS_Cda);
		String strSex = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatient, "administrativeGenderCode", NS_Cda, "code");
		String strBirthTime = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatient, "birthTime", NS_Cda, "value");
		String strMaritalStatus = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatientRole, "maritalStatusCode", NS_Cda, "code");
		String strReligion = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemPatientRole, "religiousAffiliationCode", NS_Cda, "code");
		
		// Create destination data
		
		objPatient.setFamilyName(strFamily);
		objPatient.setGivenName(strGiven);
		objPatient.setNamePrefix(strPrefix);
		objPatient.setNameSuffix(strSuffix);
		objPatient.setBirthdate(strBirthTime);
		objPatient.setZip(objAddr.getPostalCode());
		objPatient.setStreetAddress(objAddr.getStreetAddress());
		objPatient.setState(objAddr.getState());
		objPatient.setCity(objAddr.getCity());
		objPatient.setCountry(objAddr.getCountry());
		objPatient.setSex(strSex);
		objPatient.setMaritalStatus(strMaritalStatus);
		objPatient.setReligion(strReligion);
		objPatient.setSubsetPatIdBehavior(2);
		objPatient.setAllowRemoteSubmit(true);
				
		// Create list of PID
		ArrayList<EhrPIDClientDto> objPidList = new ArrayList<EhrPIDClientDto>();
		objPatient.setPid(objPidList);
		for (Identifier objId : objIdList) {
			EhrPIDClientDto objPid = new EhrPIDClientDto();
			objPid.setPatientID(objId.getExtension());
			EhrDomainClientDto objDomain = new EhrDomainClientDto();
			objDomain.setAuthUniversalID(objId.getRoot());
			objPid.setDomain(objDomain);
			// The id root becomes the assigning authority's universal id, typed ISO.
			objDomain.setAuthUniversalIDType("ISO");
			
			objPidList.add(objPid);
			
			SpiritCodeSystem generel = new CSAccess(CodeSystemDef.general, null).cs();
			Domains domains = (Domains) generel.resolveHierarchical(new COBIteratorFilterClass(Domains.class));
			
			// The id root is looked up as a domain in the general code system; its domain types
			// decide which local flags the PID gets, and a root with none of these types gets no
			// flag.
			List<Domain.DomainType> types = domains.domain(objDomain.getAuthUniversalID()).types();
			
			if (types.contains(Domain.DomainType.XDS)) objPid.setFlagLocalXDS();
			if (types.contains(Domain.DomainType.PI)) objPid.setFlagLocalPI();
			if (types.contains(Domain.DomainType.HC_ID)) objPid.setFlagHC();
			if (types.contains(Domain.DomainType.LG_ID)) objPid.setFlagREG();
			
		}
	}
	
	/**
	 * Copies a CDA address onto the organisation; each value is wrapped in a one-element array.
	 */
	private void mapAddr(Element elemAddr, SpiritOrganisationClientDto objOrganization) throws Exception {
		
		Addr objAddr = mapAddr(elemAddr);
		
		objOrganization.setPostalCode(new String[] { objAddr.getPostalCode() });
		objOrganization.setStreet(new String[] { objAddr.getStreetAddress() });
		objOrganization.setLocality(new String[] { objAddr.getState() });
		objOrganization.setState(new String[] { objAddr.getCity() });

	}
	
	/**
	 * Copies a CDA address onto the person's record; each value is wrapped in a one-element array.
	 */
	private void mapAddr(Element elemAddr, MedicalPerson objPerson) throws Exception {
		
		Addr objAddr = mapAddr(elemAddr);
		
		objPerson.getPerson().setPostalCode(new String[] { objAddr.getPostalCode() });
		objPerson.getPerson().setStreet(new String[] { objAddr.getStreetAddress() });
		objPerson.getPerson().setLocality(new String[] { objAddr.getState() });
		objPerson.getPerson().setState(new String[] { objAddr.getCity() });

	}
		
	/**
	 * Reads one addr element into an Addr; fields not present are left as the lookups return them.
	 */
	private Addr mapAddr(Element elemAddr) throws Exception {
	
		Addr objAddr = new Addr();
		
		// Extract data
		String strCountry = XmlInspector.getContentByElementNameNS(elemAddr, "country", NS_Cda);
		String strState = XmlInspector.getContentByElementNameNS(elemAddr, "state", NS_Cda);
		String strCity = XmlInspector.getContentByElementNameNS(elemAddr, "city", NS_Cda);
		String strPostalCode = XmlInspector.getContentByElementNameNS(elemAddr, "postalCode", NS_Cda);
		String strStreetAddress = XmlInspector.getContentByElementNameNS(elemAddr, "streetAddressLine", NS_Cda);
		
		// When streetAddressLine is missing or empty, the street is built from streetName and
		// houseNumber, joined with a space.
		if(strStreetAddress == null || strStreetAddress.equals("")) {
			// No streetAddressLine element.
			// Try streetName and houseNumber
			String strStreetName = XmlInspector.getContentByElementNameNS(elemAddr, "streetName", NS_Cda);
			String strHouseNumber = XmlInspector.getContentByElementNameNS(elemAddr, "houseNumber", NS_Cda);
			strStreetAddress = CdaUtilities.appendText(strStreetName, strHouseNumber, " ");
		}
		
		// write data
		objAddr.setCountry(strCountry);
		objAddr.setState(strState);
		objAddr.setCity(strCity);
		objAddr.setPostalCode(strPostalCode);
		objAddr.setStreetAddress(strStreetAddress);
		
		return objAddr;

	}
	
	/**
	 * Adds every telecom under the parent to the person, appending to numbers already present.
	 */
	private void mapTelecom(final Element elemParent, MedicalPerson objPerson) throws Exception {
		ArrayList<Element> objTelecomList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objTelecomList, elemParent, "telecom", NS_Cda);
		for(Element elemTelecom : objTelecomList) {
			// Extract data
			String strValue = XmlInspector.getAttributeValue(elemTelecom, "value");
			String strUse = XmlInspector.getAttributeValue(elemTelecom, "use");
			// Convert data
			if(strValue != null && !strValue.equals("")) {
				// Only tel: and mailto: values are kept; other schemes and empty values are
				// dropped.
				if(strValue.startsWith("tel:")) {
					strValue = strValue.replace("tel:", "");
					// A missing or empty use goes to the general telephone number. The HL7 codes
					// MC, HP, WP and PG go to mobile, home, work and pager, and any other use code
					// is dropped.
					if(strUse != null && !strUse.equals("")) {
						if(strUse.equals("MC")) {
							objPerson.getPerson().setMobile(extendStringArray(objPerson.getPerson().getMobile(), strValue));
						} else if(strUse.equals("HP")) {
							objPerson.getPerson().setHomePhone(extendStringArray(objPerson.getPerson().getHomePhone(), strValue));
						} else if(strUse.equals("WP")) {
							objPerson.getPerson().setTelephoneNumber(extendStringArray(objPerson.getPerson().getTelephoneNumber(), strValue));
						} else if(strUse.equals("PG")) {
							objPerson.getPerson().setPager(extendStringArray(objPerson.getPerson().getPager(), strValue));
						}
					} else {
						objPerson.getPerson().setTelephoneNumber(extendStringArray(objPerson.getPerson().getTelephoneNumber(), strValue));
					}
				} else if(strValue.startsWith("mailto:")) {
					strValue = strValue.replace("mailto:", "");
					objPerson.getPerson().setMail(extendStringArray(objPerson.getPerson().getMail(), strValue));
				}
			}
		}
	}
	
	/**
	 * Adds every telecom under the parent to the organisation; only the use-independent telephone
	 * list grows.
	 */
	private void mapTelecom(final Element elemParent, SpiritOrganisationClientDto objOrganization) throws Exception {
	
		ArrayList<Element> objTelecomList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objTelecomList, elemParent, "telecom", NS_Cda);
		for(Element elemTelecom : objTelecomList) {
			// Extract data
			String strValue = XmlInspector.getAttributeValue(elemTelecom, "value");
			// Convert data
			if(strValue != null && !strValue.equals("")) {
				if(strValue.startsWith("tel:")) {
					strValue = strValue.replace("tel:", "");
					objOrganization.setTelephoneNumber(extendStringArray(objOrganization.getTelephoneNumber(), strValue));
				} else if(strValue.startsWith("mailto:")) {
					strValue = strValue.replace("mailto:", "");
					// Email is set, not appended, so when several mailto entries exist only the
					// last one is kept.
					objOrganization.setEmail(strValue);
				}
			}
		}
		
	}
	
	/**
	 * Only the first name element is read; all its given, family and prefix parts are kept as
	 * arrays, and a missing name leaves the person unchanged.
	 */
	private void mapName(Element elemParent, MedicalPerson objPerson) throws Exception {
		Element elemName = XmlInspector.getSpecificElementByName(elemParent, "name", NS_Cda);
		if(elemName != null) {
			ArrayList<Element> objGivenNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objGivenNodeList, elemName, "given", NS_Cda);
			objPerson.getPerson().setGivenName(convertList(objGivenNodeList));
			ArrayList<Element> objSurnameNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objSurnameNodeList, elemName, "family", NS_Cda);
			objPerson.getPerson().setSurname(convertList(objSurnameNodeList));
			ArrayList<Element> objPrefixNodeList = new ArrayList<Element>();
			XmlInspector.getSpecificElementsByName(objPrefixNodeList, elemName, "prefix", NS_Cda);
			objPerson.getPerson().setTitle(convertList(objPrefixNodeList));
		}
	}
	
	private String[] convertList(ArrayList<Element> objElemList) throws Exception {
		ArrayList<String> objStringList = new ArrayList<String>();
		for(Element elemEntry : objElemList) {
			String strValue = elemEntry.getTextContent();
			// Elements with empty text are skipped, so the resulting array can be shorter than the
			// element list, or null when all are empty.
			if(strValue != null && !strValue.equals("")) {
				objStringList.add(strValue);
			}
		}
		return convertListToArray(objStringList);
	}
	
	private String[] convertListToArray(ArrayList<String> objStringList) throws Exception {
		// A null or empty list gives null rather than an empty array, so callers pass null to the
		// setters when nothing was found.
		if(objStringList != null && !objStringList.isEmpty()) {
			String[] strArray = new String[objStringList.size()];
			for(int i = 0; i < objStringList.size(); i++) {
				String strValue = objStringList.get(i);
				strArray[i] = strValue;
			}
			return strArray;
		}
		else
			return null;
	}
	
	private String[] extendStringArray(String[] strInitialArray, String strNewValue) throws Exception {
		// Returns a new array with the value appended, for example {"a", "b"} plus "c" gives {"a",
		// "b", "c"}. A null or empty input gives a one-element array, so the caller must store the
		// result.
		if(strInitialArray != null && strInitialArray.length > 0) {
			String[] strNewArray = new String[strInitialArray.length + 1];
			for(int i = 0; i < strInitialArray.length; i++) {
				String strValue = strInitialArray[i];
				strNewArray[i] = strValue;
			}
			strNewArray[strNewArray.length - 1] = strNewValue;
			return strNewArray;
		}
		else
			return new String[] { strNewValue };
	}
	
	/**
	 * Appends one entry per inFulfillmentOf element found anywhere below the document root.
	 */
	private void mapInFulfillmentOf() throws Exception {
		ArrayList<Element> objInFulfillmentOfList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objInFulfillmentOfList, xmlDocument.getDocumentElement(), "inFulfillmentOf", NS_Cda);
		for(Element elemInFulfillmentOf : objInFulfillmentOfList) {
			// This local shadows the strTypeCode field, so the field is never set here.
			String strTypeCode = XmlInspector.getAttributeValue(elemInFulfillmentOf, "typeCode");
			Element elemOrder = XmlInspector.getSpecificElementByName(elemInFulfillmentOf, "order", NS_Cda);
			// An inFulfillmentOf without an order child is skipped entirely; one with an order but
			// no id still adds an entry with an empty id list.
			if(elemOrder != null) {
				String strMoodCode = XmlInspector.getAttributeValue(elemOrder, "moodCode");
				String strClassCode = XmlInspector.getAttributeValue(elemOrder, "classCode");
				ArrayList<Element> objIdList = new ArrayList<Element>();
				XmlInspector.getSpecificElementsByName(objIdList, elemOrder, "id", NS_Cda);
				ArrayList<Identifier> objOrderIdList = new ArrayList<Identifier>();
				for(Element elemId : objIdList) {
					objOrderIdList.add(CdaUtilities.createIdentifer(elemId));
				}
				// The field is qualified with this because the local list of elements declared
				// above has the same name; without it the result would go into the local list and
				// be lost.
				this.objInFulfillmentOfList.add(new InFulfillmentOf(strTypeCode, strClassCode, strMoodCode, objOrderIdList));
			}
		}
	}
	
	/**
	 * Appends one entry per relatedDocument element found below the document root.
	 */
	private void mapRelatedDocument() throws Exception {
		ArrayList<Element> objRelatedDocumentList = new ArrayList<Element>();
		XmlInspector.getSpecificElementsByName(objRelatedDocumentList, xmlDocument.getDocumentElement(), "relatedDocument", NS_Cda);
		for(Element elemRelatedDocument : objRelatedDocumentList) {
			// Extract data
			String strTypeCode = XmlInspector.getAttributeValue(elemRelatedDocument, "typeCode");
			ArrayList<Element> objElemIdList = new ArrayList<Element>();
			// Only ids directly under parentDocument are read; a relatedDocument with none still
			// adds an entry with an empty id list.
			XmlInspector.getSpecificElementsByNameAndParent(objElemIdList, elemRelatedDocument, "parentDocument", "id", NS_Cda, false);
			ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
			for (Element elemId : objElemIdList) {
				objIdList.add(CdaUtilities.createIdentifer(elemId));
			}
			
			this.objRelatedDocumentList.add(new RelatedDocument(objIdList, strTypeCode));
		}
	}

	/**
	 * Nothing is mapped when componentOf or encompassingEncounter is missing.
	 */
	private void mapEncompassingEncounter() throws Exception {
		
		Element elemComponentOf = XmlInspector.getSpecificElementByName(xmlDocument.getDocumentElement(), "componentOf", NS_Cda);
		if(elemComponentOf != null) {

			Element elemEncompassingEncounter = XmlInspector.getSpecificElementByName(elemComponentOf, "encompassingEncounter", NS_Cda);
			if(elemEncompassingEncounter != null) {
				
				ArrayList<Element> objElemIdList = new ArrayList<Element>();
				XmlInspector.getSpecificElementsByName(objElemIdList, elemEncompassingEncounter, "id", NS_Cda);
				ArrayList<Identifier> objIdList = new ArrayList<Identifier>();
				for (Element elemId : objElemIdList) {
					Identifier objId = CdaUtilities.createIdentifer(elemId);
					objIdList.add(objId);
				}
				// An encounter object is only created when the encounter carries at least one id.
				if(objIdList != null && !objIdList.isEmpty()) {
					objEncounter =  new EncompassingEncounter();
					objEncounter.setEncounterIdList(objIdList);
				}
				
				Element elemEffectiveTime = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "effectiveTime", NS_Cda);
				// The low value of effectiveTime becomes the admit time and the high value the
				// discharge time.
				String strDateFrom = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "low", NS_Cda, "value");
				String strDateTo = XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemEffectiveTime, "high", NS_Cda, "value");
				
				objEncounter.setAdmitDateTime(DateTimeUtilities.getDate(strDateFrom));
				objEncounter.setDischargeDateTime(DateTimeUtilities.getDate(strDateTo));
				
				Element elemCode = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "code", NS_Cda);
				objEncounter.setCode(CdaUtilities.createConceptDescriptor(elemCode));
				
				Element elemDischargeDispositionCode = XmlInspector.getSpecificElementByName(elemEncompassingEncounter, "dischargeDispositionCode", NS_Cda);
				objEncounter.setDischargeDispositionCode(CdaUtilities.createConceptDescriptor(elemDischargeDispositionCode));
				
				// The facility is read from location, then healthCareFacility, then
				// serviceProviderOrganization.
				Element elemHealthcareFacility = XmlInspector.getSpecificElementByNameAndParent(elemEncompassingEncounter, "location", "healthCareFacility", NS_Cda);
				Element elemOrganization = XmlInspector.getSpecificElementByName(elemHealthcareFacility, "serviceProviderOrganization", NS_Cda);
				SpiritOrganisationClientDto objHealthcareFacility = mapOrganization(elemOrganization);
				objEncounter.setHealthcareFacility(new HealthcareFacility(objHealthcareFacility));
				
			}
		}
		
	}
	
	/**
	 * Runs each section mapper once, in the order listed.
	 */
	private void mapSections() throws Exception {
		mapAllergiesSection();
		mapReferralDiagnosisSection();
		mapHospitalAdmissionDiagnosisSection();
		mapEncounterResultsSection();
		mapDischargeDiagnosisSection();
		mapResolvedProblemsSection();
		mapActiveProblemsSection();
		mapProceduresSection();
		mapProceduresInterventionsSection();
		mapCodedAdvanceDirectivesSection();
		mapCodedVitalSignsSection();
		mapTransportModeSection();
		mapPregnancyHistorySection();
		mapCodedSocialHistorySection();
		mapAcuityAssessmentSection();
		mapMedicationsSection();
		mapDispensationSection();
		mapPrescriptionSection();
		mapPharmaceuticalAdviceSection();     
		mapMedicationsAdministeredSection();
		mapHospitalDischargeMedicationsSection();
		mapAdmissionMedicationHistorySection();
		mapImmunizationRecommendationsSection();
		mapImmunizationsSection();
		mapIntravenousFluidsAdministeredSection();
		mapEDDispositionSection();
		mapAssessmentsSection();
		mapCodedResultsSection();
		mapEDDiagnosisSection();
		mapCodedFamilyMedicalHistorySection();
		mapCancerDiagnosisSection();
		mapPayersSection();
		mapPainScoreSection();
		mapAbdomenSection();
		mapAdvanceDirectivesSection();
		mapAgeSection();
		mapAssessmentPlanSection();
		mapBMISection();
		mapBreastSection();
		mapCarePlanSection();
		mapChestWallSection();
		mapChiefComplaintSection();
		mapDischargeDietSection();
		mapEarsNoseMouthThroatSection();
		mapEarsSection();
		mapEDConsulationsSection();
		mapEndocrineSystemSection();
		mapExtremitiesSection();
		mapEyesSection();
		mapFamilyMedicalHistorySection();
		mapFunctionalStatusSection();
		mapGeneralAppearanceSection();
		mapGenitaliaSection();
		mapHeadSection();
		mapHeartSection();
		mapHospitalCourseSection();
		mapHospitalStudiesSummarySection();
		mapIntegumentarySystemSection();
		mapLymphaticSystemSection();
		mapMouthThroatTeethSection();
		mapMusculoskeletalSystemSection();
		mapNeckSection();
		mapNeurologicSystemSection();
		mapNoseSection();
		mapPhysicalExaminationSection();
		mapPresentIllnissSection();
		mapProgressNoteSection();
		mapReasonForReferralSection();
		mapReasonForVisitSection();
		mapRectumSection();
		mapReferralSourceSection();
		mapRespiratorySystemSection();
		mapResultsSection();
		mapSocialHistorySection();
		mapSurgeriesListSection();
		mapSystemsReviewSection();
		mapThoraxLungsSection();
		mapVesselsSection();
		mapVisibleImplantedMedicalDevicesSection();
		mapVitalSignsSection();
		mapDischargeStatusSection();
		mapDischargeDispositionSection();
		mapHistoryOfInfectionsSection();
		mapMedicalDevicesSection();
		mapHistoryOfSurgicalProceduresSection();
		mapPainAssessmentPanelSection();
		mapPhysicalExaminationWithSubSections();
	}
}
