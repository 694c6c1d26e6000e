/*
 * Defines a narrative-text section that inherits from NarrativeTextSection and only supplies two
 * template identifiers and a section code.
 */
package com.lanbelor.cda.base.data.section.level2;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;

import java.io.Serializable;

public class FunctionalStatusSection extends NarrativeTextSection implements Serializable {
    private static final long serialVersionUID = -4650598585955860673L;

    /**
     * Adds the two template identifiers one after the other, keeping that order in the list, and
     * then replaces objCode with the fixed code.
     */
    @Override
    protected void initSection() {
        objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.17"));
        objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.5"));
        objCode = new ConceptDescriptor("47420-5");
    }
}
