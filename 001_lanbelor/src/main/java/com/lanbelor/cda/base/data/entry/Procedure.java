package com.lanbelor.cda.base.data.entry;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.constant.EnumStatusCode;

import java.io.Serializable;
import java.util.Date;

/**
 * Class used to model the Procedure clinical statement
 */
public class Procedure extends Entry implements Serializable
{
	/**
	 * Fixed serialization version. Changing it stops previously serialized procedures from being
	 * read back, because Java rejects a stream whose version differs from the class.
	 */
	private static final long serialVersionUID = 6457576879511001147L;

	/**
	 * ID of this procedure
	 */
	private Identifier objId;

	/**
	 * Procedure type
	 */
	private ConceptDescriptor objProcedureType;

	/**
	 * Procedure description
	 */
	private String strDescription;

	/**
	 * Procedure status
	 */
	private EnumStatusCode enumStatusCode;

	/**
	 * Starting date of the procedure
	 */
	private Date objEffectiveTime;

	/**
	 * Ending date of the procedure
	 */
	private Date objEndTime;

	/**
	 * Priority procedure
	 */
	private ConceptDescriptor objPriorityCode;

	/**
	 * Approach site of the procedure
	 */
	private ConceptDescriptor objApproachSiteCode;

	/**
	 * Target site of the procedure
	 */
	private ConceptDescriptor objTargetSiteCode;

	/**
	 * Medical person who authored this procedure
	 */
	private MedicalPerson objAuthor;

	/**
	 * Medical person who informed this procedure
	 */
	private MedicalPerson objInformant;

	/**
	 * Default class constructor
	 */
	public Procedure()
	{
		// The status is not assigned here, so it keeps its field default of null. The description
		// starts as an empty string rather than null. With these defaults a fresh procedure
		// reports no value from hasValue.
		this.objId = null;
		this.objProcedureType = null;
		this.strDescription = "";
		this.objEffectiveTime = null;
		this.objEndTime = null;
		this.objPriorityCode = null;
		this.objApproachSiteCode = null;
		this.objTargetSiteCode = null;
		this.objAuthor = null;
		this.objInformant = null;
	}

	/**
	 * Class constructor
	 * @param Id: ID of the procedure
	 * @param ProcedureType: Procedure type
	 * @param Description: Procedure description
	 * @param StatusCode: Procedure status
	 * @param EffectiveTime: Starting date of the procedure
	 * @param EndTime: Ending date of the procedure
	 * @param PriorityCode: Priority procedure
	 * @param ApproachSiteCode: Approach site of the procedure
	 * @param TargetSiteCode: Target site of the procedure
	 * @param Author: Medical person who authored this procedure
	 * @param Informant: Medical person who informed this procedure
	 */
	public Procedure(Identifier Id, ConceptDescriptor ProcedureType, String Description, EnumStatusCode StatusCode, Date EffectiveTime, Date EndTime, 
					 ConceptDescriptor PriorityCode, ConceptDescriptor ApproachSiteCode, ConceptDescriptor TargetSiteCode, MedicalPerson Author, MedicalPerson Informant)
	{
		// Every argument is stored as given, with no null checks. The Date arguments are mutable
		// objects held by reference, so a later change made by the caller also changes this
		// procedure.
		this.objId = Id;
		this.objProcedureType = ProcedureType;
		this.strDescription = Description;
		this.enumStatusCode = StatusCode;
		this.objEffectiveTime = EffectiveTime;
		this.objEndTime = EndTime;
		this.objPriorityCode = PriorityCode;
		this.objApproachSiteCode = ApproachSiteCode;
		this.objTargetSiteCode = TargetSiteCode;
		this.objAuthor = Author;
		this.objInformant = Informant;
	}

	/**
	 * ID getter method
	 * @return objId: ID of this procedure
	 */
	public Identifier getId() 
	{
		return objId;
	}

	/**
	 * ID setter method
	 * @param objId: ID of this procedure
	 */
	public void setId(Identifier objId) 
	{
		this.objId = objId;
	}

	/**
	 * Procedure type getter method
	 * @return objProcedureType: Procedure type
	 */
	public ConceptDescriptor getProcedureType() 
	{
		return objProcedureType;
	}

	/**
	 * Procedure type setter method
	 * @param objProcedureType: Procedure type
	 */
	public void setProcedureType(ConceptDescriptor objProcedureType) 
	{
		this.objProcedureType = objProcedureType;
	}

	/**
	 * Procedure status getter method
	 * @return enumStatusCode: Procedure status
	 */
	public EnumStatusCode getStatusCode()
	{
		return enumStatusCode;
	}

	/**
	 * Procedure status setter method
	 * @param enumStatusCode: Procedure status
	 */
	public void setStatusCode(EnumStatusCode enumStatusCode)
	{
		this.enumStatusCode = enumStatusCode;
	}

	/**
	 * Procedure description getter method
	 * @return strDescription: Procedure description
	 */
	public String getDescription() 
	{
		return strDescription;
	}

	/**
	 * Procedure description setter method
	 * @param strDescription: Procedure description
	 */
	public void setDescription(String strDescription)
	{
		this.strDescription = strDescription;
	}

	/**
	 * Procedure starting date getter method
	 * @return objEffectiveTime: Starting date of the procedure
	 */
	public Date getEffectiveTime() 
	{
		// Returns the stored Date object itself, so changing it through this reference alters the
		// procedure's starting date.
		return objEffectiveTime;
	}

	/**
	 * Procedure starting date setter method
	 * @param objEffectiveTime: Starting date of the procedure
	 */
	public void setEffectiveTime(Date objEffectiveTime) 
	{
		// The Date is kept by reference, not copied.
		this.objEffectiveTime = objEffectiveTime;
	}

	/**
	 * Procedure ending date getter method
	 * @return objEndTime: Ending date of the procedure
	 */
	public Date getEndTime() 
	{
		return objEndTime;
	}

	/**
	 * Procedure ending date setter method
	 * @param objEndTime: Ending date of the procedure
	 */
	public void setEndTime(Date objEndTime)
	{
		this.objEndTime = objEndTime;
	}

	/**
	 * Priority procedure getter method
	 * @return objPriorityCode: Priority procedure
	 */
	public ConceptDescriptor getPriorityCode()
	{
		return objPriorityCode;
	}

	/**
	 * Priority procedure setter method
	 * @param objPriorityCode: Priority procedure
	 */
	public void setPriorityCode(ConceptDescriptor objPriorityCode)
	{
		this.objPriorityCode = objPriorityCode;
	}
	
	/**
	 * Approach site of the procedure getter method
	 * @return objApproachSiteCode: Approach site of the procedure
	 */
	public ConceptDescriptor getApproachSiteCode() 
	{
		return objApproachSiteCode;
	}

	/**
	 * Approach site of the procedure setter method
	 * @param objApproachSiteCode: Approach site of the procedure
	 */
	public void setApproachSiteCode(ConceptDescriptor objApproachSiteCode) 
	{
		this.objApproachSiteCode = objApproachSiteCode;
	}

	/**
	 * Target site of the procedure getter method
	 * @return objTargetSiteCode: Target site of the procedure
	 */
	public ConceptDescriptor getTargetSiteCode() 
	{
		return objTargetSiteCode;
	}

	/**
	 * Target site of the procedure setter method
	 * @param objTargetSiteCode: Target site of the procedure
	 */
	public void setTargetSiteCode(ConceptDescriptor objTargetSiteCode)
	{
		this.objTargetSiteCode = objTargetSiteCode;
	}

	/**
	 * Author getter method
	 * @return objAuthor: Medical person who authored this procedure
	 */
	public MedicalPerson getAuthor() 
	{
		return objAuthor;
	}

	/**
	 * Author setter method
	 * @param objAuthor: Medical person who authored this procedure
	 */
	public void setAuthor(MedicalPerson objAuthor)
	{
		this.objAuthor = objAuthor;
	}

	/**
	 * Informed getter method
	 * @return objInformant: Medical person who informed this procedure
	 */
	public MedicalPerson getInformant() 
	{
		return objInformant;
	}

	/**
	 * Informed setter method
	 * @param objInformant: Medical person who informed this procedure
	 */
	public void setInformant(MedicalPerson objInformant)
	{
		this.objInformant = objInformant;
	}

	/**
	 * Method used to check is class has any variable with value different from the default ones
	 * @return hasValue: 
	 * 		* true means that any variable has value
	 * 		* false means that all variables has empty value
	 */
	public boolean hasValue()
	{
		// ID, type, priority, approach site and target site count only when their own hasValue is
		// true. Dates, author and informant count as soon as they are non-null, whatever they
		// contain. The status test compares an enum with a string, which never matches, so any
		// non-null status counts as a value. A description counts when it is neither null nor
		// empty; one made only of spaces still counts.
		if ((this.objId != null && this.objId.hasValue()) ||
			(this.objProcedureType != null && this.objProcedureType.hasValue()) ||
			(this.strDescription != null && !this.strDescription.equals("")) ||
			(this.enumStatusCode != null && !this.enumStatusCode.equals("")) ||
			this.objEffectiveTime != null ||
			this.objEndTime != null ||
			(this.objPriorityCode != null && this.objPriorityCode.hasValue()) ||
			(this.objApproachSiteCode != null && this.objApproachSiteCode.hasValue()) ||
			(this.objTargetSiteCode != null && this.objTargetSiteCode.hasValue()) ||
			this.objAuthor != null ||
			this.objInformant != null)
			return true;
		return false;
	}

	/**
	 * Method to convert class into string
	 * @return str: String containing class variables values separated by comma
	 */
	public String toString()
	{
		// Fields are joined by string concatenation, so unset fields appear as the text "null".
		// Nested objects are rendered through their own toString.
		String str = "Procedure [Id=" + this.objId + 
					 ", ProcedureType=" + this.objProcedureType +
					 ", Description=" + this.strDescription +
					 ", StatusCode=" + this.enumStatusCode +
					 ", EffectiveTime=" + this.objEffectiveTime +
					 ", EndTime=" + this.objEndTime +
					 ", PriorityCode=" + this.objPriorityCode +
					 ", ApproachSiteCode=" + this.objApproachSiteCode + 
					 ", TargetSiteCode=" + this.objTargetSiteCode +
					 ", Author=" + this.objAuthor +
					 ", Informant=" + this.objInformant + "]";
		return str;
	}
}
