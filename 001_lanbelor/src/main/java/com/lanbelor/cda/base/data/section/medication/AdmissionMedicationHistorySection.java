/*
 * Medication section subclass that adds one fixed template identifier and a fixed section code,
 * and passes its title, code and medication list straight to MedicationBaseSection.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class AdmissionMedicationHistorySection extends MedicationBaseSection implements Serializable
{
    private static final long serialVersionUID = -4618284073028772416L;

    //********************************************************************
    // Public methods
    //********************************************************************
    public AdmissionMedicationHistorySection()
    {
	super();
    }
    
    public AdmissionMedicationHistorySection(String strTitle,
		 			     ConceptDescriptor objCode,
					     ArrayList<Medication> objMedicationList)
    {
	super(strTitle, objCode, objMedicationList);
    }
    
    @Override
    protected void initSection()
    {
	// Appends to the inherited template list rather than replacing it, then overwrites objCode
	// with the fixed code, whatever value was set before this runs.
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.20"));
	objCode = new ConceptDescriptor("42346-7");
    }
}
