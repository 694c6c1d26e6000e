/*
 * Entry section of Procedure items. Either constructor here leads to a Section constructor, which
 * calls initSection; that method adds one template identifier and sets the LOINC code 47519-4.
 */
package com.lanbelor.cda.base.data.section.procedures;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Procedure;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Procedures Section <br>
 * 
 *
 */
public class ProceduresSection  extends ProceduresBaseSection 
									implements Serializable 
{

	private static final long serialVersionUID = -808953977456220173L;
	
	public ProceduresSection() {
		super();
	}
	
	public ProceduresSection(String strTitle, 
			 ConceptDescriptor objCode,
			 ArrayList<Procedure> objProcedureList){
		super(strTitle, objCode, objProcedureList);	
	}
	
	@Override 
	protected void initSection() {		
		objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.12"));
		// Replaces the code that the Section constructor stored before it called initSection.
		objCode = new ConceptDescriptor("47519-4","History of Procedures","2.16.840.1.113883.6.1","LOINC");
	}
}
