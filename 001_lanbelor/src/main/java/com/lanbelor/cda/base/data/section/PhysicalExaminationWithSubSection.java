/*
 * Extends SectionWithSubSection rather than EntrySection, so it nests other Section objects
 * instead of clinical entries. initSection adds two template identifiers and sets the section
 * code.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.base.data.section.base.SectionWithSubSection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Physical Examination section
 * It contains the physical examination done by the physician
 */
public class PhysicalExaminationWithSubSection extends SectionWithSubSection implements Serializable {
	/**
	 * Pinned serialization identifier; changing it breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = -4704069330585437536L;

	/**
	 * Constructor
	 */
	public PhysicalExaminationWithSubSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objSubSectionList
	 */
	public PhysicalExaminationWithSubSection(String strTitle,
							  				 ConceptDescriptor objCode,
							  				 ArrayList<Section> objSubSectionList) {
		// The list is typed as plain Section, so any section subtype may be nested; it is passed
		// on here without checks.
		super(strTitle, objCode, objSubSectionList);
	}
	
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		// Two identifiers are appended, in this order, onto the inherited list rather than
		// replacing it.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.9.15"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.24"));
		this.objCode = new ConceptDescriptor("29545-1");
	}

}
