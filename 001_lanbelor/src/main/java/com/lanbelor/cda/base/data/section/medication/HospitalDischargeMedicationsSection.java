/*
 * Medication section subclass whose constructors only forward to MedicationBaseSection and whose
 * initSection override supplies one fixed template identifier and a fixed section code.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalDischargeMedicationsSection extends MedicationBaseSection implements Serializable
{
    private static final long serialVersionUID = 5769732089231528416L;

    //********************************************************************
    // Public methods
    //********************************************************************
    public HospitalDischargeMedicationsSection()
    {
	super();
    }
    
    public HospitalDischargeMedicationsSection(String strTitle,
					       			           ConceptDescriptor objCode,
					                           ArrayList<Medication> objMedicationList)
    {
	super(strTitle, objCode, objMedicationList);
    }
    
    @Override
    protected void initSection()
    {
	// The identifier is appended, so earlier entries in the inherited list keep their positions;
	// objCode is then replaced by the fixed code, overriding any earlier assignment.
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.22"));
	objCode = new ConceptDescriptor("10183-2");
    }
}
