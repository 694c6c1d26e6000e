/*
 * Represents observation status codes as eight enum constants, each holding its lowercase code.
 * toString returns the code, and getStatusCode looks a code up by comparing it with each
 * constant's toString, giving a round trip from constant to code and back.
 */
package com.lanbelor.constant;

/**
 * Enumerator contains possible observation status values as defined by FHIR.
 *
 */
public enum EnumFHIRObservationStatus {

    Registered("registered"),
    Preliminary("preliminary"),
    Final("final"),
    Amended("amended"),
    Corrected("corrected"),
    Cancelled("cancelled"),
    EnteredInError("entered-in-error"),
    Unknown("unknown");

    /**
     * Assigned only in the constructor and read by toString.
     */
    private String strStatusCode;
    public final static String CodeSystem = "http://hl7.org/fhir/observation-status";

    /**
     * Creates an enum item
     *
     * @param strStatusCode
     */
    EnumFHIRObservationStatus(String strStatusCode) {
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
     * @return EnumFHIRObservationStatus
     */
    public static EnumFHIRObservationStatus getStatusCode(String strStatusCode) {
        // Null or empty input yields null. Otherwise each code is compared exactly and
        // case-sensitively, so amended gives Amended and AMENDED gives null.
        if (strStatusCode == null || strStatusCode.equals("")) {
            return null;
        } else {
            if (strStatusCode.equals(Registered.toString())) {
                return Registered;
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
            if (strStatusCode.equals(Cancelled.toString())) {
                return Cancelled;
            }
            if (strStatusCode.equals(EnteredInError.toString())) {
                return EnteredInError;
            }
            if (strStatusCode.equals(Unknown.toString())) {
                return Unknown;
            }
            // Reached for codes outside this set, such as partial or appended, which the
            // diagnostic report status enum accepts but this one does not.
            return null;
        }
    }
}
