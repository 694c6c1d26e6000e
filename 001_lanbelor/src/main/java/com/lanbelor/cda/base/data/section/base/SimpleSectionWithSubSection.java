/*
 * Concrete section with subsections whose constructor fills the inherited title, code, template-id
 * list and subsection category.
 */
package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;

import java.util.ArrayList;

public class SimpleSectionWithSubSection extends SectionWithSubSection {

	private static final long serialVersionUID = -245708325485734463L;

	public SimpleSectionWithSubSection() {}
	
	public SimpleSectionWithSubSection(String strTitle, ConceptDescriptor objCode, ArrayList<Identifier> objTemplateIdList, SubSectionCategories category) {
		super();
		
		this.strTitle = strTitle;
		this.objCode = objCode;
		this.objTemplateIdList = objTemplateIdList;
		this.objSubSectionCategory = category;
	}
	

	/**
	 * The empty body means this class adds no setup of its own when initSection is called.
	 */
	@Override
	protected void initSection() {		
	}
}
