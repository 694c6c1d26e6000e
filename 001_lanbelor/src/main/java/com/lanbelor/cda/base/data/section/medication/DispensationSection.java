/*
 * Medication section subclass that adds two fixed template identifiers and a fixed section code,
 * leaving title, code and medication list handling to MedicationBaseSection.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class DispensationSection extends MedicationBaseSection implements Serializable
{
    private static final long serialVersionUID = -5288589518565996643L;

    //********************************************************************
    // Public methods
    //********************************************************************
    public DispensationSection()
    {
	super();
    }
    
    public DispensationSection(String strTitle,
		 	       ConceptDescriptor objCode,
					     ArrayList<Medication> objMedicationList)
    {
	super(strTitle, objCode, objMedicationList);
    }
    
    @Override
    protected void initSection()
    {
	// Both identifiers are appended, in this order, after whatever the inherited list already
	// holds; the fixed code then replaces objCode outright.
	objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.8"));
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.2.3"));
	objCode = new ConceptDescriptor("60590-7");
    }
}
