/*
 * Defines a narrative-text section built on NarrativeTextSection that only sets its template
 * identifier and section code.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

public class GeneralHistorySection extends NarrativeTextSection implements Serializable {
    private static final long serialVersionUID = -5912400745096398002L;

    /**
     * Adds a single template identifier, then assigns objCode, so the fixed code replaces any
     * earlier one.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.2.40.0.34.11.5.2.2"));
        objCode = new ConceptDescriptor("11329-0");
    }
}
