/*
 * Holds the shared base for sections that carry a typed list of entries beside the title, code and
 * template identifiers inherited from Section. Its XmlSeeAlso list makes JAXB bind the listed
 * subclasses whenever it binds this type. The three constructors differ only in how the entry list
 * starts: empty, the caller's list, or a new list around one entry. The entry category is never
 * set by a constructor and stays null until setEntryCategory is called or a subclass assigns it.
 */
package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.entry.Entry;
import com.lanbelor.cda.base.data.section.ActiveProblemsSection;
import com.lanbelor.cda.base.data.section.AcuityAssessmentSection;
import com.lanbelor.cda.base.data.section.AllergiesSection;
import com.lanbelor.cda.base.data.section.AssessmentsSection;
import com.lanbelor.cda.base.data.section.CancerDiagnosisSection;
import com.lanbelor.cda.base.data.section.CodedAdvanceDirectivesSection;
import com.lanbelor.cda.base.data.section.CodedResultsSection;
import com.lanbelor.cda.base.data.section.CodedSocialHistorySection;
import com.lanbelor.cda.base.data.section.CodedVitalSignsSection;
import com.lanbelor.cda.base.data.section.DiagnosticResultsSection;
import com.lanbelor.cda.base.data.section.EDDispositionSection;
import com.lanbelor.cda.base.data.section.HL7DEVitalSignsSection;
import com.lanbelor.cda.base.data.section.ImmunizationRecommendationsSection;
import com.lanbelor.cda.base.data.section.ImmunizationsSection;
import com.lanbelor.cda.base.data.section.IntravenousFluidsAdministeredSection;
import com.lanbelor.cda.base.data.section.PayersSection;
import com.lanbelor.cda.base.data.section.PhysicalExaminationWithSubSection;
import com.lanbelor.cda.base.data.section.PregnancyHistorySection;
import com.lanbelor.cda.base.data.section.ResolvedProblemsSection;
import com.lanbelor.cda.base.data.section.TransportModeSection;
import com.lanbelor.cda.base.data.section.diagnosis.DiagnosisBaseSection;
import com.lanbelor.cda.base.data.section.medication.MedicationBaseSection;
import com.lanbelor.cda.base.data.section.procedures.ProceduresBaseSection;
import com.lanbelor.cda.lab.data.LaboratorySpeciality;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

@XmlSeeAlso(value =
{
	DiagnosisBaseSection.class, MedicationBaseSection.class, ProceduresBaseSection.class,
	ActiveProblemsSection.class, AcuityAssessmentSection.class, AllergiesSection.class,
	AssessmentsSection.class, CancerDiagnosisSection.class, CodedAdvanceDirectivesSection.class,
	CodedResultsSection.class, CodedSocialHistorySection.class, CodedVitalSignsSection.class,
	DiagnosticResultsSection.class, EDDispositionSection.class, ImmunizationRecommendationsSection.class,
	ImmunizationsSection.class, IntravenousFluidsAdministeredSection.class, PayersSection.class,
	PhysicalExaminationWithSubSection.class, PregnancyHistorySection.class, ResolvedProblemsSection.class,
	TransportModeSection.class, HL7DEVitalSignsSection.class, LaboratorySpeciality.class
}
)
public abstract class EntrySection <E extends Entry> extends Section implements Serializable
{
	// Labels the kind of entries a section holds; nothing here derives it from the entries, so it
	// must be set explicitly.
	public static enum EntryCategories
	{
		Diagnosis, Medication, Procedures, ProceduresAndInterventions, ActiveProblems, AcuityAssessment,
		Allergies, Assessments, CancerDiagnosis, CodedAdvanceDirectives, CodedFamilyMedicalHistory,
		CodedHospitalStudiesSummary, CodedListOfSurgeries, CodedResults, CodedSocialHistory, CodedVitalSigns,
		DiagnosticResults, EDDisposition, EncounterResults, EstimatedDeliveryDate, ImmunizationRecommendations,
		Immunizations, IntravenousFluidsAdministered, Payers, PregnancyHistory, ResolvedProblems, TransportMode, PainScale,
                GenVitalSignsDocument, LaboratorySpeciality
	}
	
	private static final long serialVersionUID = -2286700620100213938L;
	
	// Shared with callers: the list constructor and the setter store the given list, and the
	// getter returns it, without copying.
	private ArrayList<E> objEntryList;
	
	// Protected so subclasses can assign it directly instead of through the setter.
	protected EntryCategories objEntryCategory;
	
	public EntrySection()
	{
		// Starts empty rather than null so toString and callers can iterate at once.
		objEntryList = new ArrayList<E>();
		objEntryCategory = null;
	}

	public EntrySection(String strTitle, ConceptDescriptor objCode, ArrayList<E> objEntryList)
	{
		super(strTitle, objCode);
		// A null list is stored as is and makes toString throw NullPointerException.
		this.objEntryList = objEntryList;
		objEntryCategory = null;
	}
	
	public EntrySection(String strTitle, ConceptDescriptor objCode, E objEntry)
	{
		super(strTitle, objCode);
		// Wraps the single entry in a new list; a null entry becomes a one-element list holding
		// null, which toString prints as the text null.
		objEntryList = new ArrayList<E>();
		objEntryList.add(objEntry);	
		objEntryCategory = null;
	}
	
	public ArrayList<E> getEntryList()
	{
		return objEntryList;
	}

	public void setEntryList(ArrayList<E> objEntryList)
	{
		this.objEntryList = objEntryList;
	}

	public EntryCategories getEntryCategory()
	{
		return objEntryCategory;
	}
	public void setEntryCategory(EntryCategories objEntryCategory)
	{
		this.objEntryCategory = objEntryCategory;
	}
	
	// Builds a one-string dump: each template identifier is followed by a newline and a space,
	// each entry by a newline, e.g. identifiers A and B give 'A\n B\n '. The template list is
	// null-checked but the entry list is not.
	public String toString()
	{
		String strTemplateIdList = "";
		
		if(objTemplateIdList != null)
			for(int i = 0; i < objTemplateIdList.size(); i ++)
				strTemplateIdList += objTemplateIdList.get(i).toString() + "\n ";
		
		String strEntryList = "";
		
		for(Entry objEntry: objEntryList)
			strEntryList += objEntry + "\n";
										
		return "*** EntrySection [TemplateIds=" + strTemplateIdList +", Title=" + strTitle +", Code=" + objCode + ", EntryList=" + strEntryList + ", EntryCategory=" + objEntryCategory + "]\n\n";
	}
}
