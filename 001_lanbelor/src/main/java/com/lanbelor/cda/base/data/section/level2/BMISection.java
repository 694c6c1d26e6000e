/*
 * Defines a narrative-text section built on NarrativeTextSection that only fixes its template
 * identifier and section code.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

public class BMISection extends NarrativeTextSection implements Serializable {
    private static final long serialVersionUID = -5775049135466981338L;

    /**
     * Appends one template identifier and sets objCode directly, overwriting whatever it held.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.6.6.1.2.1.19376.1.5.3.3.1.7.54"));
        objCode = new ConceptDescriptor("37659-1");
    }
}
