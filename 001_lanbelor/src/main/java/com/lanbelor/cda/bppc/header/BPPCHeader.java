package com.lanbelor.cda.bppc.header;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.header.CdaHeader;
import com.lanbelor.cda.bppc.data.BPPCPolicy;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.exception.CDAException;
import com.lanbelor.exception.EnumFaultCode;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Date;

/**
 * CDA header for a BPPC document; each BPPCPolicy becomes one documentationOf entry.
 */
public class BPPCHeader extends CdaHeader
{
	// Constructors
	public BPPCHeader
	(
		ConceptDescriptor[] objCountryCodeArray_Constructor,
		String strTypeCode_Constructor,
		String strTitle_Constructor,
		String strConfidentialityCode_Constructor,
		ConceptDescriptor objLanguageCode_Constructor,
		EhrPatientClientDto objPatient_Constructor,
		SpiritUserClientDto objAuthor_Constructor,
		ArrayList<BPPCPolicy> objBPPCPolicyList
	) throws Exception
	{
		// convertDocumentationOf runs before the base constructor, so a null or empty policy list
		// stops construction with an exception.
		super(objCountryCodeArray_Constructor, strTypeCode_Constructor,
			strTitle_Constructor, strConfidentialityCode_Constructor,
			objLanguageCode_Constructor, objPatient_Constructor, objAuthor_Constructor,
			convertDocumentationOf(objBPPCPolicyList));
	}
	
	public BPPCHeader
	(
		ConceptDescriptor[] objCountryCodeArray_Constructor,
		String strTypeCode_Constructor,
		String strTitle_Constructor,
		Date datEffectiveTime_Constructor,
		String strConfidentialityCode_Constructor,
		ConceptDescriptor objLanguageCode_Constructor,
		EhrPatientClientDto objPatient_Constructor,
		Device objAuthoringDevice_Constructor,
		IOrganization objCustodian_Constructor,
		ArrayList<InFulfillmentOf> objInFulfillmentOfList,
		EncompassingEncounter objEncompassingEncounter,
		ArrayList<BPPCPolicy> objBPPCPolicyList
	) throws Exception
	{
		super(objCountryCodeArray_Constructor, strTypeCode_Constructor,
			strTitle_Constructor, datEffectiveTime_Constructor,
			strConfidentialityCode_Constructor, objLanguageCode_Constructor,
			objPatient_Constructor, objAuthoringDevice_Constructor, objCustodian_Constructor,
			objInFulfillmentOfList, convertDocumentationOf(objBPPCPolicyList),
			objEncompassingEncounter);
	}
	
	// Utility methods
    private static ArrayList<DocumentationOf> convertDocumentationOf
    (
       ArrayList<BPPCPolicy> objBPPCPolicyList
    ) throws Exception
    {
    	//
    	//	Ensure there is at least one BPPCPolicy instance in list.
    	//
		if (objBPPCPolicyList!=null && objBPPCPolicyList.size()>0)
		{
	    	//
	    	// Create a new Identifier list for DocumentationOf object.
	    	//
	    	ArrayList<Identifier> objTemplateIdList=new ArrayList<Identifier>();
	    	
			//
			// Add implementation guide template id.
			//
			objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.2.6"));
			
			//
			// Create an empty DocumentationOf list.
			//
			ArrayList<DocumentationOf> objDocumentationOfList=new ArrayList<DocumentationOf>();
			
			//
			// Create a new DocumentationOf instance for each BPPCPolicy instance
			// found in list.
			//
			for (BPPCPolicy objPolicy : objBPPCPolicyList)
			{
				//
				// Create a new identifier object with new unique OID
				// for the DocumentationOf's ID value.
				//
				Identifier objId=new Identifier(CdaUtilities.generateOID());
				
				//
				// Create the service event code from the policy's
				// code data.
				//
				ConceptDescriptor objServiceEventCode=new ConceptDescriptor(
					objPolicy.getPolicySetId(), objPolicy.getDescription(),
					objPolicy.getCodeSystem(), objPolicy.getCodeSystemName());
				
				//
				// Create a instance of DocumentationOf using the data provided by
				// BPPCPolicy object.
				//
				DocumentationOf objDocumentationOf=new DocumentationOf("DOC",
					"ACT", "EVN", objTemplateIdList, objId, objServiceEventCode,
					objPolicy.getEffectiveDateFrom(), objPolicy.getEffectiveDateTo());
				// The same template ID list instance is passed to every entry. Each entry gets a
				// freshly generated OID, and its service event code comes from the policy set ID,
				// description and code system fields.
				objDocumentationOfList.add(objDocumentationOf);
			}
			
			return objDocumentationOfList;
		}
		else
		{
			// Both a null list and an empty list reach here. This throws a plain Exception rather
			// than a CDAException.
			throw new Exception("No Policies given for required documentationOf section in BPPC.");
		}
    }
    
	// Instance methods
	@Override
	protected void initDocument
	(
	)
	{
		//
		// Implements abstract method found in CdaHeader class.
		//
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.1"));
		// Both template IDs are always added, in this order.
		objTemplateIdList.add(new Identifier("1.3.6.1.4.1.19376.1.5.3.1.1.7"));
		
		// A third template ID is added only when the country codes contain a US concept
		// descriptor, as judged by containsSpecificConceptDescriptor.
		if (CdaUtilities.containsSpecificConceptDescriptor(objCountryCodeArray,
			new ConceptDescriptor("US")))
		{
			objTemplateIdList.add(new Identifier("2.16.840.1.113883.10.20.3"));
		}
	}
	
	/**
	 * Checks run in this order and the first failure is the only fault reported. Either an author
	 * or an authoring device satisfies the author rule.
	 */
	@Override
	protected void validation
	(
	) throws CDAException
	{
		//
		// Implements abstract base class method to validate data
		// for elements required by the implementation guide.
		//
		if ((objAuthorList==null || objAuthorList.isEmpty()) &&
			(objAuthoringDeviceList==null || objAuthoringDeviceList.isEmpty()))
		{
			throw new CDAException(EnumFaultCode.NoAuthor);
		}
		
		if (objCustodian==null)
		{
			throw new CDAException(EnumFaultCode.NoCustodian);
		}
		
		// Only null or exactly empty titles fail; a whitespace-only title passes.
		if (strTitle==null || strTitle.equals(""))
		{
			throw new CDAException(EnumFaultCode.NoTitle);
		}
		
		if (objLanguageCode==null || objLanguageCode.hasValue()==false)
		{
			throw new CDAException(EnumFaultCode.NoLocale);
		}
		
		// The constructors already reject empty policy lists; this checks the field as it stands
		// when validation runs.
		if (objDocumentationOfList==null || objDocumentationOfList.isEmpty())
		{
			throw new CDAException(EnumFaultCode.NoDocumentationOf);
		}
		
	}

}
