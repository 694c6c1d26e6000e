package com.lanbelor.cda.base.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RelatedDocument implements Serializable {
	private static final long serialVersionUID = -9085856462216638031L;

	private List<Identifier> objDocumentIdList;
	private String strTypeCode;
	
	/**
	 * The id list starts as null, not empty. toString then shows "{not set}", and the list sorts
	 * before any set list.
	 */
	public RelatedDocument() {
		this.objDocumentIdList = null;
		this.strTypeCode = "";
	}

	/**
	 * @param objDocumentIdList
	 * @param strTypeCode
	 */
	public RelatedDocument(List<Identifier> objDocumentIdList, String strTypeCode) {
		this.objDocumentIdList = objDocumentIdList;
		this.strTypeCode = strTypeCode;
	}

	/**
	 * @param objDocumentId
	 * @param strTypeCode
	 */
	public RelatedDocument(Identifier objDocumentId, String strTypeCode) {
		// A null id, or one without a value, leaves the list null rather than empty.
		this.strTypeCode = strTypeCode;
		if (objDocumentId != null && objDocumentId.hasValue()) {
			this.objDocumentIdList = new ArrayList<Identifier>();
			this.objDocumentIdList.add(objDocumentId);
		}
	}

	/**
	 * @return the objDocumentIdList
	 */
	public List<Identifier> getDocumentIdList() {
		return objDocumentIdList;
	}

	/**
	 * @param objDocumentIdList the objDocumentIdList to set
	 */
	public void setDocumentIdList(List<Identifier> objDocumentIdList) {
		this.objDocumentIdList = objDocumentIdList;
	}
	
	/**
	 * @return the strTypeCode
	 */
	public String getTypeCode() {
		return strTypeCode;
	}

	/**
	 * @param strTypeCode the strTypeCode to set
	 */
	public void setTypeCode(String strTypeCode) {
		this.strTypeCode = strTypeCode;
	}

	/**
	 * @param objRelatedDocument
	 * @return the document id list comparison, or the type code comparison if the lists are equal
	 * @throws Exception
	 */
	public int compareTo(RelatedDocument objRelatedDocument) throws Exception {
		int intCompare = this.compareToDocumentIdList(objRelatedDocument.getDocumentIdList());
		if (intCompare == 0) {
			// Compared with String.compareTo, so a null type code on either side throws
			// NullPointerException to the caller.
			return this.strTypeCode.compareTo(objRelatedDocument.getTypeCode());
		}
		return intCompare;
	}
	

	/**
	 * @param objDocumentIdListToCompare
	 * @return 0 if both lists contain the same document ids, 1 or -1 otherwise
	 * @throws Exception
	 */
	private int compareToDocumentIdList(List<Identifier> objDocumentIdListToCompare) throws Exception {
		// A null list sorts before a set one, and a longer list sorts after a shorter one. For
		// equal lengths the result is 0 only when each id is matched once through compareTo,
		// otherwise the sorted lists decide.
		int intLen;
		int intLenToCompare;
		List<Identifier> objTmpIdList;
		
		if (this.objDocumentIdList == null && objDocumentIdListToCompare == null) {
			return 0;
		}

		if (this.objDocumentIdList != null && objDocumentIdListToCompare == null) {
			return 1;
		} else if (this.objDocumentIdList == null && objDocumentIdListToCompare != null) {
			return -1;
		}
		
		intLen = (this.objDocumentIdList == null) ? -1 : this.objDocumentIdList.size();
		intLenToCompare = (objDocumentIdListToCompare == null) ? -1 : objDocumentIdListToCompare.size();
		if (intLen != intLenToCompare) {
			return (intLen > intLenToCompare) ? 1 : -1;
		}
		
		// Matches are removed from this copy, so objDocumentIdList keeps its entries.
		objTmpIdList = new ArrayList<Identifier>();
		for (Identifier objId : this.objDocumentIdList) {
			objTmpIdList.add(objId);
		}
		
		for (Identifier objIdToCompare : objDocumentIdListToCompare) {
			for (int i=0; i < objTmpIdList.size(); i++) {
				if (objTmpIdList.get(i).compareTo(objIdToCompare) == 0) {
					objTmpIdList.remove(i);
					break;
				}
			}
		}
		
		if (objTmpIdList.size() == 0) {
			return 0;
		}
		
		// Leftovers: the sorted lists decide, id by id.
		List<Identifier> objSorted = new ArrayList<Identifier>(this.objDocumentIdList);
		List<Identifier> objSortedToCompare = new ArrayList<Identifier>(objDocumentIdListToCompare);
		Collections.sort(objSorted);
		Collections.sort(objSortedToCompare);
		for (int i=0; i < objSorted.size(); i++) {
			int intCompare = objSorted.get(i).compareTo(objSortedToCompare.get(i));
			if (intCompare != 0) {
				return intCompare;
			}
		}
			
		return -1;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Each id is followed by a newline; a null list shows as "{not set}".
		String strDocumentIds = "{"; 
		
		if (objDocumentIdList != null) {
			for (Identifier objTemplateId : objDocumentIdList) {
				strDocumentIds = strDocumentIds + objTemplateId.toString() + "\n";
			}
		} else {
			strDocumentIds = "{not set";
		}
		
		strDocumentIds = strDocumentIds + "}"; 
		return "RelatedDocument [DocumentIds=" + strDocumentIds + ", TypeCode=" + strTypeCode + "]";
	}

}
