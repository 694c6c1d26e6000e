/*
 * Names the XDS metadata fields as string constants, each value equal to its own constant name.
 */
package com.lanbelor.constant;

public class ConstXdsMetadata 
{
	// XDS Metadata
	public static final String ContentTypeCode = "ContentTypeCode";
	/**
	 * These values are capitalised, unlike the attribute names "typeCode" and "classCode" in
	 * ConstTypeCode and ConstClassCode.
	 */
	public static final String TypeCode = "TypeCode";
	public static final String FormatCode = "FormatCode";
	public static final String ClassCode = "ClassCode";
	public static final String HealthcareFacilityTypeCode = "HealthcareFacilityTypeCode";
	public static final String PracticeSettingCode = "PracticeSettingCode";
	public static final String EventCode = "EventCode";
}
