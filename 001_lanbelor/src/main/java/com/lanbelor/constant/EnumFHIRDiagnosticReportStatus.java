/*
 * Represents diagnostic report status codes as enum constants, each holding its lowercase code.
 * toString returns that code, and getStatusCode maps a code back to its constant by comparing
 * against each toString result, so the two round-trip.
 */
package com.lanbelor.constant;

/**
 * Enumerator contains possible report status values as defined by FHIR.
 *
 */
public enum EnumFHIRDiagnosticReportStatus {
    
    Registered("registered"),
    Partial("partial"),
    Preliminary("preliminary"),
    Final("final"),
    Amended("amended"),
    Corrected("corrected"),
    Appended("appended"),
    Cancelled("cancelled"),
    /**
     * The code entered-in-error differs from the constant name, so only getStatusCode, not
     * Enum.valueOf, turns that code into this constant.
     */
    EnteredInError("entered-in-error"),
    /**
     * Java's enum syntax allows the comma before the semicolon; it adds no constant.
     */
    Unknown("unknown"),;

    private String strStatusCode;
    /**
     * Names the code system these status codes belong to. It is static and shared by all values.
     */
    public final static String CodeSystem = "http://hl7.org/fhir/diagnostic-report-status";

    /**
     * Creates an enum item
     *
     * @param strStatusCode
     */
    EnumFHIRDiagnosticReportStatus(String strStatusCode) {
        this.strStatusCode = strStatusCode;
    }

    @Override
    public String toString() {
        return this.strStatusCode;
    }

    /**
     * Returns the approriate enum for the given status code
     *
     * @param strStatusCode
     * @return EnumFHIRDiagnosticReportStatus
     */
    public static EnumFHIRDiagnosticReportStatus getStatusCode(String strStatusCode) {
        // Null or empty input returns null, as does any unmatched code. Comparison is exact, so
        // Final returns null while final returns the Final constant.
        if (strStatusCode == null || strStatusCode.equals("")) {
            return null;
        } else {
            if (strStatusCode.equals(Registered.toString())) {
                return Registered;
            }
            if (strStatusCode.equals(Partial.toString())) {
                return Partial;
            }
            if (strStatusCode.equals(Preliminary.toString())) {
                return Preliminary;
            }
            if (strStatusCode.equals(Final.toString())) {
                return Final;
            }
            if (strStatusCode.equals(Amended.toString())) {
                return Amended;
            }
            if (strStatusCode.equals(Corrected.toString())) {
                return Corrected;
            }
            if (strStatusCode.equals(Appended.toString())) {
                return Appended;
            }
            if (strStatusCode.equals(Cancelled.toString())) {
                return Cancelled;
            }
            if (strStatusCode.equals(EnteredInError.toString())) {
                return EnteredInError;
            }
            if (strStatusCode.equals(Unknown.toString())) {
                return Unknown;
            }
            return null;
        }
    }
    
}
