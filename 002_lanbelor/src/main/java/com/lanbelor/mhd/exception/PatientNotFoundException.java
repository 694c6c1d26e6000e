/*
 * Checked exception that only passes a caller-supplied message to Exception.
 */
package com.lanbelor.mhd.exception;

public class PatientNotFoundException extends Exception {

	private static final long serialVersionUID = -4479078814895567088L;

	public PatientNotFoundException(final String exception) {
		super(exception);
	}
}
