/*
 * Medication section subclass that carries three fixed template identifiers and a fixed section
 * code; both constructors only forward to MedicationBaseSection.
 */
package com.lanbelor.cda.base.data.section.medication;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Medication;

import java.io.Serializable;
import java.util.ArrayList;

public class PrescriptionSection extends MedicationBaseSection implements Serializable
{
    /**
     * Serialization id; altering it breaks deserialization of instances saved earlier.
     */
    private static final long serialVersionUID = 5041258424168835862L;

        //********************************************************************
        // Public methods
        //********************************************************************
        public PrescriptionSection()
        {
                super();
        }

        public PrescriptionSection(String strTitle,
                ConceptDescriptor objCode,
                ArrayList<Medication> objMedicationList)
        {
                super(strTitle, objCode, objMedicationList);
        }

        @Override
        protected void initSection()
        {
                // The first two identifiers match, in the same order, the pair that
                // MedicationsSection appends; the third, specific to this class, follows them at
                // the end of the list.
                objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.19"));
                objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.8"));
                objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.9.1.2.1"));
                objCode = new ConceptDescriptor("57828-6");
        }
}
