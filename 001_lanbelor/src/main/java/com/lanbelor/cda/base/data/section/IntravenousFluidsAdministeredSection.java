/*
 * Holds IntravenousFluid entries in an EntrySection. initSection fixes its one template identifier
 * and its section code, and the two constructors leave all storage to the superclass.
 */
package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.IntravenousFluid;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Intravenous Fluids Administered Section
 * It is the administration of IntravenousFluid
 */
public class IntravenousFluidsAdministeredSection extends EntrySection<IntravenousFluid> implements Serializable {
	/**
	 * Fixed serialization identifier; a new value would make older serialized copies unreadable.
	 */
	private static final long serialVersionUID = -7411672967522067308L;

	/**
	 * Constructor
	 */
	public IntravenousFluidsAdministeredSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objIntravenousFluidList
	 */
	public IntravenousFluidsAdministeredSection(String strTitle,
												ConceptDescriptor objCode,
												ArrayList<IntravenousFluid> objIntravenousFluidList) {
		// The title, code and fluid list go to EntrySection unchanged, with no null or empty check
		// in this class.
		super(strTitle, objCode, objIntravenousFluidList);
	}
		
	/**
	 * Initialization 
	 */
	@Override
	protected void initSection() {
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.13.2.6"));
		// Assigns the code field directly, replacing whatever value it held when this method runs.
		this.objCode = new ConceptDescriptor("57072-1");
	}

}
