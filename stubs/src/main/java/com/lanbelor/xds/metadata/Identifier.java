package com.lanbelor.xds.metadata;

/**
 * Replaces the XDS client library's Identifier: the ebRS status values of registry objects.
 */
public class Identifier
{
	public static final String STATUS_SUBMITTED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Submitted";
	public static final String STATUS_APPROVED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved";
	public static final String STATUS_DEPRECATED = "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated";

	/** every status a stored query may ask for */
	public static final String[] Status_All = new String[] { STATUS_SUBMITTED, STATUS_APPROVED, STATUS_DEPRECATED };
}
