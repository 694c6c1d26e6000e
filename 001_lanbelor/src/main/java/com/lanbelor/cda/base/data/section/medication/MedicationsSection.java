/*
 * Medication section subclass that registers two fixed template identifiers and one fixed section
 * code, delegating construction and list handling to MedicationBaseSection.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicationsSection extends MedicationBaseSection implements Serializable
{
    private static final long serialVersionUID = 373460499007773526L;

    //********************************************************************
    // Public methods
    //********************************************************************
    public MedicationsSection()
    {
	super();
    }
    
    public MedicationsSection(String strTitle,
    			      ConceptDescriptor objCode,
    			      ArrayList<Medication> objMedicationList)
    {
	super(strTitle, objCode, objMedicationList);
    }
    
    @Override
    protected void initSection()
    {
	// The two identifiers are appended in this order to the inherited list; objCode is then
	// overwritten, so a code set earlier does not survive this step.
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.19"));
	objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.8"));
	objCode = new ConceptDescriptor("10160-0");
    }
}
