package com.lanbelor.cda.base.data.section.procedures;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.entry.Procedure;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is an abstract class, whose children are general procedures section, such like
 * ProceduresSection. Real initialization is processed in its children, not here. 
 *
 */
@XmlSeeAlso({ProceduresInterventionsSection.class,
			ProceduresSection.class})
public abstract class ProceduresBaseSection extends EntrySection<Procedure> implements Serializable{

	// Same value as in DiagnosisBaseSection. It only has to match across serialized forms of this
	// class.
	private static final long serialVersionUID = -706590251803008975L;
	
	// The subclasses listed in XmlSeeAlso supply initSection. JAXB binds them through that list.
	public ProceduresBaseSection() {	
	}
	
	public ProceduresBaseSection(String strTitle, 
							     ConceptDescriptor objCode,
							     ArrayList<Procedure> objProceduresList) {
		super(strTitle, objCode, objProceduresList);	
	}
	
}
