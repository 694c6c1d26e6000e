/*
 * Represents a section whose content is free narrative text, kept beside the title, code and
 * template identifiers inherited from Section, plus an untyped list of entries. Unlike
 * EntrySection it takes no entries in any constructor: its list starts empty and is filled through
 * setEntryList, by adding to the list getEntryList returns, or by subclasses. The XmlSeeAlso list
 * makes JAXB bind the listed level-2 subclasses together with this class. Its initSection override
 * does nothing, so this class itself adds no template identifiers or code.
 */
package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.level2.AbdomenSection;
import com.lanbelor.cda.base.data.section.level2.AdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.level2.AgeSection;
import com.lanbelor.cda.base.data.section.level2.AssessmentPlanSection;
import com.lanbelor.cda.base.data.section.level2.BMISection;
import com.lanbelor.cda.base.data.section.level2.BloodTransfusionHistorySection;
import com.lanbelor.cda.base.data.section.level2.BreastSection;
import com.lanbelor.cda.base.data.section.level2.CarePlanSection;
import com.lanbelor.cda.base.data.section.level2.ChestWallSection;
import com.lanbelor.cda.base.data.section.level2.ChiefComplaintSection;
import com.lanbelor.cda.base.data.section.level2.DischargeDietSection;
import com.lanbelor.cda.base.data.section.level2.DocumentSummarySection;
import com.lanbelor.cda.base.data.section.level2.EDConsultationsSection;
import com.lanbelor.cda.base.data.section.level2.EarsNoseMouthThroatSection;
import com.lanbelor.cda.base.data.section.level2.EarsSection;
import com.lanbelor.cda.base.data.section.level2.EndocrineSystemSection;
import com.lanbelor.cda.base.data.section.level2.ExtremitiesSection;
import com.lanbelor.cda.base.data.section.level2.EyesSection;
import com.lanbelor.cda.base.data.section.level2.FamilyMedicalHistorySection;
import com.lanbelor.cda.base.data.section.level2.ForeignTravelSection;
import com.lanbelor.cda.base.data.section.level2.FunctionalStatusSection;
import com.lanbelor.cda.base.data.section.level2.GeneralAppearanceSection;
import com.lanbelor.cda.base.data.section.level2.GeneralHistorySection;
import com.lanbelor.cda.base.data.section.level2.GenitaliaSection;
import com.lanbelor.cda.base.data.section.level2.HeadSection;
import com.lanbelor.cda.base.data.section.level2.HeartSection;
import com.lanbelor.cda.base.data.section.level2.HospitalCourseSection;
import com.lanbelor.cda.base.data.section.level2.HospitalStudiesSummarySection;
import com.lanbelor.cda.base.data.section.level2.IntegumentarySystemSection;
import com.lanbelor.cda.base.data.section.level2.LetterContentSection;
import com.lanbelor.cda.base.data.section.level2.LymphaticSystemSection;
import com.lanbelor.cda.base.data.section.level2.MouthThroatTeethSection;
import com.lanbelor.cda.base.data.section.level2.MusculoskeletalSystemSection;
import com.lanbelor.cda.base.data.section.level2.NeckSection;
import com.lanbelor.cda.base.data.section.level2.NeurologicSystemSection;
import com.lanbelor.cda.base.data.section.level2.NoseSection;
import com.lanbelor.cda.base.data.section.level2.PainAssessmentPanelSection;
import com.lanbelor.cda.base.data.section.level2.PhysicalExaminationSection;
import com.lanbelor.cda.base.data.section.level2.PrenatalEventsSection;
import com.lanbelor.cda.base.data.section.level2.PresentIllnessSection;
import com.lanbelor.cda.base.data.section.level2.ProgressNoteSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForReferralSection;
import com.lanbelor.cda.base.data.section.level2.ReasonForVisitSection;
import com.lanbelor.cda.base.data.section.level2.RectumSection;
import com.lanbelor.cda.base.data.section.level2.ReferralSourceSection;
import com.lanbelor.cda.base.data.section.level2.RequestedImagingStudiesInformationSection;
import com.lanbelor.cda.base.data.section.level2.RespiratorySystemSection;
import com.lanbelor.cda.base.data.section.level2.ResultsSection;
import com.lanbelor.cda.base.data.section.level2.SocialHistorySection;
import com.lanbelor.cda.base.data.section.level2.StudyObservationSection;
import com.lanbelor.cda.base.data.section.level2.SurgeriesListSection;
import com.lanbelor.cda.base.data.section.level2.SurgicalProceduresHistorySection;
import com.lanbelor.cda.base.data.section.level2.SystemsReviewSection;
import com.lanbelor.cda.base.data.section.level2.ThoraxLungsSection;
import com.lanbelor.cda.base.data.section.level2.VesselsSection;
import com.lanbelor.cda.base.data.section.level2.VisibleImplantedMedicalDevicesSection;
import com.lanbelor.cda.base.data.section.level2.VitalSignsSection;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

@XmlSeeAlso(value =
{
	AbdomenSection.class, AdvanceDirectivesSection.class,
	AgeSection.class, AssessmentPlanSection.class, BloodTransfusionHistorySection.class,
	BMISection.class, BreastSection.class, CarePlanSection.class, ChestWallSection.class,
	ChiefComplaintSection.class, DischargeDietSection.class, DocumentSummarySection.class,
	EarsNoseMouthThroatSection.class, EarsSection.class, EDConsultationsSection.class,
	EndocrineSystemSection.class, ExtremitiesSection.class, EyesSection.class,
	FamilyMedicalHistorySection.class, ForeignTravelSection.class, FunctionalStatusSection.class,
	GeneralAppearanceSection.class, GeneralHistorySection.class, GenitaliaSection.class,
	HeadSection.class, HeartSection.class, HospitalCourseSection.class,
	HospitalStudiesSummarySection.class, IntegumentarySystemSection.class, LetterContentSection.class,
	LymphaticSystemSection.class, MouthThroatTeethSection.class, MusculoskeletalSystemSection.class,
	NeckSection.class, NeurologicSystemSection.class, NoseSection.class, PainAssessmentPanelSection.class,
	PhysicalExaminationSection.class, PrenatalEventsSection.class, PresentIllnessSection.class,
	ProgressNoteSection.class, ReasonForReferralSection.class, ReasonForVisitSection.class,
	RectumSection.class, ReferralSourceSection.class, RequestedImagingStudiesInformationSection.class,
	RespiratorySystemSection.class, ResultsSection.class, SocialHistorySection.class,
	StudyObservationSection.class, SurgeriesListSection.class, SurgicalProceduresHistorySection.class,
	SystemsReviewSection.class, ThoraxLungsSection.class, VesselsSection.class,
	VisibleImplantedMedicalDevicesSection.class, VitalSignsSection.class
}
)
public class NarrativeTextSection extends Section implements Serializable
{
	// Keeps serialized instances readable across builds only while this value stays the same.
	private static final long serialVersionUID = 4775055955191253320L;
	
	// May be null when passed in by a constructor or the setter; toString then prints the text
	// null.
	protected String strNarrativeText;

	// Initialized at declaration, which runs in every constructor before its body, so each
	// instance starts with its own empty list; only setEntryList or a subclass can later make it
	// null.
	protected ArrayList<Entry> entryList = new ArrayList<Entry>();
	
	// Protected, so only subclasses and same-package code call it; the narrative starts as an
	// empty string rather than null.
	protected NarrativeTextSection()
	{
		super();
		this.strNarrativeText = "";
	}
	
	// Leaves title, code and template identifiers to Section's no-arg constructor and sets only
	// the narrative.
	protected NarrativeTextSection(String strNarrativeText)
	{
		super();
		this.strNarrativeText = strNarrativeText;
	}
	
	// Sets title and code through Section and stores the narrative unchanged, null included.
	public NarrativeTextSection(String strTitle, ConceptDescriptor objCode, String strNarrativeText)
	{
		super(strTitle, objCode);
		this.strNarrativeText = strNarrativeText;
	}
	
	// Note the order change: the template list comes first here but last in the call to the
	// Section constructor.
	public NarrativeTextSection(ArrayList<Identifier> objTemplateIdList, String strTitle, ConceptDescriptor objCode, String strNarrativeText)
	{
		super(strTitle, objCode, objTemplateIdList);
		this.strNarrativeText = strNarrativeText;
	}	

	// Returns the inherited list itself, so adding to the result changes the section's template
	// identifiers.
	public ArrayList<Identifier> getTemplateIdList()
	{
		return objTemplateIdList;
	}

	public String getNarrativeText()
	{
		return strNarrativeText;
	}
	
	public void setNarrativeText(String strNarrativeText)
	{
		this.strNarrativeText = strNarrativeText;
	}
	
	// Returns the live list; callers may add entries to it directly.
	public ArrayList<Entry> getEntryList() {
		return entryList;
	}
	
	// Stores the given list by reference; passing null leaves entryList null for later readers.
	public void setEntryList(ArrayList<Entry> entryList) {
		this.entryList = entryList;
	}

	
	// Lists each template identifier followed by a newline and a space, e.g. identifiers A and B
	// give 'A\n B\n ', then title, code and narrative. The entry list is left out of the output,
	// and a null template list yields an empty identifiers part.
	public String toString()
	{
		String strTemplateIdList = "";
		
		if(objTemplateIdList != null)
			for(int i = 0; i < objTemplateIdList.size(); i ++)
				strTemplateIdList += objTemplateIdList.get(i).toString() + "\n ";
		
		return "NarrativeTextSection [TemplateIds=" + strTemplateIdList + ", Title=" + strTitle + ", Code=" + objCode + ", NarrativeText=" + strNarrativeText + "]";
	}

	// Does nothing, so a plain NarrativeTextSection keeps only what its constructor set;
	// subclasses may override it to add their own identifiers and code.
	protected void initSection() {}
}
