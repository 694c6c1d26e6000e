package com.lanbelor.cda.base.data;

import com.melvitro.cldtouser.IAddr;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.IPerson;
import com.melvitro.cldtouser.SpiritUserClientDto;

import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * ReferenceClass: Can contain a medical HealthcareProvider or a Referral doctor.<br>
 * 
 */
@XmlSeeAlso(SpiritUserClientDto.class)
public class MedicalPerson implements Serializable, Comparable<MedicalPerson>
{
	/**
	 * The value is fixed so serialized instances stay readable; changing it makes data serialized
	 * earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 2261391365933014407L;

	private Date datEffectiveTime;
	private Date datEndTime;
	/**
	 * Held as the interface; the XmlSeeAlso on the class adds SpiritUserClientDto to the JAXB
	 * context as a concrete type for it.
	 */
	private IPerson objPerson;
	private AsOrganizationPartOf objOrganizationPart;
	private String strUniversalId;
	private String strTypeCode;
	private String strClassCode;
	private ArrayList<Identifier> objTemplateIdList;
	private ConceptDescriptor objFunctionCode;
	private ConceptDescriptor objCode;

	/**
	 * Default constructor will initialize variables to null, empty strings and an empty arrayList.
	 */
	public MedicalPerson()
	{
		datEffectiveTime = null;
		datEndTime = null;
		objPerson = null;
		objOrganizationPart = null;
		// Strings start empty rather than null, so hasValue treats a new object as having no id or
		// codes.
		strUniversalId = "";
		strTypeCode = "";
		strClassCode = "";

		objTemplateIdList = new ArrayList<Identifier>();
		objFunctionCode = null;
		objCode = null;
	}

	/**
	 * Constructor with initialized parameters will initialize the following variables with parameters, objOrganizationPart, datEndTime,
	 * objFunctionCode and objCode to null and strUniversalId, strTypeCode and strClassCode to empty strings. ObjTemplateIdList will be an empty
	 * arrayList.
	 * 
	 * @param datEffectiveTime
	 * @param objPerson
	 */
	public MedicalPerson(Date datEffectiveTime, IPerson objPerson)
	{
		this.datEffectiveTime = datEffectiveTime;
		this.datEndTime = null;
		this.objPerson = objPerson;
		this.objOrganizationPart = null;
		this.strUniversalId = "";
		this.strTypeCode = "";
		this.strClassCode = "";

		this.objTemplateIdList = new ArrayList<Identifier>();
		this.objFunctionCode = null;
		this.objCode = null;
	}

	/**
	 * Constructor with initialized parameters will initialize the following variables with parameters, objOrganizationPart, datEndTime,
	 * objFunctionCode and objCode to null and strUniversalId and strClassCode to empty strings. ObjTemplateIdList will be an empty array list.
	 * 
	 * @param datEffectiveTime
	 * @param objPerson
	 * @param strTypeCode
	 */
	public MedicalPerson(Date datEffectiveTime, IPerson objPerson, String strTypeCode)
	{
		this.datEffectiveTime = datEffectiveTime;
		this.datEndTime = null;
		this.objPerson = objPerson;
		this.objOrganizationPart = null;
		this.strUniversalId = "";
		this.strTypeCode = strTypeCode;
		this.strClassCode = "";

		this.objTemplateIdList = new ArrayList<Identifier>();
		this.objFunctionCode = null;
		this.objCode = null;
	}

	/**
	 * @param datEffectiveTime
	 * @param datEndTime
	 * @param objPerson
	 * @param objOrganizationPart
	 * @param strUniversalId
	 * @param strTypeCode
	 * @param strClassCode
	 * @param strOrgTypeCode
	 * @param objTemplateIdList
	 * @param objFunctionCode
	 * @param objCode
	 */
	public MedicalPerson(Date datEffectiveTime, Date datEndTime, IPerson objPerson,
			AsOrganizationPartOf objOrganizationPart, String strUniversalId, String strTypeCode, String strClassCode,
			String strOrgTypeCode, ArrayList<Identifier> objTemplateIdList, ConceptDescriptor objFunctionCode, ConceptDescriptor objCode)
	{
		// The template list and code objects are kept by reference, not copied, so later changes
		// by the caller show here.
		this.datEffectiveTime = datEffectiveTime;
		this.datEndTime = datEndTime;
		this.objPerson = objPerson;
		this.objOrganizationPart = objOrganizationPart;
		this.strUniversalId = strUniversalId;
		this.strTypeCode = strTypeCode;
		this.strClassCode = strClassCode;

		this.objTemplateIdList = objTemplateIdList;
		this.objFunctionCode = objFunctionCode;
		this.objCode = objCode;
	}

	/**
	 * Gets the effective time variable.
	 * 
	 * @return effective time datEffectiveTime
	 */
	public Date getEffectiveTime()
	{
		return datEffectiveTime;
	}

	/**
	 * Sets the effective time variable.
	 * 
	 * @param effective time datEffectiveTime
	 */
	public void setEffectiveTime(Date datEffectiveTime)
	{
		this.datEffectiveTime = datEffectiveTime;
	}

	/**
	 * Gets the end time variable.
	 * 
	 * @return end time datEndTime
	 */
	public Date getEndTime()
	{
		return datEndTime;
	}

	/**
	 * Sets the end time variable.
	 * 
	 * @param end time datEndTime
	 */
	public void setEndTime(Date datEndTime)
	{
		this.datEndTime = datEndTime;
	}

	/**
	 * Gets the person.
	 * 
	 * @return person objPerson
	 */
	public IPerson getPerson()
	{
		return objPerson;
	}

	/**
	 * Gets the person name (title, givenName, surname).
	 * 
	 * @return person name
	 */
	public String getPersonName()
	{
		// Only the first entry of title, given name and surname is used. Example: title {"Dr."},
		// given {"A"}, surname {"B"} gives "Dr. A B". Without a surname the result ends in a
		// space, "Dr. A ". Without a person it is "".
		String strName = "";
		if (objPerson != null)
		{
			if (objPerson.getTitle() != null && objPerson.getTitle().length > 0)
				strName += objPerson.getTitle()[0] + " ";

			if (objPerson.getGivenName() != null && objPerson.getGivenName().length > 0)
				strName += objPerson.getGivenName()[0] + " ";

			if (objPerson.getSurname() != null && objPerson.getSurname().length > 0)
				strName += objPerson.getSurname()[0];
		}

		return strName;
	}

	/**
	 * Sets the person.
	 * 
	 * @param person objPerson
	 */
	public void setPerson(IPerson objPerson)
	{
		this.objPerson = objPerson;
	}

	/**
	 * Gets the AsOrganizationPartOf object
	 * 
	 * @return AsOrganizationPartOf object objOrganizationPart
	 */
	public AsOrganizationPartOf getOrganizationPart()
	{
		return objOrganizationPart;
	}

	/**
	 * Sets the AsOrganizationPartOf object
	 * 
	 * @param AsOrganizationPartOf object objOrganizationPart
	 */
	public void setOrganizationPart(AsOrganizationPartOf objOrganizationPart)
	{
		this.objOrganizationPart = objOrganizationPart;
	}

	/**
	 * Gets the universal id
	 * 
	 * @return universal id strUniversalId
	 */
	public String getUniversalId()
	{
		return strUniversalId;
	}

	/**
	 * Sets the universal id
	 * 
	 * @param universal id strUniversalId
	 */
	public void setUniversalId(String strUniversalId)
	{
		this.strUniversalId = strUniversalId;
	}

	/**
	 * Gets the type code
	 * 
	 * @return type code strTypeCode
	 */
	public String getTypeCode()
	{
		return strTypeCode;
	}

	/**
	 * Sets the type code
	 * 
	 * @param type code strTypeCode
	 */
	public void setTypeCode(String strTypeCode)
	{
		this.strTypeCode = strTypeCode;
	}

	/**
	 * Gets the class code
	 * 
	 * @return class code strClassCode
	 */
	public String getClassCode()
	{
		return strClassCode;
	}

	/**
	 * Sets the class code
	 * 
	 * @param class code strClassCode
	 */
	public void setClassCode(String strClassCode)
	{
		this.strClassCode = strClassCode;
	}

	/**
	 * Gets the arrayList of Identifiers.
	 * 
	 * @return Identifiers objTemplateIdList
	 */
	public ArrayList<Identifier> getTemplateIdList()
	{
		// Returns the live list, so changes to it affect containsTemplateId, compareTo and
		// hasValue.
		return objTemplateIdList;
	}

	/**
	 * Sets the arrayList of Identifiers.
	 * 
	 * @param Identifiers objTemplateIdList
	 */
	public void setTemplateIdList(ArrayList<Identifier> objTemplateIdList)
	{
		this.objTemplateIdList = objTemplateIdList;
	}

	/**
	 * Gets the function code
	 * 
	 * @return function code objFunctionCode
	 */
	public ConceptDescriptor getFunctionCode()
	{
		return objFunctionCode;
	}

	/**
	 * Sets the function code
	 * 
	 * @param function code objFunctionCode
	 */
	public void setFunctionCode(ConceptDescriptor objFunctionCode)
	{
		this.objFunctionCode = objFunctionCode;
	}

	/**
	 * Gets the code
	 * 
	 * @return code objCode
	 */
	public ConceptDescriptor getCode()
	{
		return objCode;
	}

	/**
	 * Sets the code
	 * 
	 * @param code objCode
	 */
	public void setCode(ConceptDescriptor objCode)
	{
		this.objCode = objCode;
	}

	/**
	 * Checks if the object contains a template Identifier.
	 * 
	 * @param objTemplateId
	 * @return true if the object contains the template id, else false
	 * @throws Exception
	 */
	public boolean containsTemplateId(Identifier objTemplateId) throws Exception
	{
		// A null list means there are no template ids, so the answer is false rather than an
		// exception.
		if (this.objTemplateIdList == null)
			return false;

		for (Identifier objId : this.objTemplateIdList)
		{
			// Ids match when compareTo returns 0, not through equals; an exception from compareTo
			// reaches the caller.
			int intCompare = objId.compareTo(objTemplateId);
			if (intCompare == 0)
				return true;
		}

		return false;
	}

	/**
	 * Compares this object with the specified object to determine their relative order. Any exception during the comparison results in -1.
	 * 
	 * @param objMedicalPersonToCompare object to be compared.
	 * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(MedicalPerson objMedicalPersonToCompare)
	{
		// Any exception in the chain is printed and turned into -1, so callers never receive it.
		try
		{

			// Keys are compared in a fixed order: person, universal id, effective time, end time,
			// type code, class code, template ids, function code, code, organization part. The
			// first difference decides.
			int intCompare = compareToIPerson(objMedicalPersonToCompare.getPerson());
			if (intCompare != 0)
				return intCompare;
			
			intCompare = compareString(this.strUniversalId, objMedicalPersonToCompare.getUniversalId());
			if (intCompare != 0)
				return intCompare;
			
			// A null date sorts before any set date, and two nulls are equal.
			intCompare = compareDate(this.datEffectiveTime, objMedicalPersonToCompare.getEffectiveTime());
			if (intCompare != 0)
				return intCompare;
			
			intCompare = compareDate(this.datEndTime, objMedicalPersonToCompare.getEndTime());
			if (intCompare != 0)
				return intCompare;
			
			intCompare = compareString(this.strTypeCode, objMedicalPersonToCompare.getTypeCode());
			if (intCompare != 0)
				return intCompare;

			intCompare = compareString(this.strClassCode, objMedicalPersonToCompare.getClassCode());
			if (intCompare != 0)
				return intCompare;
			
			// Template ids are compared without regard to their order in the lists.
			intCompare = compareToTemplateIdList(objMedicalPersonToCompare.getTemplateIdList());
			if (intCompare != 0)
				return intCompare;
			if (this.objFunctionCode != null && objMedicalPersonToCompare.getFunctionCode() != null)
			{
				intCompare = this.objFunctionCode.compareTo(objMedicalPersonToCompare.getFunctionCode());
				if (intCompare != 0)
					return intCompare;
			}
			else if ((this.objFunctionCode != null && objMedicalPersonToCompare.getFunctionCode() == null)
					|| (this.objFunctionCode == null && objMedicalPersonToCompare.getFunctionCode() != null))
				return this.objFunctionCode == null ? -1 : 1;
			if (this.objCode != null && objMedicalPersonToCompare.getCode() != null)
			{
				intCompare = this.objCode.compareTo(objMedicalPersonToCompare.getCode());
				if (intCompare != 0)
					return intCompare;
			}
			else if ((this.objCode != null && objMedicalPersonToCompare.getCode() == null)
					|| (this.objCode == null && objMedicalPersonToCompare.getCode() != null))
				return this.objCode == null ? -1 : 1;
			if (this.objOrganizationPart != null && objMedicalPersonToCompare.getOrganizationPart() != null)
			{
				intCompare = this.objOrganizationPart.compareTo(objMedicalPersonToCompare.getOrganizationPart());
				if (intCompare != 0)
					return intCompare;
			}
			else if ((this.objOrganizationPart != null && objMedicalPersonToCompare.getOrganizationPart() == null)
					|| (this.objOrganizationPart == null && objMedicalPersonToCompare.getOrganizationPart() != null))
				return this.objOrganizationPart == null ? -1 : 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	/**
	 * Compares this object with the specified person object to determine their relative order.
	 * 
	 * @param objPersonToCompare object to be compared.
	 * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 * @exception Exception
	 */
	private int compareToIPerson(IPerson objPersonToCompare) throws Exception
	{
		// null checks
		if (this.objPerson == null && objPersonToCompare == null)
			return 0;
		// A missing person sorts before a present one.
		if ((this.objPerson == null && objPersonToCompare != null) || (this.objPerson != null && objPersonToCompare == null))
			return this.objPerson == null ? -1 : 1;
		
		// String array checks
		int intCompare = compareStringArray(this.objPerson.getUid(), objPersonToCompare.getUid());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getSurname(), objPersonToCompare.getSurname());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getGivenName(), objPersonToCompare.getGivenName());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getInitials(), objPersonToCompare.getInitials());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getTitle(), objPersonToCompare.getTitle());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getLocality(), objPersonToCompare.getLocality());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getState(), objPersonToCompare.getState());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getPostalCode(), objPersonToCompare.getPostalCode());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getStreet(), objPersonToCompare.getStreet());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getTelephoneNumber(), objPersonToCompare.getTelephoneNumber());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getHomePhone(), objPersonToCompare.getHomePhone());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getMobile(), objPersonToCompare.getMobile());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getPager(), objPersonToCompare.getPager());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getMail(), objPersonToCompare.getMail());
		if (intCompare != 0)
			return intCompare;
		
		intCompare = compareStringArray(this.objPerson.getFacsimileTelephoneNumber(), objPersonToCompare.getFacsimileTelephoneNumber());
		if (intCompare != 0)
			return intCompare;

		return 0;
	}

	/**
	 * Compares this object with the specified Identifier arrayList to determine their relative order.
	 * 
	 * @param objTemplateIdListToCompare object to be compared.
	 * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
	 * @exception Exception
	 */
	private int compareToTemplateIdList(ArrayList<Identifier> objTemplateIdListToCompare) throws Exception
	{
		// null checks
		if (this.objTemplateIdList == null && objTemplateIdListToCompare == null)
			return 0;
		// A set list sorts after a null list.
		if (this.objTemplateIdList != null && objTemplateIdListToCompare == null)
			return 1;
		if (this.objTemplateIdList == null && objTemplateIdListToCompare != null)
			return -1;
		
		// count check
		int intLen = this.objTemplateIdList == null ? -1 : this.objTemplateIdList.size();
		int intLenToCompare = objTemplateIdListToCompare == null ? -1 : objTemplateIdListToCompare.size();
		// The longer list sorts after the shorter, e.g. three ids against two gives 1.
		if (intLen != intLenToCompare)
			return (intLen > intLenToCompare) ? 1 : -1;

		// compare items
		ArrayList<Identifier> objTmpIdList = new ArrayList<Identifier>();
		for (Identifier objId : this.objTemplateIdList)
		{
			objTmpIdList.add(objId);
		}
		// Each id of the other list removes one entry of the copy it matches through compareTo.
		// An empty copy gives 0; with leftovers the sorted lists are compared id by id.
		for (Identifier objIdToCompare : objTemplateIdListToCompare)
		{
			for (int i = 0; i < objTmpIdList.size(); i++)
				if (objTmpIdList.get(i).compareTo(objIdToCompare) == 0)
				{
					objTmpIdList.remove(i);
					break;
				}
		}
		if (objTmpIdList.size() == 0)
			return 0;

		ArrayList<Identifier> objSorted = new ArrayList<Identifier>(this.objTemplateIdList);
		ArrayList<Identifier> objSortedToCompare = new ArrayList<Identifier>(objTemplateIdListToCompare);
		Collections.sort(objSorted);
		Collections.sort(objSortedToCompare);
		for (int i = 0; i < objSorted.size(); i++)
		{
			int intCompare = objSorted.get(i).compareTo(objSortedToCompare.get(i));
			if (intCompare != 0)
				return intCompare;
		}

		return -1;
	}

	/**
	 * Compares the two dates to determine their relative order.
	 * 
	 * @param datValue date to compare.
	 * @param datValueToCompare date to be compared.
	 * @return A negative integer, zero, or a positive integer as the first date is less than, equal to, or greater than the second date.
	 * @throws Exception
	 */
	private int compareDate(Date datValue, Date datValueToCompare) throws Exception
	{
		// Nulls sort first: null against a date is -1, a date against null is 1.
		if (datValue == null && datValueToCompare == null)
			return 0;
		if (datValue != null && datValueToCompare != null)
			return datValue.compareTo(datValueToCompare);

		return datValue == null ? -1 : 1;
	}

	/**
	 * Compares the two strings to determine their relative order.
	 * 
	 * @param strValue string to compare.
	 * @param strValueToCompare string to be compared.
	 * @return A negative integer, zero, or a positive integer as the first string is less than, equal to, or greater than the second string.
	 * @throws Exception
	 */
	private int compareString(String strValue, String strValueToCompare) throws Exception
	{
		// Same null rule as compareDate. Set strings use natural String order, so case matters.
		if (strValue == null && strValueToCompare == null)
			return 0;
		if (strValue != null && strValueToCompare != null)
			return strValue.compareTo(strValueToCompare);
		
		return strValue == null ? -1 : 1;
	}

	/**
	 * Compares the two string arrays to determine their relative order.
	 * 
	 * @param strStringArray array to compare.
	 * @param strStringArrayToCompare array to be compared.
	 * @return A negative integer, zero, or a positive integer as the first array is less than, equal to, or greater than the second array.
	 * @throws Exception
	 */
	private int compareStringArray(String[] strStringArray, String[] strStringArrayToCompare) throws Exception
	{
		if (strStringArray == null && strStringArrayToCompare == null)
			return 0;
		if (strStringArray != null && strStringArrayToCompare == null)
			return 1;
		if (strStringArray == null && strStringArrayToCompare != null)
			return -1;

		int intLen = strStringArray == null ? -1 : strStringArray.length;
		int intLenToCompare = strStringArrayToCompare == null ? -1 : strStringArrayToCompare.length;

		// The longer array sorts after, e.g. {"a","b"} against {"a"} gives 1.
		if (intLen != intLenToCompare)
			return (intLen > intLenToCompare) ? 1 : -1;

		// Position does not matter. Example: {"a","b"} against {"b","a"}: "b" removes b from the
		// copy, "a" removes a, the copy is empty, giving 0. {"a","b"} against {"a","c"} leaves
		// [b], and the sorted arrays then decide, giving a negative value. Matching uses String.equals.
		ArrayList<String> objArrayList = new ArrayList<String>();
		for (String strValue : strStringArray)
			objArrayList.add(strValue);
		for (String strValueToCompare : strStringArrayToCompare)
		{
			for (int i = 0; i < objArrayList.size(); i++)
				if (objArrayList.get(i).equals(strValueToCompare))
				{
					objArrayList.remove(i);
					break;
				}
		}
		if (objArrayList.size() == 0)
			return 0;

		String[] strSorted = strStringArray.clone();
		String[] strSortedToCompare = strStringArrayToCompare.clone();
		Arrays.sort(strSorted);
		Arrays.sort(strSortedToCompare);
		for (int i = 0; i < strSorted.length; i++)
		{
			int intCompare = strSorted[i].compareTo(strSortedToCompare[i]);
			if (intCompare != 0)
				return intCompare;
		}

		return -1;
	}

	/**
	 * Checks if the MedicalPerson object has a value.
	 * 
	 * @return true if the MedicalPerson object has a value, false otherwise.
	 */
	public boolean hasValue()
	{
		// True as soon as any single field has content. Empty arrays and empty strings count as no
		// value. Function code, code and organization part count only if their own hasValue is
		// true.
		if(
				// objPerson
				(objPerson != null && (
				(objPerson.getUid() != null && objPerson.getUid().length > 0) ||
				(objPerson.getGivenName() != null && objPerson.getGivenName().length > 0) || 
				(objPerson.getSurname() != null && objPerson.getSurname().length > 0) || 
				(objPerson.getTitle() != null && objPerson.getTitle().length > 0) || 
				(objPerson.getInitials() != null && objPerson.getInitials().length > 0) ||
				addrHasValue(objPerson) || 
				(objPerson.getTelephoneNumber() != null && objPerson.getTelephoneNumber().length > 0) ||
				(objPerson.getHomePhone() != null && objPerson.getHomePhone().length > 0) ||
				(objPerson.getMobile() != null && objPerson.getMobile().length > 0) ||
				(objPerson.getFacsimileTelephoneNumber() != null && objPerson.getFacsimileTelephoneNumber().length > 0) ||
				(objPerson.getPager() != null && objPerson.getPager().length > 0) ||
				(objPerson.getMail() != null && objPerson.getMail().length > 0) ||			
				orgHasValue(objPerson.getLoginOrganisation()))) || 
				// MedicalPerson
				this.datEffectiveTime != null ||
				this.datEndTime != null ||
				(this.strUniversalId != null && !this.strUniversalId.equals("")) ||
				(this.strTypeCode != null && !this.strTypeCode.equals("")) ||
				(this.strClassCode != null && !this.strClassCode.equals("")) ||
				(this.objTemplateIdList != null && this.objTemplateIdList.size() > 0) ||
				(this.objFunctionCode != null && this.objFunctionCode.hasValue()) ||
				(this.objCode != null && this.objCode.hasValue()) ||
				(this.objOrganizationPart != null && this.objOrganizationPart.hasValue())
			)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if the Organization object has a value.
	 * 
	 * @param objOrganization
	 * @return true if Organization object has a value, false otherwise. 
	 */
	private boolean orgHasValue(IOrganization objOrganization)
	{
		
		// No organisation means no value.
		if(objOrganization == null)
			return false;
		
		// OID, name, email and URL must be non-empty strings; phone and fax arrays need at least
		// one entry.
		if(
				(objOrganization.getOid() != null && !objOrganization.getOid().equals("")) ||
				(objOrganization.getOrganisationName() != null && !objOrganization.getOrganisationName().equals("")) ||
				addrHasValue(objOrganization) ||
				(objOrganization.getTelephoneNumber() != null && objOrganization.getTelephoneNumber().length > 0) ||
				(objOrganization.getFacsimileTelephoneNumber() != null && objOrganization.getFacsimileTelephoneNumber().length > 0) ||
				(objOrganization.getEmail() != null && (!objOrganization.getEmail().equals(""))) ||
				(objOrganization.getUrl() != null && (!objOrganization.getUrl().equals("")))
			)
			return true;
		
		return false;
	}
	
	/**
	 * Checks if the Address object has a value.
	 * 
	 * @param objAddr
	 * @return true if Address object has value, false otherwise. 
	 */
	private boolean addrHasValue(IAddr objAddr)
	{
		
		// Both the person and the organisation are passed here as IAddr.
		if(objAddr == null)
			return false;
		
		// Any address array with at least one entry counts, even if that entry is an empty string.
		if(
				(objAddr.getLocality() != null && objAddr.getLocality().length > 0) ||
				(objAddr.getState() != null && objAddr.getState().length > 0) ||
				(objAddr.getPostalCode() != null && objAddr.getPostalCode().length > 0) ||
				(objAddr.getStreet() != null && objAddr.getStreet().length > 0)
			)
			return true;
		
		return false;
	}

	@Override
	public String toString()
	{
		// Each id is followed by a newline inside braces, e.g. two ids give "{id1\nid2\n}". A null
		// list prints "{not set}" and an empty list prints "{}".
		String strTemplateIds = "{";
		if (this.objTemplateIdList != null)
		{
			for (Identifier objTemplateId : this.objTemplateIdList)
				strTemplateIds += objTemplateId.toString() + "\n";
		}
		else
		{
			strTemplateIds = "{not set";
		}
		strTemplateIds += "}";

		return "MedicalPerson [EffectiveTime=" + this.datEffectiveTime + ", EndTime=" + this.datEndTime + ", Person=" + this.objPerson + ", UniversalId="
				+ this.strUniversalId + ", TypeCode=" + this.strTypeCode + ", ClassCode=" + this.strClassCode + ", FunctionCode=" + this.objFunctionCode
				+ ", Code=" + this.objCode + ", TemplateIds=" + strTemplateIds + ", OrganizationPart=" + this.objOrganizationPart + "]";
	}

}
