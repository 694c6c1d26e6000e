package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @see EntrySection
 * @see NarrativeTextSection
 * @see SectionWithSubSection
 *
 */
@XmlSeeAlso({NarrativeTextSection.class, 
		     EntrySection.class, 
		     SectionWithSubSection.class})
public abstract class Section implements Serializable, Comparable<Section> {

	private static final long serialVersionUID = -7619304373267912295L;
	
	protected String strTitle;
	protected Identifier objId;
	protected ConceptDescriptor objCode;
	/**
	 * List of identifiers of medical record data structure defined by
	 * standards such as HL7, IHE, and so on.
	 */
	protected ArrayList<Identifier> objTemplateIdList;
	
	/**
	 * Initialize the section
	 */
	protected abstract void initSection();
	
	/**
	 * Priority order to put sections in a list. Smaller priority number
	 * would be placed in front. 
	 * Default value is 100.
	 */
	protected int intPriorityOrder;
	
	
	/**
	 * Only for internal use, when we use default value for each field. 
	 */
	protected Section() {
		// Title is empty and code null unless initSection assigns them.
		this.strTitle = "";
		this.objCode = null;
		this.intPriorityOrder = 100;
		this.objTemplateIdList = new ArrayList<Identifier>();
		
		// Must stay after the list is created, because subclasses append template ids to it in
		// initSection. It runs before any subclass field initializers.
		initSection();
	}
	
	/**
	 * Default priority order is 100
	 * @param strTitle
	 * @param objCode
	 */
	public Section(String strTitle, ConceptDescriptor objCode) {
		this.strTitle   = strTitle;
		// A code assigned in initSection overwrites this argument, since initSection runs
		// afterwards.
		this.objCode    = objCode;
		this.intPriorityOrder   = 100;	
		this.objTemplateIdList = new ArrayList<Identifier>();
		
		initSection();
	} 
	
	/**
	 * Default priority order is 100
	 * @param strTitle
	 * @param objCode
	 * @param objTemplateIdList
	 */
	public Section(String strTitle, 
				   ConceptDescriptor objCode,
				   ArrayList<Identifier> objTemplateIdList) {
		this.strTitle   = strTitle;
		this.objCode    = objCode;
		this.intPriorityOrder   = 100;	
		// The caller's list is stored as is, so initSection appends its template ids to that same
		// list. A null list makes those appends fail.
		this.objTemplateIdList = objTemplateIdList;
		
		initSection();
	} 
		
	/**
	 * 
	 * @param strTitle
	 * @param objCode
	 * @param intPriorityOrder smaller priority number has higher priority (placed in front in a list) 
	 */
	public Section(String strTitle, 
				   ConceptDescriptor objCode,
				   int intPriorityOrder) {	
		this.strTitle   = strTitle;
		this.objCode    = objCode;
		this.intPriorityOrder   = intPriorityOrder;	
		this.objTemplateIdList = new ArrayList<Identifier>();
		
		initSection();
	} 
	
	public String getTitle() {
		return strTitle;
	}
	public void setTitle(String strTitle) {
		this.strTitle = strTitle;
	}
	
	public Identifier getId() {
		return objId;
	}
	public void setId(Identifier objId) {
		this.objId = objId;
	}
	public ConceptDescriptor getCode() {
		return objCode;
	}
	public void setCode(ConceptDescriptor objCode) {
		this.objCode = objCode;
	}
	
	// Returns the live list, so changes made through it change this section.
	public ArrayList<Identifier>  getTemplateIdList() {
		return objTemplateIdList ;
	}
	
	public int getPriorityOrder() {
		return intPriorityOrder;
	}
	public void setPriorityOrder(int intPriorityOrder) {
		this.intPriorityOrder = intPriorityOrder;
	}
	
	@Override  
	public int compareTo(Section objSection)  {
		// Negative when this section sorts first: priority 10 against 100 gives -90.
		return (this.intPriorityOrder - objSection.getPriorityOrder());
	}
	
	@Override  
	public String toString() {
		String strTemplateIdList = "";
		if (this.getTemplateIdList() != null) {
			for (int i = 0; i < this.getTemplateIdList().size(); i++) {
				strTemplateIdList += ((Identifier) this.getTemplateIdList().get(i)).toString() + "\n ";
			}
		}
		
		// A missing id prints as null.
		return "Section [TemplateIdList=" + strTemplateIdList + ", Title=" + strTitle + ", id=" + ((objId != null) ? objId.toString() : null)
				+ ", Code=" + objCode + ", PriorityOrder=" + intPriorityOrder + "]";
	}
	
}
