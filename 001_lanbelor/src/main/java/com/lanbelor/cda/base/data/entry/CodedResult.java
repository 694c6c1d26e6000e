/*
 * Pairs a Procedure with an ExternalReference as one serializable Entry. The no-argument
 * constructor leaves both null, the second constructor and the setters store the given references,
 * and toString prints both, showing null for any part that is unset.
 */
package com.lanbelor.cda.base.data.entry;

import java.io.Serializable;

public class CodedResult extends Entry implements Serializable {
	private static final long serialVersionUID = -2289323037657466805L;
	private Procedure objProcedure;
	private ExternalReference objExternalReference;
	
	public CodedResult(){
		objProcedure = null;
		objExternalReference = null;
	}
	
	/**
	 * Neither argument is checked, so either part may be null.
	 */
	public CodedResult(Procedure objProcedure, ExternalReference objExternalReference){
		this.objProcedure = objProcedure;
		this.objExternalReference = objExternalReference;
	}
	
	public Procedure getProcedure() {
		return objProcedure;
	}
	
	public void setProcedure(Procedure objProcedure) {
		this.objProcedure = objProcedure;
	}
	
	public ExternalReference getExternalReference() {
		return objExternalReference;
	}
	
	public void setExternalReference(ExternalReference objExternalReference) {
		this.objExternalReference = objExternalReference;
	}
	
	public String toString(){
		return "CodedResult [Procedure=" + objProcedure + ", ExternalReference=" + objExternalReference + "]";
	}
}
