package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.entry.Medication;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is an abstract class, whose children are general medication section, such like
 * MedicationsSection. Real initialization is processed in its children, not here. 
 *
 */

@XmlSeeAlso({AdmissionMedicationHistorySection.class,
		     DispensationSection.class,
		     HospitalDischargeMedicationsSection.class,
		     MedicationsAdministeredSection.class,
		     MedicationsSection.class,
		     PharmaceuticalAdviceSection.class,
		     PrescriptionSection.class
			})
public abstract class MedicationBaseSection extends EntrySection<Medication> implements Serializable{

	private static final long serialVersionUID = -1345390283052401918L;
	
	// initSection is left to the subclasses listed in XmlSeeAlso. JAXB binds those classes through
	// that list when this abstract type is used.
	public MedicationBaseSection() {		
	}
	
	public MedicationBaseSection(String strTitle, 
								     ConceptDescriptor objCode,
								     ArrayList<Medication> objMedicationList) {
		// A subclass's initSection still runs during this call, since every Section constructor
		// invokes it.
		super(strTitle, objCode, objMedicationList);	
	}
}
