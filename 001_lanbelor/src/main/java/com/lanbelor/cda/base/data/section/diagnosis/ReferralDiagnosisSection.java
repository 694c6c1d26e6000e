/*
 * Defines a diagnosis section whose data and behaviour come from DiagnosisBaseSection; it only
 * supplies a fixed template identifier and section code in initSection.
 */
package com.lanbelor.cda.base.data.section.diagnosis;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Diagnosis;

import java.io.Serializable;
import java.util.ArrayList;

public class ReferralDiagnosisSection extends DiagnosisBaseSection implements Serializable {
    /**
     * Serialization version; changing it breaks reading of instances serialized with the current
     * value.
     */
    private static final long serialVersionUID = 4736224638966870604L;

    /**
     * Создание нового экземпляра раздела.
     */
    public ReferralDiagnosisSection() {

    }

    /**
     * Создание нового экземпляра раздела.
     *
     * @param strTitle             Заголовок раздела.
     * @param objCode              Код раздела.
     * @param objDiagnosisList     Диагнозы.
     */
    public ReferralDiagnosisSection(final String strTitle, final ConceptDescriptor objCode, final ArrayList<Diagnosis> objDiagnosisList) {
        // Forwards the title, code and diagnosis list to DiagnosisBaseSection unchanged, adding no
        // state in this class.
        super(strTitle, objCode, objDiagnosisList);
    }

    /**
     * Appends one template identifier and assigns objCode a fixed text code, replacing whatever
     * the inherited field held before this method ran.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.8.6.1.2.1.19399.1.5.3.3.1.3.55"));
        objCode = new ConceptDescriptor("REF_DIAGNOSIS");
    }
}
