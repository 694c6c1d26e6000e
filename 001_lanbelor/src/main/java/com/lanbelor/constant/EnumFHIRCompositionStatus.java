package com.lanbelor.constant;

/**
 * Enumerator contains possible composition status values as defined by FHIR.
 *
 */
public enum EnumFHIRCompositionStatus{

    /**
     * Each constant carries the FHIR status code returned by toString. EnteredInError maps to the
     * hyphenated code.
     */
    Preliminary("preliminary"),
    Final("final"),
    Amended("amended"),
    EnteredInError("entered-in-error");
    
    private String strStatusCode;
    public final static String CodeSystem = "http://hl7.org/fhir/composition-status";

    /**
     * Creates an enum item
     *
     * @param strStatusCode
     */
    EnumFHIRCompositionStatus(String strStatusCode) {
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
     * @return EnumFHIRCompositionStatus
     */
    public static EnumFHIRCompositionStatus getStatusCode(String strStatusCode) {
        // Null, empty or unknown codes give null. Matching is exact and case-sensitive. A new
        // constant needs a branch here.
        if (strStatusCode == null || strStatusCode.equals("")) {
            return null;
        } else {
            if (strStatusCode.equals(Preliminary.toString())) {
                return Preliminary;
            }
            if (strStatusCode.equals(Final.toString())) {
                return Final;
            }
            if (strStatusCode.equals(Amended.toString())) {
                return Amended;
            }
            if (strStatusCode.equals(EnteredInError.toString())) {
                return EnteredInError;
            }
            return null;
        }
    }
    
}
