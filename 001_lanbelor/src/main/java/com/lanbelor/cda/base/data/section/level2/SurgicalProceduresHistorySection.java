/*
 * A narrative-text section whose initSection override adds one template id and sets its one
 * section code.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

public class SurgicalProceduresHistorySection extends NarrativeTextSection implements Serializable {
    private static final long serialVersionUID = 1668110712988309929L;

    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.16.2.2"));
        // The code assignment replaces any earlier value, while the template id above is appended
        // behind existing list entries.
        objCode = new ConceptDescriptor("10167-5");
    }
}
