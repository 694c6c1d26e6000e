/*
 * Models a section that holds a list of child sections plus an optional category from a one-value
 * enum. Construction first runs a Section constructor, which calls the subclass's initSection.
 * Only after that are the sub-section list and the category assigned, so initSection cannot use
 * the sub-section list. toString prints each child through its own toString, so nested sections
 * print recursively.
 */
package com.lanbelor.cda.base.data.section.base;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.section.PhysicalExaminationWithSubSection;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Abstract class for sections with sub-sections. 
 * 
 * @see Section
 */
@XmlSeeAlso({PhysicalExaminationWithSubSection.class})
public abstract class SectionWithSubSection extends Section 
	implements Serializable
{

	// Fixed serialization version; changing it makes instances serialized earlier fail to
	// deserialize.
	private static final long serialVersionUID = -4120799226009698063L;
	
	private ArrayList<Section> objSubSectionList;
	
	/**
	 * Take value only from PhysicalExamination!!!
	 *
	 */
	public enum SubSectionCategories {
		PhysicalExamination 
	}
	
	/**
	 * Different category of sub-section. 
	 */
	protected SubSectionCategories objSubSectionCategory;
	
	// Section() runs first: it sets an empty title, priority 100 and a new template list, then
	// calls initSection; the empty sub-section list is created only afterwards.
	public SectionWithSubSection() {
		objSubSectionList = new ArrayList<Section>();
		this.objSubSectionCategory = null;
	}
	
	public SectionWithSubSection(String strTitle, 
								  ConceptDescriptor objCode,
								  ArrayList<Section> objSubSectionList) {
		super(strTitle, objCode);
		// The caller's list reference is kept rather than copied, so later changes to that list
		// show up in this section.
		this.objSubSectionList = objSubSectionList;
		this.objSubSectionCategory = null;
		
	}
	
	/**
	 * List of identifiers of medical record data structure defined by
	 * standards such as HL7, IHE, and so on.
	 */
	@Override  
	public ArrayList<Identifier>  getTemplateIdList() {
		return objTemplateIdList ;
	}
	
	public ArrayList<Section> getSubSectionList() {
		return objSubSectionList;
	}
	public void setSubSectionList(ArrayList<Section> objSubSectionList) {
		this.objSubSectionList = objSubSectionList;
	}
	
	public SubSectionCategories getSubSectionCategory() {
		return objSubSectionCategory;
	}
	public void setObjSectionCategory(SubSectionCategories objSubSectionCategory) {
		this.objSubSectionCategory = objSubSectionCategory;
	}
	
	@Override 
	public String toString() {
		String strTemplateIdList = "";
		if (objTemplateIdList != null) {
			for (int i = 0; i < objTemplateIdList.size(); i++) {
				strTemplateIdList += objTemplateIdList.get(i).toString() + "\n ";
			}
		}
		
		String strSubSectionList = "";
		// The sub-section list is not null-checked, so a null list set here or through
		// setSubSectionList makes this loop throw.
		for (Section objEntry : objSubSectionList) {
			strSubSectionList += objEntry + "\n";
		}
		
		return "SectionWithSubSection [TemplateIds=" + strTemplateIdList + ", Title=" + strTitle + ", Code=" + objCode + ", SubSectionList="
				+ strSubSectionList + ", SubSectionCategory=" + objSubSectionCategory + "]";
	}
	
}
