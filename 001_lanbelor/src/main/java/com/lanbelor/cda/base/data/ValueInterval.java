/*
 * Holds an optional low and high Value as a serializable interval. Either bound may be null, so
 * hasValue and clone check each one before using it, and clone copies each present bound through
 * Value.clone.
 */
package com.lanbelor.cda.base.data;

import java.io.Serializable;

public class ValueInterval implements Serializable {
	private static final long serialVersionUID = -7517390286035088103L;
	private Value objLow;
	private Value objHigh;
	
	public ValueInterval(){
		objLow = null;
		objHigh = null;
	}
	
	public ValueInterval(Value objLow, Value objHigh){
		this.objLow = objLow;
		this.objHigh = objHigh;
	}
	
	public Value getLow() {
		return objLow;
	}
	public void setLow(Value objLow) {
		this.objLow = objLow;
	}
	public Value getHigh() {
		return objHigh;
	}
	public void setHigh(Value objHigh) {
		this.objHigh = objHigh;
	}
	
	/**
	 * True when at least one bound is present and itself reports a value, so an interval with only
	 * a low bound still counts.
	 */
	public boolean hasValue(){
		if((objLow!=null && objLow.hasValue()) || (objHigh!=null && objHigh.hasValue())){
			return true;
		}
		else{
			return false;
		}
	}
	
	public String toString(){
		return "ValueInterval [Low=" + objLow + ", High=" + objHigh + "]";
	}
	
	public ValueInterval clone(){
		return new ValueInterval(objLow == null ? null : objLow.clone(), objHigh == null ? null : objHigh.clone());
	}
}
