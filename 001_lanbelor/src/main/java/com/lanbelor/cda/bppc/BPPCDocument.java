/*
 * Assembles a BPPC clinical document by building a BPPCHeader and a BPPCBody and handing both to
 * ClinicalDocument, and turns policy sets from other sources into BPPCPolicy lists. The
 * constructors differ in their inputs: the header takes either an authoring user or an authoring
 * device with custodian, effective time, fulfilment and encounter data; the body takes either the
 * template file named by strL2TemplateFilename or raw bytes with a media type. The two static
 * helpers touch no instance state: one maps IHEClassificationClientDto entries, the other scans a
 * parsed CDA document for qualifying service events.
 */
package com.lanbelor.cda.bppc;

import com.lanbelor.cda.base.ClinicalDocument;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.bppc.body.BPPCBody;
import com.lanbelor.cda.bppc.data.BPPCPolicy;
import com.lanbelor.cda.bppc.header.BPPCHeader;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.translation.Translation;
import com.lanbelor.xml.inspection.XmlInspector;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtoehr.xds.IHEClassificationClientDto;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.SpiritUserClientDto;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BPPCDocument extends ClinicalDocument<BPPCHeader, BPPCBody>
{
    //*******************************************************************
    // Constructors
    //*******************************************************************
    public BPPCDocument(SpiritUserClientDto objAuthor,
			EhrPatientClientDto objPatient,
			String strCountryCode,
			String strLocale,
			String strTypeCode,
			String strTitle,
			String strConfidentialityCode,
			ArrayList<BPPCPolicy> objBPPCPolicyList,
			String strL2TemplateFilename) throws Exception
    {
	// The single country code becomes a one-element ConceptDescriptor array; the locale goes to
	// the header as a ConceptDescriptor and to the body as the language
	// Translation.getLanguageFromLocale derives from it, while type code and title go to both.
	super(new BPPCHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
			     strTypeCode,
			     strTitle,
			     strConfidentialityCode,
			     new ConceptDescriptor(strLocale),
			     objPatient, objAuthor,
			     objBPPCPolicyList),
	      new BPPCBody(strL2TemplateFilename,
			   Translation.getLanguageFromLocale(strLocale),
			   strTypeCode,
			   strTitle));
    }
    
    public BPPCDocument(String strCountryCode,
			String strTypeCode,
			String strTitle,
			Date datEffectiveTime,
			String strConfidentialityCode,
			String strLocale,
			EhrPatientClientDto objPatient,
			Device objAuthoringDevice,
			IOrganization objCustodian,
			ArrayList<InFulfillmentOf> objInFulfillmentOfList,
			EncompassingEncounter objEncompassingEncounter,
			ArrayList<BPPCPolicy> objBPPCPolicyList,
			String strL2TemplateFilename) throws Exception
    {
	// Unlike the first constructor, the body receives strLocale as given rather than a derived
	// language, and the header gets an explicit effective time plus device, custodian, fulfilment
	// and encounter data instead of a user author.
	super(new BPPCHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
			     strTypeCode,
			     strTitle,
			     datEffectiveTime,
			     strConfidentialityCode,
			     new ConceptDescriptor(strLocale),
			     objPatient,
			     objAuthoringDevice,
			     objCustodian,
			     objInFulfillmentOfList,
			     objEncompassingEncounter,
			     objBPPCPolicyList),
	      new BPPCBody(strL2TemplateFilename,
			   strLocale,
			   strTypeCode,
			   strTitle));
    }
    
    public BPPCDocument(SpiritUserClientDto objAuthor,
			EhrPatientClientDto objPatient,
			String strCountryCode,
			String strLocale,
			String strTypeCode,
			String strTitle,
			String strConfidentialityCode,
			ArrayList<BPPCPolicy> objBPPCPolicyList,
			byte[] byteFile,
			String strMediaType) throws Exception
    {
	// The body is built only from the supplied bytes and media type, so type code, title and
	// locale reach the header alone.
	super(new BPPCHeader(new ConceptDescriptor[] {new ConceptDescriptor(strCountryCode)},
			     strTypeCode,
			     strTitle,
			     strConfidentialityCode,
			     new ConceptDescriptor(strLocale),
			     objPatient,
			     objAuthor,
			     objBPPCPolicyList),
	      new BPPCBody(byteFile, strMediaType));
    }
    
    //*******************************************************************
    // Public methods
    //*******************************************************************
    public static ArrayList<BPPCPolicy> getBPPCPolicyListFromEventCodeList(ArrayList<IHEClassificationClientDto> objEventCodeList) throws Exception
    {
	ArrayList<BPPCPolicy> objBPPCPolicyList;
	BPPCPolicy objPolicy;
	
	objBPPCPolicyList = new ArrayList<BPPCPolicy>();

	// One policy is produced per event code, in list order; an empty input list yields an empty
	// result, and a null list throws NullPointerException when the loop starts.
	for (IHEClassificationClientDto objEventCode : objEventCodeList)
	{
	    objPolicy = new BPPCPolicy();
	    objPolicy.setPolicySetId(objEventCode.getNodeRepresentation());
	    objPolicy.setDescription(objEventCode.getValue());
	    // Only the first schema entry is used as code system: a schema of {A, B} yields A, while a
	    // null or zero-length array leaves the code system null.
	    objPolicy.setCodeSystem(objEventCode.getSchema()!=null && objEventCode.getSchema().length>0? objEventCode.getSchema()[0]:null);
	    objBPPCPolicyList.add(objPolicy);
	}
	
	return(objBPPCPolicyList);
    }
    
    public static ArrayList<BPPCPolicy> getBPPCPolicyListFromBPPCDocument(Document xmlCDA) throws Exception
    {
        ArrayList<BPPCPolicy> objBPPCPolicyList;
        ArrayList<Node> objDocumentationOfNodeList;
        Element elemServiceEvent;
        BPPCPolicy objPolicySet;
        Node objCodeNode;
        Node objLowNode;
        Node objHighNode;
        
        objBPPCPolicyList = new ArrayList<BPPCPolicy>();
        objDocumentationOfNodeList = new ArrayList<Node>();
        // Fills the list with the documentationOf elements XmlInspector finds from the root
        // element; the loop below keeps the order in which they were collected.
        XmlInspector.getSpecificElementsByName(objDocumentationOfNodeList, xmlCDA.getDocumentElement(), "documentationOf");
        
        for(int i=0; i<objDocumentationOfNodeList.size(); i++)
        {
            elemServiceEvent = XmlInspector.getSpecificElementByName((Element)objDocumentationOfNodeList.get(i), "serviceEvent");
            
            // Only service events whose templateId root equals this fixed value become policies;
            // other documentationOf entries are passed over.
            if(XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemServiceEvent, "templateId", "root").equals("1.3.6.1.4.1.19376.1.5.3.1.2.6"))
            {
                objCodeNode = XmlInspector.getSpecificElementByName(elemServiceEvent, "code");

                // A matching service event without a code element is skipped entirely, so its
                // effective time is never read.
                if(objCodeNode!=null)
                {
                    objPolicySet = new BPPCPolicy();
                    objPolicySet.setPolicySetId(XmlInspector.getAttributeValue(objCodeNode, "code"));
                    objPolicySet.setDescription(XmlInspector.getAttributeValue(objCodeNode, "displayName"));
                    objPolicySet.setCodeSystem(XmlInspector.getAttributeValue(objCodeNode, "codeSystem"));
                    objPolicySet.setCodeSystemName(XmlInspector.getAttributeValue(objCodeNode, "codeSystemName"));

                    // The low and high bounds of effectiveTime are each optional; a missing bound
                    // means that date setter is never called, so an open-ended range stays
                    // open-ended on the policy.
                    objLowNode = XmlInspector.getSpecificElementByNameAndParent(elemServiceEvent, "effectiveTime", "low", false);

                    if(objLowNode!=null)
                    {
                        objPolicySet.setEffectiveDateFrom(DateTimeUtilities.getDate(XmlInspector.getAttributeValue(objLowNode, "value")));
                    }

                    objHighNode = XmlInspector.getSpecificElementByNameAndParent(elemServiceEvent, "effectiveTime", "high", false);

                    if(objHighNode!=null)
                    {
                        objPolicySet.setEffectiveDateTo(DateTimeUtilities.getDate(XmlInspector.getAttributeValue(objHighNode, "value")));
                    }
                    
                    objBPPCPolicyList.add(objPolicySet);
                }
            }
        }
       
        // An empty list results when no documentationOf entry qualifies.
        return(objBPPCPolicyList);
    }
}
