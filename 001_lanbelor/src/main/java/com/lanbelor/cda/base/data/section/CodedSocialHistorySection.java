package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.CodedSocialHistory;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;

/**
 * Concrete class for Coded Social History Section
 * 
 * Sample CDA Sections
 * Social History Section   29762-2 OID: 1.3.6.1.4.1.19376.1.5.3.1.3.16
 */

/**
 * @category Coded Social History Section
 */
public class CodedSocialHistorySection extends EntrySection<CodedSocialHistory> implements Serializable {
	/**
	 * Serialization identifier. Altering it breaks deserialization of existing serialized
	 * instances.
	 */
	private static final long serialVersionUID = 2071646933410827215L;

	/**
	 * Constructor
	 */
	public CodedSocialHistorySection() {
		super();		
	}
	
	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// The coded section's id comes first, then the id of the social history section it
		// refines and the CCD social history id.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.16.1"));
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.3.16"));	
		this.objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.1.15"));
		this.objCode = new ConceptDescriptor("29762-2");	
	}


}
