/*
 * Holds one policy as a serializable value: policy set id, description, code system, code system
 * name and an optional effective date range. Constructors that take fewer arguments set the
 * missing strings to "" and the dates to null. toString, compareTo and clone all work from these
 * same six fields.
 */
package com.lanbelor.cda.bppc.data;

import java.io.Serializable;
import java.util.Date;

public class BPPCPolicy implements Serializable
{
	// Constructors
	public BPPCPolicy
	(
	)
	{
		// This default state makes toString show empty values for every field.
		strPolicySetId="";
		strDescription="";
		strCodeSystem="";
		strCodeSystemName="";
		datEffectiveDateFrom=null;
		datEffectiveDateTo=null;
	}
	
	public BPPCPolicy
	(
		String strPolicySetId,
		String strDescription
	)
	{
		// Values are stored as given; null arguments are not replaced with "".
		this.strPolicySetId=strPolicySetId;
		this.strDescription=strDescription;
		strCodeSystem="";
		strCodeSystemName="";
		datEffectiveDateFrom=null;
		datEffectiveDateTo=null;
	}
	
	public BPPCPolicy
	(
		String strPolicySetId,
		String strDescription,
		String strCodeSystem,
		String strCodeSystemName
	)
	{
		this.strPolicySetId=strPolicySetId;
		this.strDescription=strDescription;
		this.strCodeSystem=strCodeSystem;
		this.strCodeSystemName=strCodeSystemName;
		datEffectiveDateFrom=null;
		datEffectiveDateTo=null;
	}
	
	public BPPCPolicy
	(
		String strPolicySetId,
		String strDescription,
		String strCodeSystem,
		String strCodeSystemName,
		Date datEffectiveDateFrom,
		Date datEffectiveDateTo
	)
	{
		// Date arguments are kept by reference, so a later change to the caller's Date object
		// shows up here.
		this.strPolicySetId=strPolicySetId;
		this.strDescription=strDescription;
		this.strCodeSystem=strCodeSystem;
		this.strCodeSystemName=strCodeSystemName;
		this.datEffectiveDateFrom=datEffectiveDateFrom;
		this.datEffectiveDateTo=datEffectiveDateTo;
	}
	 
	// Accessors
	public String getPolicySetId
	(
	)
	{
		return strPolicySetId;
	}

	public void setPolicySetId
	(
		String strPolicySetId
	)
	{
		this.strPolicySetId=strPolicySetId;
	}

	public String getDescription
	(
	)
	{
		return strDescription;
	}

	public void setDescription
	(
		String strDescription
	)
	{
		this.strDescription=strDescription;
	}

	public String getCodeSystem
	(
	)
	{
		return strCodeSystem;
	}

	public void setCodeSystem
	(
		String strCodeSystem
	)
	{
		this.strCodeSystem=strCodeSystem;
	}

	public String getCodeSystemName
	(
	)
	{
		return strCodeSystemName;
	}

	public void setCodeSystemName
	(
		String strCodeSystemName
	)
	{
		this.strCodeSystemName=strCodeSystemName;
	}

	public Date getEffectiveDateFrom
	(
	)
	{
		// Returns the stored Date itself, or null when none was set.
		return datEffectiveDateFrom;
	}

	public void setEffectiveDateFrom
	(
		Date datEffectiveDateFrom
	)
	{
		this.datEffectiveDateFrom=datEffectiveDateFrom;
	}

	public Date getEffectiveDateTo
	(
	)
	{
		return datEffectiveDateTo;
	}

	public void setEffectiveDateTo
	(
		Date datEffectiveDateTo
	)
	{
		this.datEffectiveDateTo=datEffectiveDateTo;
	}
	
	@Override
	public String toString
	(
	)
	{
		// A null date is printed as an empty string rather than "null".
		String strEffectiveDateTo=datEffectiveDateTo!=null?datEffectiveDateTo.toString():"";
		String strEffectiveDateFrom=datEffectiveDateFrom!=null?datEffectiveDateFrom.toString():"";
		return "BPPCPolicy [PolicySetId=" + strPolicySetId + 
				", CodeSystem=" + strCodeSystem +
				", CodeSystemName=" + strCodeSystemName +
				", Description=" + strDescription +
				", EffectiveDateFrom=" + strEffectiveDateFrom +
				", EffectiveDateTo=" + strEffectiveDateTo + "]";
	}
	
	/**
	 * This is a plain method; the class implements only Serializable, not Comparable. Ids compare
	 * as text, char by char: "1.2" against "1.10" first differs at index 2, where '2' beats '1',
	 * so "1.2" sorts after "1.10".
	 */
	public int compareTo
	(
		BPPCPolicy objBPPCPolicy
	) throws Exception
	{
		return strPolicySetId.compareTo(objBPPCPolicy.getPolicySetId());
	}
	
	@Override
	public BPPCPolicy clone
	(
	)
	{
		try
		{
			// Each Date is cloned so that the copy's dates are independent; the strings are
			// shared, since String is immutable.
			Date datEffectiveDateFromClone=datEffectiveDateFrom!=null?(Date) datEffectiveDateFrom.clone():null;
			Date datEffectiveDateToClone=datEffectiveDateTo!=null?(Date) datEffectiveDateTo.clone():null;
			return new BPPCPolicy(strPolicySetId, strDescription, strCodeSystem,
				strCodeSystemName, datEffectiveDateFromClone, datEffectiveDateToClone);
		}
		catch (Exception objException)
		{
			objException.printStackTrace();
			// On any exception the stack trace is printed and null is returned, so callers get
			// null instead of an exception.
			return null;
		}
	}

	// Instance fields
	protected String strPolicySetId;
	protected String strDescription;
	protected String strCodeSystem;
	protected String strCodeSystemName;
	/**
	 * Both bounds may be null, and no code here checks that the start date falls before the end
	 * date.
	 */
	protected Date datEffectiveDateFrom;
	protected Date datEffectiveDateTo;

	// Class fields
	private static final long serialVersionUID = -6868119669513837620L;
}
