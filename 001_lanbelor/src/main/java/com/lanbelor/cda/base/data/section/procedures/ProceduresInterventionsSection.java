/*
 * Procedures section subclass that forwards its title, code and procedure list to
 * ProceduresBaseSection and, in its initSection override, adds one fixed template identifier and
 * sets a fixed section code.
 */
package com.lanbelor.cda.base.data.section.procedures;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Procedure;

import java.io.Serializable;
import java.util.ArrayList;

public class ProceduresInterventionsSection extends ProceduresBaseSection implements Serializable
{
    private static final long serialVersionUID = -570039472387564148L;
    
    //********************************************************************
    // Public methods
    //********************************************************************
    public ProceduresInterventionsSection()
    {
	super();
    }
    
    public ProceduresInterventionsSection(String strTitle,
						      ConceptDescriptor objCode,
						      ArrayList<Procedure> objProcedureList)
    {
	super(strTitle, objCode, objProcedureList);
    }
    
    @Override
    protected void initSection()
    {
	// Appends to the inherited list instead of replacing it; objCode is then overwritten by the
	// fixed code.
	objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.11"));
	objCode = new ConceptDescriptor("29554-3");
    }
}
