package com.lanbelor.exception;

/**
 * The Enum EnumFaultCode
 * 
 * Fault codes with descriptions for errors in CDA data.
 */
public enum EnumFaultCode {
    /**
     * No author or authorperson found in CDA data.
     */
    NoAuthor(
            3411,
            "An required author is missing."),

    /**
     * No custodian found in CDA data.
     */
    NoCustodian(
            3412,
            "A required custodian is missing."),

    /**
     * Confidentiality code is not in the possible list
     */
    InvalidConfidentialityCode(
            3413,
            "ConfidentialityCode is invalid."),

    /**
     * Type code is not in the possible list
     */
    InvalidTypeCode(
            3413,
            "TypeCode is invalid."),

    /**
     * No title found in CDA data.
     */
    NoTitle(
            3414,
            "Title is missing."),

    /**
     * No confidantialityCode found in CDA data.
     */
    NoConfidentialityCode(
            3415,
            "ConfidentialityCode is missing."),

    /**
     * No locale found in CDA data.
     */
    NoLocale(
            3416, 
            "Locale is missing."),

    /**
     * No documentation of found in CDA data.
     */
    NoDocumentationOf(3417,
            "DocumentationOf is missing."),

    /**
     * Invalid time period.
     */
    InvalidTimePeriod(3418,
            "Time period is invalid."),

    /**
     * Invalid Language Code.
     */
    InvalidLanguageCode(
            3429,
            "Invalid language code");

    /**
     * Instantiate EnumFaultCode
     * 
     * @param intCode
     *            integer code for the CDA errors
     * @param strDescription
     *            String description for the CDA errors
     */
    private EnumFaultCode(int intCode, String strDescription) {
        // These fields are set only here. getFaultCode and CDAException.toString render them
        // together as "code: description".
        this.intCode = intCode;
        this.strDescription = strDescription;
    }

    /**
     * Get code.
     * 
     * @return integer code
     */
    public int getCode() {
        return intCode;
    }

    /**
     * Get description.
     * 
     * @return String description
     */
    public String getDescription() {
        // This text becomes the exception message of every CDAException built from this constant.
        return strDescription;
    }

    /**
     * Get fault code.
     * 
     * @return String code: description
     */
    public String getFaultCode() {
        // For NoTitle this yields "3414: Title is missing.".
        return intCode + ": " + strDescription;
    }

    private int intCode;
    private String strDescription;

}
