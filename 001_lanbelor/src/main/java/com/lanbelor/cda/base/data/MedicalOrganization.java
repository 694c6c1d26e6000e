/*
 * Wraps an organization record with a resource ID and gives it a total ordering, so instances can
 * be sorted or kept in sorted collections. compareTo checks the wrapped organizations field by
 * field and stops at the first difference. It passes single strings to compareString and string
 * arrays to compareStringArray. A missing value sorts before a present one at every level.
 * XmlSeeAlso lets JAXB bind SpiritOrganisationClientDto when it is the organization.
 */
package com.lanbelor.cda.base.data;

import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritOrganisationClientDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(SpiritOrganisationClientDto.class)
public class MedicalOrganization implements Serializable , Comparable<MedicalOrganization> {	
	private static final long serialVersionUID = -4499277456555042822L;
	
	/**
	 * Starts as an empty string rather than null, so toString shows it blank after the no-arg
	 * constructor.
	 */
	private String ResourceID = "";
	private IOrganization Organization = null;
	
	public MedicalOrganization(){
		
	}
	
	public MedicalOrganization(String resourceID, IOrganization organization){
		this.ResourceID = resourceID;
		this.Organization = organization;
	}
	
	public String getResourceID() {
		return ResourceID;
	}
	public void setResourceID(String resourceID) {
		ResourceID = resourceID;
	}
	public IOrganization getOrganization() {
		return Organization;
	}
	public void setOrganization(IOrganization organization) {
		Organization = organization;
	}
	
	@Override
	public int compareTo(MedicalOrganization otherOrg){
		// A null argument is treated like a wrapper without an organization: it ties with one and
		// sorts before one that has it.
		try {		
			IOrganization otherOrganization = otherOrg != null ? otherOrg.getOrganization() : null;
			if (this.Organization == null && otherOrganization == null) {
				return 0;
			}
			if (otherOrganization != null && this.Organization == null && otherOrganization != null || this.Organization != null && otherOrganization == null) {
				return this.Organization == null ? -1 : 1;
			}
			
			// Key order is oid, oidExt, name, business categories, telephone, fax, email, then
			// URL; the first non-zero result wins.
			int result = compareString(this.Organization.getOid(), otherOrganization.getOid());
			if (result != 0)
				return result;
			
			result = compareString(this.Organization.getOidExt(), otherOrganization.getOidExt());
			if (result != 0)
				return result;
			
			result = compareString(this.Organization.getOrganisationName(), otherOrganization.getOrganisationName());
			if (result != 0)
				return result;
			
			result = compareStringArray(this.Organization.getBusinessCategory(), otherOrganization.getBusinessCategory());
			if (result != 0)
				return result;
			
			result = compareStringArray(this.Organization.getTelephoneNumber(), otherOrganization.getTelephoneNumber());
			if (result != 0)
				return result;
			
			result = compareStringArray(this.Organization.getFacsimileTelephoneNumber(), otherOrganization.getFacsimileTelephoneNumber());
			if (result != 0)
				return result;
			
			result = compareString(this.Organization.getEmail(), otherOrganization.getEmail());
			if (result != 0)
				return result;
			
			result = compareString(this.Organization.getUrl(), otherOrganization.getUrl());
			if (result != 0)
				return result;
			
			return 0;
		}
		catch(Exception ee) {
			ee.printStackTrace();
		}
		
		return -1;
	}
	
	private int compareStringArray(String[] str, String[] another) throws Exception {
		if (str == null && another == null) {
			return 0;
		}
		if (str != null && another == null) {
			return 1;
		}
		if (str == null && another != null) {
			return -1;
		}
		
		int strLen = str == null ? -1 : str.length;
		int anotherLen = another == null ? -1 : another.length;
		
		// Longer arrays sort after shorter ones whatever they hold, e.g. {"z"} comes before
		// {"a","b"}.
		if (strLen != anotherLen) {
			return strLen > anotherLen ? 1 : -1;
		}
		
		// same length: equal only if every value is matched by the other array
		ArrayList<String> strList = new ArrayList<String>();
		for(String s : str) {
			strList.add(s);
		}
		// Each value removes only one match, so duplicates count: {"a","a"} against {"a","b"}
		// leaves one "a" unmatched.
		for(String s : another) {
			for(int i=0; i<strList.size(); i++) {
				if (strList.get(i).equals(s)) {
					strList.remove(i);
					break;
				}
			}
		}
		
		if (strList.size() == 0) {
			return 0;
		}
		
		// Any unmatched value: the arrays are ordered by their sorted values, compared pairwise.
		String[] sorted = str.clone();
		String[] otherSorted = another.clone();
		Arrays.sort(sorted);
		Arrays.sort(otherSorted);
		for (int i = 0; i < sorted.length; i++) {
			int result = compareString(sorted[i], otherSorted[i]);
			if (result != 0)
				return result;
		}
		return 0;
	}
	
	private int compareString(String str, String another) throws Exception {
		if (str == null && another == null) {
			return 0;
		}
		if (str != null && another != null) {
			return str.compareTo(another);
		}
		// Exactly one side is null here, and the null side sorts first.
		return str == null ? -1 : 1;		
	}

	@Override
	public String toString() {
		return "MedicalOrganization [ResourceID=" + ResourceID + ", Organization=" + Organization + "]";
	}

}
