/*
 * Plain serializable holder for one receipt record: a coded concept, the time it was received and
 * an annotation comment. All three fields start null and are read and written only through their
 * accessors, and Specimen keeps a list of these records.
 */
package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;

import java.io.Serializable;
import java.util.Date;

public class SpecimenRecieved implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 4985292994544052526L;
	
	private ConceptDescriptor objCode;
	private Date datRecievedDateTime;
	private AnnotationComment objAnnotationComment;
	
	public Date getDatRecievedDateTime() {
		return datRecievedDateTime;
	}
	public void setDatRecievedDateTime(Date datRecievedDateTime) {
		this.datRecievedDateTime = datRecievedDateTime;
	}
	public ConceptDescriptor getObjCode() {
		return objCode;
	}
	public void setObjCode(ConceptDescriptor objCode) {
		this.objCode = objCode;
	}
	public AnnotationComment getObjAnnotationComment() {
		return objAnnotationComment;
	}
	public void setObjAnnotationComment(AnnotationComment objAnnotationComment) {
		this.objAnnotationComment = objAnnotationComment;
	}

}
