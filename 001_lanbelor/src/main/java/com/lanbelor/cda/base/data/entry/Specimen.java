/*
 * Holds one specimen's identifier, type, source site, collection and receipt times, collector,
 * comment and resource id, plus an accession id, a playing-entity code and a list of
 * SpecimenRecieved records. Constructors set subsets of these fields and leave the rest null,
 * except comment and resource id, which become empty strings unless passed in. compareTo orders
 * specimens field by field with nulls last. toString renders a labelled multi-line summary, and
 * hasValue reports whether any core field carries content. The accession id, playing-entity code
 * and received list are reached only through their accessors and take no part in ordering,
 * printing or hasValue.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Specimen implements Serializable, Comparable<Specimen> {

	/** serialVersionUID */
	private static final long serialVersionUID = -7417765897367701272L;
	private Identifier objId;  // Specimen Identifier
	private ConceptDescriptor objType;  // Specimen Type
	private ConceptDescriptor objSourceSite;  // Source Site
	private Date datCollectionDateTime; // Collection DateTime
	private Date datReceivedDateTime;  // Received DateTime
	private MedicalPerson objSpecimenCollector;  // Specimen Collector
	private String strComment; // Specimen Comment
	private String strResourceID;  // ResourceID
	
	private Identifier objAccessionId;
	private ConceptDescriptor objPlayingEntityCode;
	/**
	 * Stays null until a list is set, and the getter returns the stored reference, so callers must
	 * check for null before iterating.
	 */
	private List<SpecimenRecieved> objSpecimenRecievedList;
	
	
	/**
	 * Comment and resource id start as empty strings rather than null, so a fresh Specimen reports
	 * hasValue() false and its summary shows blank text instead of "null".
	 */
	public Specimen() {
		this.objId = null;
		this.objType = null;
		this.objSourceSite = null;
		this.datCollectionDateTime = null;
		this.datReceivedDateTime = null;
		this.objSpecimenCollector = null;
		this.strComment = "";
		this.strResourceID = "";
		this.objAccessionId = null;
		this.objPlayingEntityCode = null;
		this.objSpecimenRecievedList = null;
	}
	
	public Specimen(Identifier objId, ConceptDescriptor objType){
		this.objId = objId;
		this.objType = objType;
		this.objSourceSite = null;
		this.datCollectionDateTime = null;
		this.datReceivedDateTime = null;
		this.objSpecimenCollector = null;
		this.strComment = "";
		this.strResourceID = "";
		this.objAccessionId = null;
		this.objPlayingEntityCode = null;
		this.objSpecimenRecievedList = null;
	}
	
	/**
	 * A null comment or resource id is stored as given. compareTo then orders a null comment after
	 * a non-null one, while hasValue treats null the same as the empty string. The accession id,
	 * playing-entity code and received list are not assigned here and keep Java's default null.
	 */
	public Specimen(Identifier objId, ConceptDescriptor objType, ConceptDescriptor objSourceSite, 
			Date datCollectionDateTime, Date datReceivedDateTime,
			MedicalPerson objSpecimenCollector, String strComment, String strResourceID) {
		
		this.objId = objId;
		this.objType = objType;
		this.objSourceSite = objSourceSite;
		this.datCollectionDateTime = datCollectionDateTime;
		this.datReceivedDateTime = datReceivedDateTime;
		this.objSpecimenCollector = objSpecimenCollector;
		this.strComment = strComment;
		this.strResourceID = strResourceID;
		
		
	}
	
	/**
	 * Same as the eight-argument form, but comment and resource id are fixed to empty strings.
	 */
	public Specimen(Identifier objId, ConceptDescriptor objType, ConceptDescriptor objSourceSite, 
			Date datCollectionDateTime, Date datReceivedDateTime,
			MedicalPerson objSpecimenCollector) {
		
		this.objId = objId;
		this.objType = objType;
		this.objSourceSite = objSourceSite;
		this.datCollectionDateTime = datCollectionDateTime;
		this.datReceivedDateTime = datReceivedDateTime;
		this.objSpecimenCollector = objSpecimenCollector;
		this.strComment = "";
		this.strResourceID = "";
	}

	
	public Identifier getId() {
		return objId;
	}

	public void setId(Identifier objId) {
		this.objId = objId;
	}

	public ConceptDescriptor getType() {
		return objType;
	}

	public void setType(ConceptDescriptor objType) {
		this.objType = objType;
	}

	public ConceptDescriptor getSourceSite() {
		return objSourceSite;
	}

	public void setSourceSite(ConceptDescriptor objSourceSite) {
		this.objSourceSite = objSourceSite;
	}

	public Date getCollectionDateTime() {
		return datCollectionDateTime;
	}

	public void setCollectionDateTime(Date datCollectionDateTime) {
		this.datCollectionDateTime = datCollectionDateTime;
	}

	public Date getReceivedDateTime() {
		return datReceivedDateTime;
	}

	public void setReceivedDateTime(Date datReceivedDateTime) {
		this.datReceivedDateTime = datReceivedDateTime;
	}

	public MedicalPerson getSpecimenCollector() {
		return objSpecimenCollector;
	}

	public void setSpecimenCollector(MedicalPerson objSpecimenCollector) {
		this.objSpecimenCollector = objSpecimenCollector;
	}

	public String getComment() {
		return strComment;
	}

	public void setComment(String strComment) {
		this.strComment = strComment;
	}

	public String getResourceID() {
		return strResourceID;
	}

	public void setResourceID(String strResourceID) {
		this.strResourceID = strResourceID;
	}

	public Identifier getObjAccessionId() {
		return objAccessionId;
	}

	public void setObjAccessionId(Identifier objAccessionId) {
		this.objAccessionId = objAccessionId;
	}

	public ConceptDescriptor getObjPlayingEntityCode() {
		return objPlayingEntityCode;
	}

	public void setObjPlayingEntityCode(ConceptDescriptor objPlayingEntityCode) {
		this.objPlayingEntityCode = objPlayingEntityCode;
	}

	public List<SpecimenRecieved> getObjSpecimenRecievedList() {
		return objSpecimenRecievedList;
	}

	public void setObjSpecimenRecievedList(
			List<SpecimenRecieved> objSpecimenRecievedList) {
		this.objSpecimenRecievedList = objSpecimenRecievedList;
	}


	/**
	 * Compares id, type, source site, collection time, received time, collector and comment in
	 * that order, returning the first nonzero result. At each step two nulls count as equal and
	 * fall through, while a single null sorts after a present value: if this id is null and the
	 * other's is set, the method returns 1. Resource id and the extra fields are never compared,
	 * so specimens that differ only there compare as 0.
	 */
	public int compareTo(Specimen objSpecimenToCompare) {
		int intCompare = 0;
		try {
			if (objId != null &&
					objSpecimenToCompare.getId() != null) {
				intCompare = objId.compareTo(
						objSpecimenToCompare.getId());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (objId != null && objSpecimenToCompare.getId() == null)
					||  (objId == null && objSpecimenToCompare.getId() != null) ) {
				// Only one side is null inside this branch, so -1 means this value is present and
				// the other's is missing.
				return objId != null ? -1 : 1;
			}
			if (objType != null &&
					objSpecimenToCompare.getType() != null) {
				intCompare = objType.compareTo(
						objSpecimenToCompare.getType());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (objType != null && objSpecimenToCompare.getType() == null)
					||  (objType == null && objSpecimenToCompare.getType() != null) ) {
				return objType != null ? -1 : 1;
			}
			if (objSourceSite != null &&
					objSpecimenToCompare.getSourceSite() != null) {
				intCompare = objSourceSite.compareTo(
						objSpecimenToCompare.getSourceSite());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (objSourceSite != null && objSpecimenToCompare.getSourceSite() == null)
					||  (objSourceSite == null && objSpecimenToCompare.getSourceSite() != null) ) {
				return objSourceSite != null ? -1 : 1;
			}			
			if (datCollectionDateTime != null &&
					objSpecimenToCompare.getCollectionDateTime() != null) {
				intCompare = datCollectionDateTime.compareTo(
						objSpecimenToCompare.getCollectionDateTime());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (datCollectionDateTime != null && objSpecimenToCompare.getCollectionDateTime() == null)
					||  (datCollectionDateTime == null && objSpecimenToCompare.getCollectionDateTime() != null) ) {
				return datCollectionDateTime != null ? -1 : 1;
			}
			if (datReceivedDateTime != null &&
					objSpecimenToCompare.getReceivedDateTime() != null) {
				intCompare = datReceivedDateTime.compareTo(
						objSpecimenToCompare.getReceivedDateTime());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (datReceivedDateTime != null && objSpecimenToCompare.getReceivedDateTime() == null)
					||  (datReceivedDateTime == null && objSpecimenToCompare.getReceivedDateTime() != null) ) {
				return datReceivedDateTime != null ? -1 : 1;
			}			

			if (objSpecimenCollector != null &&
					objSpecimenToCompare.getSpecimenCollector() != null) {
				intCompare = objSpecimenCollector.compareTo(
						objSpecimenToCompare.getSpecimenCollector());
				if(intCompare != 0){
					return intCompare;
				}
			} else if( (objSpecimenCollector != null && objSpecimenToCompare.getSpecimenCollector() == null)
					||  (objSpecimenCollector == null && objSpecimenToCompare.getSpecimenCollector() != null) ) {
				return objSpecimenCollector != null ? -1 : 1;
			}		
			
			if (strComment != null &&
					objSpecimenToCompare.getComment() != null) {
				intCompare = strComment.compareTo(
						objSpecimenToCompare.getComment());
				if(intCompare != 0){
					return intCompare;
				}
				
			} else if( (strComment != null && objSpecimenToCompare.getComment() == null)
					||  (strComment == null && objSpecimenToCompare.getComment() != null) ) {
				return strComment != null ? -1 : 1;
			}	
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	
	/**
	 * This method is used to convert the object to readable string.
	 * 
	 * @return the string value of this object
	 */
	public String toString() {
		// Id, type and source site print as empty text between the brackets when null, whereas the
		// dates, collector and comment go through string concatenation and print "null".
		StringBuilder strReturn = new StringBuilder();
		strReturn.append("Specimen: \n")
			.append("    * ResourceID: "+strResourceID+"\n")
			.append("    * Id: [["+(objId != null ? objId.toString() : "")+"]]\n")
			.append("    * Type: [["+(objType != null ? objType.toString() : "")+"]]\n")
			.append("    * SourceSite: [["+(objSourceSite != null ? objSourceSite.toString() : "")+"]]\n")
			.append("    * CollectionDateTime: "+datCollectionDateTime+"\n")
			.append("    * ReceivedDateTime: "+datReceivedDateTime+"\n")
			.append("    * SpecimenCollector: "+objSpecimenCollector+"\n")
			.append("    * Comment: "+strComment+"\n");
		return strReturn.toString();
	}
	
	/**
	 * Returns true as soon as any listed field has content. Id, type and source site count only
	 * when their own hasValue() is true, while the collector or either date counts just for being
	 * non-null. Comment and resource id count when non-null and non-empty. Example: a Specimen
	 * built with the two-argument constructor, from an id and type whose hasValue() are both
	 * false, returns false.
	 */
	public boolean hasValue() throws Exception {
		boolean blnValue = false;
		if( (objId != null && objId.hasValue()) 
				|| (objType != null && objType.hasValue())
				|| (objSourceSite != null && objSourceSite.hasValue()) 
				|| (objSpecimenCollector != null) 
				|| (datCollectionDateTime != null)
				|| (datReceivedDateTime != null)
				|| (strComment != null && !strComment.equals(""))
				|| (strResourceID != null && !strResourceID.equals("")) ) {
			blnValue = true;
		}
		
		return blnValue;
	}
}
