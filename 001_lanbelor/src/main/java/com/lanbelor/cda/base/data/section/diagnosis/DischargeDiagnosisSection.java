/*
 * Defines a diagnosis section that keeps every behaviour of DiagnosisBaseSection and only fixes
 * its template identifier and section code, which its initSection override fills in.
 */
package com.lanbelor.cda.base.data.section.diagnosis;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Diagnosis;

import java.io.Serializable;
import java.util.ArrayList;

public class DischargeDiagnosisSection extends DiagnosisBaseSection implements Serializable {
    /**
     * Fixed serialization version; changing it stops instances serialized earlier from being read
     * back.
     */
    private static final long serialVersionUID = 5044632154457192877L;

    /**
     * Создание нового экземпляра раздела.
     */
    public DischargeDiagnosisSection() {

    }

    /**
     * Создание нового экземпляра раздела.
     *
     * @param strTitle             Заголовок раздела.
     * @param objCode              Код раздела.
     * @param objDiagnosisList     Диагнозы.
     */
    public DischargeDiagnosisSection(final String strTitle, final ConceptDescriptor objCode, final ArrayList<Diagnosis> objDiagnosisList) {
        // Passes the title, code and diagnosis list unchanged to DiagnosisBaseSection; this class
        // keeps no state of its own.
        super(strTitle, objCode, objDiagnosisList);
    }

    /**
     * Adds one template identifier to the inherited list and then assigns objCode outright, so any
     * code the field held before this call is replaced.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.7"));
        objCode = new ConceptDescriptor("11535-2");
    }
}
