package com.melvitro.cldtoehr.pat;

import java.io.Serializable;

/**
 * EhrPIDClientDto - One identifier of a patient: the patient id, the domain (assigning authority)
 * that issued it, and flags that tell which role the id plays for the patient (local XDS
 * affinity domain id, local patient identity id, healthcare id, registry id).
 */
public class EhrPIDClientDto implements Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = -1957305236623908441L;

	private String strPatientID;
	private EhrDomainClientDto objDomain;
	private boolean bolFlagLocalXDS;
	private boolean bolFlagLocalPI;
	private boolean bolFlagHC;
	private boolean bolFlagREG;

	/**
	 * Constructor
	 */
	public EhrPIDClientDto()
	{
	}

	/** @return the patient id */
	public String getPatientID()
	{
		return strPatientID;
	}

	/** @param strPatientID the patient id */
	public void setPatientID(String strPatientID)
	{
		this.strPatientID = strPatientID;
	}

	/** @return the domain that issued the id, or null */
	public EhrDomainClientDto getDomain()
	{
		return objDomain;
	}

	/** @param objDomain the domain that issued the id */
	public void setDomain(EhrDomainClientDto objDomain)
	{
		this.objDomain = objDomain;
	}

	/** Marks the id as the patient's id in the local XDS affinity domain. */
	public void setFlagLocalXDS()
	{
		this.bolFlagLocalXDS = true;
	}

	/** @return true if the id is the patient's id in the local XDS affinity domain */
	public boolean isFlagLocalXDS()
	{
		return bolFlagLocalXDS;
	}

	/** Marks the id as the patient's id in the local patient identity domain. */
	public void setFlagLocalPI()
	{
		this.bolFlagLocalPI = true;
	}

	/** @return true if the id is the patient's id in the local patient identity domain */
	public boolean isFlagLocalPI()
	{
		return bolFlagLocalPI;
	}

	/** Marks the id as a healthcare id of the patient. */
	public void setFlagHC()
	{
		this.bolFlagHC = true;
	}

	/** @return true if the id is a healthcare id of the patient */
	public boolean isFlagHC()
	{
		return bolFlagHC;
	}

	/** Marks the id as a registry id of the patient. */
	public void setFlagREG()
	{
		this.bolFlagREG = true;
	}
}
