package com.lanbelor.cda.base.data.section.diagnosis;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.entry.Diagnosis;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is an abstract class, whose children are general diagnosis section, such like
 * DischargeDiagnosisSection. Real initialization is processed in its children, not here. 
 *
 */
@XmlSeeAlso({DischargeDiagnosisSection.class, 
			     EDDiagnosisSection.class, 
			     EncounterResultsSection.class, 
			     HospitalAdmissionDiagnosisSection.class,
			     ReferralDiagnosisSection.class})
public abstract class DiagnosisBaseSection extends EntrySection<Diagnosis> implements Serializable{

	// Changing this stops objects serialized earlier from being read back.
	private static final long serialVersionUID = -706590251803008975L;
	
	// Every Section constructor calls initSection, so a subclass's initSection runs during
	// construction whichever constructor is used.
	public DiagnosisBaseSection() {		
	}
	
	public DiagnosisBaseSection(String strTitle, 
							     ConceptDescriptor objCode,
							     ArrayList<Diagnosis> objDiagnosisList) {
		super(strTitle, objCode, objDiagnosisList);	
	}
	
}
