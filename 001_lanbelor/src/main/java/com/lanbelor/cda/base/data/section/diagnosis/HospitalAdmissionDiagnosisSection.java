/*
 * Defines a diagnosis section that relies fully on DiagnosisBaseSection for its data and only
 * fixes the template identifier and section code used for it in initSection.
 */
package com.lanbelor.cda.base.data.section.diagnosis;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Diagnosis;

import java.io.Serializable;
import java.util.ArrayList;

public class HospitalAdmissionDiagnosisSection extends DiagnosisBaseSection implements Serializable {
    /**
     * Serialization version for this class; keep it unchanged so previously stored instances still
     * deserialize.
     */
    private static final long serialVersionUID = 8704289260186718684L;

    /**
     * Создание нового экземпляра раздела.
     */
    public HospitalAdmissionDiagnosisSection() {

    }

    /**
     * Создание нового экземпляра раздела.
     *
     * @param strTitle             Заголовок раздела.
     * @param objCode              Код раздела.
     * @param objDiagnosisList     Диагнозы.
     */
    public HospitalAdmissionDiagnosisSection(final String strTitle, final ConceptDescriptor objCode, final ArrayList<Diagnosis> objDiagnosisList) {
        // Passes all three arguments through to the base constructor unchanged; the class holds no
        // extra state.
        super(strTitle, objCode, objDiagnosisList);
    }

    /**
     * Adds one template identifier to the inherited list, then sets objCode directly, so the fixed
     * code here replaces any value the field already had.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.3"));
        objCode = new ConceptDescriptor("46241-6");
    }
}
