/*
 * A narrative-text section that gets its template id and section code from the initSection
 * override below.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

public class EDConsultationsSection extends NarrativeTextSection implements Serializable {
    private static final long serialVersionUID = 3258498773874573141L;

    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.8"));
        // objCode is overwritten here, whereas the id above is appended, so earlier entries in the
        // list stay.
        objCode = new ConceptDescriptor("18841-7");
    }
}
