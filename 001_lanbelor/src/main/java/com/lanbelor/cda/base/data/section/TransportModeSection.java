package com.lanbelor.cda.base.data.section;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.TransportMode;
import com.lanbelor.cda.base.data.section.base.EntrySection;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport Mode Section
 * A Transport Mode section is a section of the C-CDA Consolidated document that communicates the mode 
 * of transport used in admitting the patient. A Transport Mode section may have at least one Transport Entry (1..*).
 */
public class TransportModeSection extends EntrySection<TransportMode> implements Serializable {
	/**
	 * Serialization identifier. Keep it fixed so earlier stored instances still deserialize.
	 */
	private static final long serialVersionUID = -7132869287791366823L;

	/**
	 * Constructor
	 */
	public TransportModeSection() {
		super();
	}
	
	/**
	 * Constructor
	 * @param strTitle
	 * @param objCode
	 * @param objTransportModeList
	 */
	public TransportModeSection(String strTitle,
								ConceptDescriptor objCode,
								ArrayList<TransportMode> objTransportModeList) {
		// The transport list is forwarded as given. Nothing here checks that it holds at least one
		// entry.
		super(strTitle, objCode, objTransportModeList);
	}

	/**
	 * Initialization
	 */
	@Override
	protected void initSection() {
		// Single template identifier, appended without removing earlier entries.
		this.objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.10.3.2"));
		// Assigns the section code, discarding any value objCode held before.
		this.objCode = new ConceptDescriptor("11459-5");
	}
}
