package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.ObservationOrganizer;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;

/**
 * Concrete class for Coded Vital Signs Section
 * 
 * Sample CDA Sections
 * Vital Signs Section   8716-3 OID: 1.3.6.1.4.1.19376.1.5.3.1.3.25
 */

/**
 * @category Coded Vital Signs Section
 */
public class CodedVitalSignsSection extends EntrySection<ObservationOrganizer> implements Serializable {
	/**
	 * Serialization identifier. Altering it breaks deserialization of existing serialized
	 * instances.
	 */
	private static final long serialVersionUID = -4735028519637160183L;

	/**
	 * Constructor
	 */
	public CodedVitalSignsSection() {
		super();		
	}
	
	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// The coded section's id comes first, then the id of the vital signs section it refines
		// and the CCD vital signs id.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.5.3.2"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.25"));	
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.16"));
		this.objCode = new ConceptDescriptor("8716-3");	
	}


}
