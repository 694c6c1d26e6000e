/*
 * Defines a diagnosis section built on DiagnosisBaseSection whose only own work is to set a fixed
 * template identifier and section code when its initSection hook runs.
 */
package com.lanbelor.cda.base.data.section.diagnosis;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Diagnosis;

import java.io.Serializable;
import java.util.ArrayList;

public class EDDiagnosisSection extends DiagnosisBaseSection implements Serializable {
    /**
     * Serialization version for this class; it must stay as it is for stored instances to
     * deserialize.
     */
    private static final long serialVersionUID = 5934905389037620421L;

    /**
     * Создание нового экземпляра раздела.
     */
    public EDDiagnosisSection() {

    }

    /**
     * Создание нового экземпляра раздела.
     *
     * @param strTitle             Заголовок раздела.
     * @param objCode              Код раздела.
     * @param objDiagnosisList     Диагнозы.
     */
    public EDDiagnosisSection(final String strTitle, final ConceptDescriptor objCode, final ArrayList<Diagnosis> objDiagnosisList) {
        // Hands all three arguments straight to the base constructor; nothing is checked or copied
        // here.
        super(strTitle, objCode, objDiagnosisList);
    }

    /**
     * Appends one template identifier to objTemplateIdList and overwrites objCode with a fixed
     * code, replacing whatever value the field held before.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.9"));
        objCode = new ConceptDescriptor("11301-9");
    }
}
