/*
 * Gives each section kind a fixed dotted-numeric template identifier string, held in one public
 * field that the private constructor sets once per constant. Callers reach a constant by name and
 * read defaultTemplateId. The enum has no method to go from an identifier back to a constant, so
 * that direction means comparing the string with defaultTemplateId of each entry in values().
 * Constants are not kept in identifier order: IntakeAndOutput (…20.2.3) is declared after
 * PainAssessmentPanelSection (…20.2.4). So declaration order, ordinal() and compareTo() say
 * nothing about how identifiers relate.
 */
package com.lanbelor.constant;

public enum EnumSectionType {
	/**
	 * Identifiers must be matched by whole-string equality, because many of them are plain string
	 * prefixes of others further down the list.
	 */
	LaboratorySpecialtySection("1.3.6.1.4.1.19376.1.3.3.2.1"),
	LaboratoryReportItemSection("1.3.6.1.4.1.19376.1.3.3.2.2"),
	CodedVitalSignsSection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.2"),
	HistoryOfEncountersSection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.3"),
	PregnancyHistorySection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.4"),
	PayersSection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.7"),
	/**
	 * The id ending in 9.2 is a string prefix of the 9.20 through 9.29 ids below. A startsWith
	 * test on an incoming identifier would therefore match EstimatedBloodLoss for all ten of them.
	 */
	EstimatedBloodLoss("1.3.6.1.4.1.19376.1.5.3.1.1.9.2"),
	HistoryOfBloodTransfusion("1.3.6.1.4.1.19376.1.5.3.1.1.9.12"),
	/**
	 * This id (…9.15) and CodedPhysicalExaminationSection (…9.15.1) share a stem. Only an exact
	 * comparison tells them apart.
	 */
	PhysicalExaminationWithSubSections("1.3.6.1.4.1.19376.1.5.3.1.1.9.15"),
	CodedPhysicalExaminationSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.15.1"),
	GeneralAppearanceSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.16"),
	IntegumentarySystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.17"),
	HeadSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.18"),
	EyesSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.19"),
	EarsNoseMouthThroatSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.20"),
	EarsSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.21"),
	NoseSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.22"),
	MouthThroatTeethSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.23"),
	NeckSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.24"),
	EndocrineSystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.25"),
	ThoraxLungsSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.26"),
	ChestWallSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.27"),
	BreastSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.28"),
	HeartSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.29"),
	RespiratorySystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.30"),
	AbdomenSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.31"),
	LymphaticSystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.32"),
	VesselsSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.33"),
	MusculoskeletalSystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.34"),
	NeurologicSystemSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.35"),
	GenitaliaSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.36"),
	RectumSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.37"),
	PatientEducation("1.3.6.1.4.1.19376.1.5.3.1.1.9.38"),
	VisibleImplantedMedicalDevicesSection("1.3.6.1.4.1.19376.1.5.3.1.1.9.48"),
	TransportModeSection("1.3.6.1.4.1.19376.1.5.3.1.1.10.3.2"),
	CodedFunctionalStatusAssessmentSection("1.3.6.1.4.1.19376.1.5.3.1.1.12.2.1"),
	PainScaleAssessmentSection("1.3.6.1.4.1.19376.1.5.3.1.1.12.2.2"),
	BradenScore("1.3.6.1.4.1.19376.1.5.3.1.1.12.2.3"),
	ChiefComplaintSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1"),
	/**
	 * This id extends ChiefComplaintSection's …13.2.1 by one more component, so the two differ
	 * only in the trailing .1.
	 */
	ReasonForVisitSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.1.1"),
	AcuityAssessmentSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.2"),
	ReferralSourceSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.3"),
	AssessmentsSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.4"),
	AssessmentPlanSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.5"),
	IntravenousFluidsAdministeredSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.6"),
	ProgressNoteSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.7"),
	ED_ConsultationSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.8"),
	ED_DiagnosisSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.9"),
	ED_DispositionSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.10"),
	ProceduresInterventionsSection("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.11"),
	NursingAssessmentsBattery("1.3.6.1.4.1.19376.1.5.3.1.1.13.3.4"),
	ExtremitiesSection("1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1"),
	HistoryOfSurgicalProcedures("1.3.6.1.4.1.19376.1.5.3.1.1.16.2.2"),
	CodedHistoryOfInfection("1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1.1.1"),
	ImmunizationRecommendationsSection("1.3.6.1.4.1.19376.1.5.3.1.1.18.3.1"),
	ProviderOrders("1.3.6.1.4.1.19376.1.5.3.1.1.20.2.1"),
	PainAssessmentPanelSection("1.3.6.1.4.1.19376.1.5.3.1.1.20.2.4"),
	IntakeAndOutput("1.3.6.1.4.1.19376.1.5.3.1.1.20.2.3"),
	PrenatalEventsSection("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.2"),
	LaborAndDeliveryEvent("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.3"),
	NewbornDeliveryInformation("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.4"),
	CodedAntenatalTestingAndSurveillance("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.5.1"),
	PostpartumHospitalizationTreatment("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.7"),
	EventOutcomes("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.9"),
	DischargeStatusSection("1.3.6.1.4.1.19376.1.5.3.1.1.21.2.12"),
	ReasonForReferralSection("1.3.6.1.4.1.19376.1.5.3.1.3.1"),
	HospitalAdmissionDiagnosisSection("1.3.6.1.4.1.19376.1.5.3.1.3.3"),
	HistoryOfPresentIllness("1.3.6.1.4.1.19376.1.5.3.1.3.4"),
	HospitalCourseSection("1.3.6.1.4.1.19376.1.5.3.1.3.5"),
	/**
	 * This id sits in the …1.1.5.3.x run, between PregnancyHistorySection (5.3.4) and
	 * PayersSection (5.3.7), but it is declared here. Code that walks values() meets it far from
	 * its neighbours.
	 */
	MedicalDevicesSection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.5"),
	ForeignTravelSection("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.6"),
	ActiveProblemsSection("1.3.6.1.4.1.19376.1.5.3.1.3.6"),
	DischargeDiagnosisSection("1.3.6.1.4.1.19376.1.5.3.1.3.7"),
	HistoryOfPastIllnessSection("1.3.6.1.4.1.19376.1.5.3.1.3.8"),
	SurgeriesListSection("1.3.6.1.4.1.19376.1.5.3.1.3.11"),
	CodedSurgeriesListSection("1.3.6.1.4.1.19376.1.5.3.1.3.12"),
	AllergiesAndOtherAdverseReactionsSection("1.3.6.1.4.1.19376.1.5.3.1.3.13"),
	FamilyMedicalHistorySection("1.3.6.1.4.1.19376.1.5.3.1.3.14"),
	CodedFamilyMedicalHistory("1.3.6.1.4.1.19376.1.5.3.1.3.15"),
	SocialHistorySection("1.3.6.1.4.1.19376.1.5.3.1.3.16"),
	CodedSocialHistorySection("1.3.6.1.4.1.19376.1.5.3.1.3.16.1"),
	HistoryOfInfectionsSection("1.3.6.1.4.1.19376.1.5.3.1.1.16.2.1.1"),
	FunctionalStatusSection("1.3.6.1.4.1.19376.1.5.3.1.3.17"),
	SystemsReviewSection("1.3.6.1.4.1.19376.1.5.3.1.3.18"),
	MedicationsSection("1.3.6.1.4.1.19376.1.5.3.1.3.19"),
	AdmissionMedicationHistorySection("1.3.6.1.4.1.19376.1.5.3.1.3.20"),
	MedicationsAdministeredSection("1.3.6.1.4.1.19376.1.5.3.1.3.21"),
	HospitalDischargeMedicationsSection("1.3.6.1.4.1.19376.1.5.3.1.3.22"),
	ImmunizationsSection("1.3.6.1.4.1.19376.1.5.3.1.3.23"),
	PhysicalExaminationSection("1.3.6.1.4.1.19376.1.5.3.1.3.24"),
	VitalSignsSection("1.3.6.1.4.1.19376.1.5.3.1.3.25"),
	ResultsSection("1.3.6.1.4.1.19376.1.5.3.1.3.27"),
	CodedResultsSection("1.3.6.1.4.1.19376.1.5.3.1.3.28"),
	HospitalStudiesSummarySection("1.3.6.1.4.1.19376.1.5.3.1.3.29"),
	CarePlanSection("1.3.6.1.4.1.19376.1.5.3.1.3.31"),
	DischargeDispositionSection("1.3.6.1.4.1.19376.1.5.3.1.3.32"),
	DischargeDietSection("1.3.6.1.4.1.19376.1.5.3.1.3.33"),
	AdvanceDirectivesSection("1.3.6.1.4.1.19376.1.5.3.1.3.34"),
	CodedAdvanceDirectivesSection("1.3.6.1.4.1.19376.1.5.3.1.3.35"),
	CancerDiagnosisSection("1.3.6.1.4.1.19376.1.7.3.1.3.14.1"),
	PrescriptionSection("1.3.6.1.4.1.19376.1.9.1.2.1"),
	PharmaceuticalAdviceSection("1.3.6.1.4.1.19376.1.9.1.2.2"),
	DispensationSection("1.3.6.1.4.1.19376.1.9.1.2.3"),
	/**
	 * These two ids start with 1.6.6 rather than 1.3.6. AgeSection (…53) is declared after
	 * BMISection (…54).
	 */
	BMISection("1.6.6.1.2.1.19376.1.5.3.3.1.7.54"),
	AgeSection("1.6.6.1.2.1.19376.1.5.3.3.1.7.53"),
	PrivacyConsentDetails("2.16.840.1.113883.3.445.4"),	
	PrivacyConsentDetailsObservation("2.16.840.1.113883.3.445.16"),		
	PrivacyConsentDetailsSection("2.16.840.1.113883.3.445.17"),		
	CCD_AdvanceDirectivesSection("2.16.840.1.113883.10.20.1.1"),
	CCD_AlertsSection("2.16.840.1.113883.10.20.1.2"),
	CCD_FunctionalStatusSection("2.16.840.1.113883.10.20.1.5"),
	CCD_MedicalDevicesSection("2.16.840.1.113883.10.20.1.7"),
	CCD_MedicationsSection("2.16.840.1.113883.10.20.1.8"),
	CCD_PayersSection("2.16.840.1.113883.10.20.1.9"),
	CCD_CarePlanSection("2.16.840.1.113883.10.20.1.10"),
	CCD_ActiveProblemsSection("2.16.840.1.113883.10.20.1.11"),
	CCD_ProceduresSection("2.16.840.1.113883.10.20.1.12"),
	CCD_ResultsSection("2.16.840.1.113883.10.20.1.14"),
	CCD_SocialHistorySection("2.16.840.1.113883.10.20.1.15"),
	CCD_VitalSignsSection("2.16.840.1.113883.10.20.1.16"),
	CCD_FamilyMedicalHistoryObservation("2.16.840.1.113883.10.20.1.22"),
	CCD_FamilyMedicalHistoryOrganizer("2.16.840.1.113883.10.20.1.23"),
	CCD_PastMedicalHistorySection("2.16.840.1.113883.10.20.2.9"),	
	CCD_HealthConcernsSection("2.16.840.1.113883.10.20.22.2.58"),
	C83_AlertsSection("2.16.840.1.113883.3.88.11.83.102"),
	C83_ActiveProblemsSection("2.16.840.1.113883.3.88.11.83.103"),
	C83_HistoryOfPastIllnessSection("2.16.840.1.113883.3.88.11.83.104"),
	C83_DiagnosticResultsSection("2.16.840.1.113883.3.88.11.83.122"),
	/**
	 * The last two ids use yet another root, 1.8.6, so no single prefix covers every constant.
	 */
	ReferralDiagnosisSection("1.8.6.1.2.1.19399.1.5.3.3.1.3.55"),
	EncounterResultsSection("1.8.6.1.2.1.19399.1.5.3.3.1.3.56"),
	/**
	 * The lone semicolon after the trailing comma closes the constant list, so a new constant can
	 * be added just above it without touching the line before. Adding at the end keeps the ordinal
	 * of every existing constant the same; inserting in the middle shifts every later one.
	 */
	;
	
	/**
	 * Public and not final: any code can reassign it at runtime. Each constant is one shared
	 * instance, so the new value is then seen by every other reader.
	 */
	public String defaultTemplateId;
	
	/**
	 * Enum constructors run once per constant while the class initialises, in declaration order.
	 * The string is stored as given, with no format check.
	 */
	private EnumSectionType(String defaultTemplateId){
		this.defaultTemplateId = defaultTemplateId;
	}
}
