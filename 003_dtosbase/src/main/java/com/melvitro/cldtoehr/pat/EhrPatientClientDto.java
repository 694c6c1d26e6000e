package com.melvitro.cldtoehr.pat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * EhrPatientClientDto - A patient: name, demographic data, address, contact data and the list of
 * the patient's identifiers (PIDs). <br>
 * The flags of each PID tell which one is the local patient identity id, which one the id in
 * the local XDS affinity domain and which ones are healthcare ids.
 */
public class EhrPatientClientDto implements Serializable
{

	/** Changing this value makes previously serialized instances unreadable by this class. */
	private static final long serialVersionUID = 6092455113790265418L;

	private String strGivenName;
	private String strMiddleName;
	private String strFamilyName;
	private String strNamePrefix;
	private String strNameSuffix;
	private String strDegree;
	private String strSex;
	private String strBirthdate;
	private String strMaritalStatus;
	private String strReligion;
	private String strRace;
	private String strStreetAddress;
	private String strZip;
	private String strCity;
	private String strState;
	private String strCountry;
	private String strHomePhone;
	private String strBusinessPhone;
	private String strEmailHome;
	private String strEmailBusiness;
	private List<EhrPIDClientDto> objPidList = new ArrayList<EhrPIDClientDto>();
	private int intSubsetPatIdBehavior;
	private boolean bolAllowRemoteSubmit;

	/**
	 * Constructor
	 */
	public EhrPatientClientDto()
	{
	}

	/** @return the given name */
	public String getGivenName()
	{
		return strGivenName;
	}

	/** @param strGivenName the given name */
	public void setGivenName(String strGivenName)
	{
		this.strGivenName = strGivenName;
	}

	/** @return the middle name */
	public String getMiddleName()
	{
		return strMiddleName;
	}

	/** @param strMiddleName the middle name */
	public void setMiddleName(String strMiddleName)
	{
		this.strMiddleName = strMiddleName;
	}

	/** @return the family name */
	public String getFamilyName()
	{
		return strFamilyName;
	}

	/** @param strFamilyName the family name */
	public void setFamilyName(String strFamilyName)
	{
		this.strFamilyName = strFamilyName;
	}

	/** @return the name prefix */
	public String getNamePrefix()
	{
		return strNamePrefix;
	}

	/** @param strNamePrefix the name prefix */
	public void setNamePrefix(String strNamePrefix)
	{
		this.strNamePrefix = strNamePrefix;
	}

	/** @return the name suffix */
	public String getNameSuffix()
	{
		return strNameSuffix;
	}

	/** @param strNameSuffix the name suffix */
	public void setNameSuffix(String strNameSuffix)
	{
		this.strNameSuffix = strNameSuffix;
	}

	/** @return the academic degree */
	public String getDegree()
	{
		return strDegree;
	}

	/** @param strDegree the academic degree */
	public void setDegree(String strDegree)
	{
		this.strDegree = strDegree;
	}

	/** @return the sex (a code of the value set Gender) */
	public String getSex()
	{
		return strSex;
	}

	/** @param strSex the sex (a code of the value set Gender) */
	public void setSex(String strSex)
	{
		this.strSex = strSex;
	}

	/** @return the birth date (an HL7 TS string) */
	public String getBirthdate()
	{
		return strBirthdate;
	}

	/** @param strBirthdate the birth date (an HL7 TS string) */
	public void setBirthdate(String strBirthdate)
	{
		this.strBirthdate = strBirthdate;
	}

	/** @return the marital status code */
	public String getMaritalStatus()
	{
		return strMaritalStatus;
	}

	/** @param strMaritalStatus the marital status code */
	public void setMaritalStatus(String strMaritalStatus)
	{
		this.strMaritalStatus = strMaritalStatus;
	}

	/** @return the religion code */
	public String getReligion()
	{
		return strReligion;
	}

	/** @param strReligion the religion code */
	public void setReligion(String strReligion)
	{
		this.strReligion = strReligion;
	}

	/** @return the race code */
	public String getRace()
	{
		return strRace;
	}

	/** @param strRace the race code */
	public void setRace(String strRace)
	{
		this.strRace = strRace;
	}

	/** @return the street address */
	public String getStreetAddress()
	{
		return strStreetAddress;
	}

	/** @param strStreetAddress the street address */
	public void setStreetAddress(String strStreetAddress)
	{
		this.strStreetAddress = strStreetAddress;
	}

	/** @return the postal code */
	public String getZip()
	{
		return strZip;
	}

	/** @param strZip the postal code */
	public void setZip(String strZip)
	{
		this.strZip = strZip;
	}

	/** @return the city code */
	public String getCity()
	{
		return strCity;
	}

	/** @param strCity the city code */
	public void setCity(String strCity)
	{
		this.strCity = strCity;
	}

	/** @return the state code */
	public String getState()
	{
		return strState;
	}

	/** @param strState the state code */
	public void setState(String strState)
	{
		this.strState = strState;
	}

	/** @return the country code */
	public String getCountry()
	{
		return strCountry;
	}

	/** @param strCountry the country code */
	public void setCountry(String strCountry)
	{
		this.strCountry = strCountry;
	}

	/** @return the home telephone number */
	public String getHomePhone()
	{
		return strHomePhone;
	}

	/** @param strHomePhone the home telephone number */
	public void setHomePhone(String strHomePhone)
	{
		this.strHomePhone = strHomePhone;
	}

	/** @return the business telephone number */
	public String getBusinessPhone()
	{
		return strBusinessPhone;
	}

	/** @param strBusinessPhone the business telephone number */
	public void setBusinessPhone(String strBusinessPhone)
	{
		this.strBusinessPhone = strBusinessPhone;
	}

	/** @return the home mail address */
	public String getEmailHome()
	{
		return strEmailHome;
	}

	/** @param strEmailHome the home mail address */
	public void setEmailHome(String strEmailHome)
	{
		this.strEmailHome = strEmailHome;
	}

	/** @return the business mail address */
	public String getEmailBusiness()
	{
		return strEmailBusiness;
	}

	/** @param strEmailBusiness the business mail address */
	public void setEmailBusiness(String strEmailBusiness)
	{
		this.strEmailBusiness = strEmailBusiness;
	}

	/** @return the identifiers of the patient (never null) */
	public List<EhrPIDClientDto> getPid()
	{
		return objPidList;
	}

	/** @param objPidList the identifiers of the patient */
	public void setPid(List<EhrPIDClientDto> objPidList)
	{
		this.objPidList = objPidList;
	}

	/** @param intSubsetPatIdBehavior how ids of a subset of the patient's domains are handled */
	public void setSubsetPatIdBehavior(int intSubsetPatIdBehavior)
	{
		this.intSubsetPatIdBehavior = intSubsetPatIdBehavior;
	}

	/** @param bolAllowRemoteSubmit true if documents of the patient may be submitted remotely */
	public void setAllowRemoteSubmit(boolean bolAllowRemoteSubmit)
	{
		this.bolAllowRemoteSubmit = bolAllowRemoteSubmit;
	}

	/**
	 * @return the first PID flagged as the local patient identity id, or null
	 */
	public EhrPIDClientDto getLocalPIPID()
	{
		for (EhrPIDClientDto objPid : objPidList)
		{
			if (objPid.isFlagLocalPI())
				return objPid;
		}
		return null;
	}

	/**
	 * @return the local patient identity id to submit with a document, or null
	 */
	public EhrPIDClientDto getPIPIDForSubmit()
	{
		return getLocalPIPID();
	}

	/**
	 * @return the first PID flagged as the id in the local XDS affinity domain, or null
	 */
	public EhrPIDClientDto getXDSPIDForSubmit()
	{
		for (EhrPIDClientDto objPid : objPidList)
		{
			if (objPid.isFlagLocalXDS())
				return objPid;
		}
		return null;
	}

	/**
	 * @return every PID flagged as a healthcare id, in list order (never null)
	 */
	public List<EhrPIDClientDto> getHCPIDs()
	{
		List<EhrPIDClientDto> lstHCPIDs = new ArrayList<EhrPIDClientDto>();
		for (EhrPIDClientDto objPid : objPidList)
		{
			if (objPid.isFlagHC())
				lstHCPIDs.add(objPid);
		}
		return lstHCPIDs;
	}
}
