package com.lanbelor.cda.base.data;

import java.io.Serializable;

/**
 * A code paired with a value. Either may be null.
 */
public class Qualifier implements Serializable {
	private static final long serialVersionUID = -1715831853656908322L;

	private ConceptDescriptor objCode;
	private Value objValue;

	public Qualifier() {
		this.objCode = null;
		this.objValue = null;
	}
	
	/**
	 * @param objCode
	 * @param objValue
	 */
	public Qualifier(ConceptDescriptor objCode, Value objValue) {
		this.objCode = objCode;
		this.objValue = objValue;
	}

	/**
	 * @return the objCode
	 */
	public ConceptDescriptor getCode() {
		return objCode;
	}

	/**
	 * @param objCode the objCode to set
	 */
	public void setCode(ConceptDescriptor objCode) {
		this.objCode = objCode;
	}

	/**
	 * @return the objValue
	 */
	public Value getValue() {
		return objValue;
	}

	/**
	 * @param objValue the objValue to set
	 */
	public void setValue(Value objValue) {
		this.objValue = objValue;
	}
	
	/**
	 * @return true if Qualifier is filled with values, otherwise false
	 */
	public boolean hasValue() {
		// Filled when the value or the code reports a value. Null members count as unset.
		if ((objValue != null && objValue.hasValue()) ||
				(objCode != null && objCode.hasValue())) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Qualifier [Code=" + objCode + ", Value=" + objValue + "]";
	}
}
