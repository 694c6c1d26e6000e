package com.lanbelor.xds.audit;

/**
 * Replaces the XDS client library's XdsAuditParameter: who asks (actor, user) and for which
 * patient, for the audit record of an XDS transaction. The stand-in library writes it to its log.
 */
public class XdsAuditParameter
{
	private String strActor;
	private String strUserId;
	private String strUserName;
	private String strPatientId;

	public XdsAuditParameter(String strActor, String strUserId, String strUserName, String strPatientId)
	{
		this.strActor = strActor;
		this.strUserId = strUserId;
		this.strUserName = strUserName;
		this.strPatientId = strPatientId;
	}

	@Override
	public String toString()
	{
		return "audit[actor=" + strActor + ", user=" + strUserId + " (" + strUserName + "), patient=" + strPatientId + "]";
	}
}
