/*
 * Medication section subclass that tags itself with one fixed template identifier and a fixed
 * section code; the two constructors only forward to MedicationBaseSection.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class PharmaceuticalAdviceSection extends MedicationBaseSection implements Serializable
{
    /**
     * Serialization id; keep it unchanged so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 2293928840291371474L;

    //********************************************************************
    // Public methods
    //********************************************************************
    public PharmaceuticalAdviceSection()
    {
	super();
    }
    
    public PharmaceuticalAdviceSection(String strTitle,
				       		               ConceptDescriptor objCode,
					                       ArrayList<Medication> objMedicationList)
    {
	super(strTitle, objCode, objMedicationList);
    }
    
    @Override
    protected void initSection()
    {
	// Appending keeps any identifiers the inherited list already holds; the following assignment
	// replaces objCode whatever it held before.
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.2.2"));
	objCode = new ConceptDescriptor("61357-0");
    }
}
