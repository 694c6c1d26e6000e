/*
 * Lists data type abbreviations in three groups: CDA, general HL7, and epsos-prefixed. DataType
 * holds the attribute name they pair with. The interval and prefixed entries are built by
 * concatenating the base codes, so changing a base code changes every string derived from it.
 */
package com.lanbelor.constant;

/**
 * Constants which defines the different data types which are included
 * in HL7 CDA and FHIR documents
 *
 */
public class ConstDataType {

    /**
     * Data type attribute
     */
    public final static String DataType = "xsi:type";
    //CDA related type abbreviations
    public final static String String = "ST";
    public final static String EncapsulatedData = "ED";
    public final static String Numeric = "PQ";
    public final static String CodedValue = "CD";
    public final static String Timestamp = "TS";
    public final static String CodedOrdinal = "CO";
    public final static String Boolean = "BL";
    public final static String Integer = "INT";
    /**
     * Interval is a prefix, not a complete type. The lines below append a base code to it; for
     * example, Interval plus Timestamp gives IVL_TS. Inside this class the name String refers to
     * the field, so StringInterval is IVL_ST.
     */
    public final static String Interval = "IVL_";
    public final static String StringInterval = Interval + String;
    public final static String EncapsulatedDataInterval = Interval + EncapsulatedData;
    public final static String NumericInterval = Interval + Numeric;
    public final static String CodedValueInterval = Interval + CodedValue;
    public final static String TimestampInterval = Interval + Timestamp;
    public final static String PIVL_TS = "PIVL_TS";
    public final static String EIVL_TS = "EIVL_TS";
    public final static String PIVL_PPD_TS = "PIVL_PPD_TS";
    public final static String SXPR_TS = "SXPR_TS";
    //General type abbreviations
    public final static String HL7String = "ST";
    public final static String HL7EncapsulatedData = "ED";
    public final static String HL7Numeric = "NM";
    public final static String HL7CodedValue = "CE";
    public final static String HL7Timestamp = "TS";
    public final static String HL7TextData = "TX";
    //epSOS extended type abbreviation
    public final static String EpsosString = "epsos:" + HL7String;
    public final static String EpsosEncapsulatedData = "epsos:" + HL7EncapsulatedData;
    /**
     * EpsosNumeric and EpsosCodedValue take the CDA codes rather than the HL7 ones, giving
     * epsos:PQ and epsos:CD. The other three use the HL7 set, for example epsos:ST.
     */
    public final static String EpsosNumeric = "epsos:" + Numeric;
    public final static String EpsosCodedValue = "epsos:" + CodedValue;
    public final static String EpsosTimestamp = "epsos:" + HL7Timestamp;
}
