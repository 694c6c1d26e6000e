package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Problem;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Resolved Problems section
 * A clinical document section which contains a number of problems that once were active, but are now deemed resolved or inactive.
 */
public class ResolvedProblemsSection extends EntrySection<Problem> implements Serializable {
	/**
	 * Serialization identifier. Altering it stops existing serialized instances from
	 * deserializing.
	 */
	private static final long serialVersionUID = -5665089079506029078L;

	/**
	 * Constructor
	 */
	public ResolvedProblemsSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objProblemList
	 */
	public ResolvedProblemsSection(String strTitle,
							   ConceptDescriptor objCode,
							   ArrayList<Problem> objProblemList) {
		super(strTitle, objCode, objProblemList);
	}

	/**
	 * Initialization	 
	 */
	@Override
	protected void initSection() {
		// Three template identifiers, appended in this order. Entries already in the list are
		// kept, so repeats duplicate them.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.8"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.3.88.11.83.104"));
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.2.9"));
		// Overwrites objCode with this section's code.
		this.objCode = new ConceptDescriptor("11348-0");
	}

}
