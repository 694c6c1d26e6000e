/*
 * Concrete narrative-text section whose constructor fills the inherited title, code and
 * template-id fields.
 */
package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;

import java.util.ArrayList;

public class SimpleNarrativeTextSection extends NarrativeTextSection {

	private static final long serialVersionUID = 4872690280583552169L;

	public SimpleNarrativeTextSection() {}
	
	public SimpleNarrativeTextSection(String strTitle, ConceptDescriptor objCode, ArrayList<Identifier> objTemplateIdList) {
		super();
		
		this.strTitle = strTitle;
		this.objCode = objCode;
		// The list reference itself is kept, so later changes made by the caller show in this
		// section.
		this.objTemplateIdList = objTemplateIdList;
	}
	
}
