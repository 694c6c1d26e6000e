package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.entry.Entry;

import java.util.ArrayList;

/**
 * 
 * This is a simple entry section, which will not be identified in XML. 
 * If this class is used to cast a general entry section, you will lose some 
 * data (objEntryList). If you want to use an identifiable entry section, 
 * please don't use this class.
 *
 * @see EntrySection
 * @see Entry
 */
public class SimpleEntrySection <E extends Entry>
	extends EntrySection <E> {

	private static final long serialVersionUID = 1266074186537154397L;
	
	public SimpleEntrySection() {
	}
	
	/**
	 * Do not copy the list of enties!!!!
	 * @param entry: it may not appropriate to transfer type of entities.
	 * @param category 
	 */
	public SimpleEntrySection(EntrySection <E> entry, EntryCategories category) {
		this.strTitle = entry.getTitle();
		this.objCode  = entry.getCode();
		// The source's template list is shared, not copied, and its entry list is not carried
		// over.
		this.objTemplateIdList = entry.getTemplateIdList();
		// The source's category wins. The argument is used only when the source has none.
		this.objEntryCategory = (entry.getEntryCategory() != null) ? entry.getEntryCategory() : category; 
	}
	
	public SimpleEntrySection(String strTitle, 
			 ConceptDescriptor objCode,
			 ArrayList<Identifier> objTemplateIdList,
			 EntryCategories category) {
		this.strTitle  = strTitle;
		this.objCode   = objCode;
		this.objTemplateIdList = objTemplateIdList;
		this.objEntryCategory = category;
	}

	
	/**
	 * Adds no fixed template ids or code, so only the values set by the constructors remain.
	 */
	@Override
	protected void initSection() {
		/**
		 * Do Nothing
		 */
	}
	
	
}
