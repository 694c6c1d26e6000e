package com.lanbelor.cda.convert;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.DocumentationOf;
import com.lanbelor.cda.base.data.EncompassingEncounter;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.InFulfillmentOf;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Qualifier;
import com.lanbelor.cda.base.data.RelatedDocument;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.xml.inspection.XmlInspector;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtouser.IOrganization;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Maps CDA XML elements to data values and exposes the converted
 * document contents through getters.
 */
public class CdaConverter 
{
    //Objects
    private Logger sysLog = Logger.getLogger(this.getClass().toString());
    
    //Constants
    private static String NS_Cda = "urn:hl7-org:v3";
    
    //Global document variables
    private ArrayList<ConceptDescriptor> objCountryCodeList;
    private String strLocale;
    private Identifier objId;
    private Identifier objSetId;
    private String strVersionNumber;
    private String strTypeCode;
    private ConceptDescriptor objCode;
    private String strTitle;
    private Date datEffectiveTime;
    private String strConfidentialityCode;

    //Subject (Repeatable subject objects)
    private EhrPatientClientDto objPatient;
    private ArrayList<MedicalPerson> objGuardianList;

    //Authoring elements (Repeatable authoring objects with one single record)
    private Device objAuthorDevice;
    private ArrayList<MedicalPerson> objAuthorList;
    
    
    //DataEnterer (one single record)
    private MedicalPerson objDataEnterer;

    //Information Recipient (repeatable recipients with one single record)
    private IOrganization objCustodian;
    private ArrayList<MedicalPerson> objInformationRecipientList;

    //Authenticator (one single record)
    private MedicalPerson objLegalAuthenticator;

    //Additional authenticator (repeatable but only one AssignedEntiy in each record)
    private ArrayList<MedicalPerson> objAuthenticatorList;

    //Participant (Repeatable)
    private ArrayList<MedicalPerson> objParticipantList;

    //InFulfillmentOf (Repeatable)
    private ArrayList<InFulfillmentOf> objInFulfillmentOfList;

    //documentationOf (one single record)
    private DocumentationOf objDocumentationOf;

    //relatedDocument (Repeatable)
    private ArrayList<RelatedDocument> objRelatedDocumentList;

    //componentOf (one single record)
    private EncompassingEncounter objEncounter;

    //Sections and Observations
    private ArrayList<Section> objSectionList;
    
    /**
     * Maps an element to a status object.
     * 
     * @param elemParent 
     */
    private Value mapStatus(Element elemParent) throws Exception
    {
        Value objStatus = null;
        
        //Try to read the status entry by lookup of the corresponding entryRelationship
        //The status is the observation with a special templateId
        ArrayList<Element> objStatusList = getParentChild(elemParent, "entryRelationship", "observation", "1.3.6.1.4.1.19376.1.5.3.1.4.1.1", true);
        if(objStatusList.size() > 0)
        {
            Element elemStatus = objStatusList.get(0);
            Element elemStatusValue = XmlInspector.getSpecificElementByName(elemStatus, "value", NS_Cda);
            objStatus = this.mapValue(elemStatusValue);
        }
        return objStatus;
    }
    
    /**
     * Tries to map an element to a value-interval (by checking the xsi:type attribute).
     * Supported are the datatypes:
     *  -IVL_PQ = Physical quantity interval
     *  -IVL_TS = Timestamp interval
     *  -IVL_ST = Simple text interval
     *  -IVL_CD = Interval of coded elements
     *  -IVL_ED = Encapsulated data interval
     * All other datatypes will be passed through to mapValue and will be handled from there as simple value
     * 
     * @param elemValueInterval
     */
    private ValueInterval mapValueInterval(Element elemValueInterval) throws Exception 
    {
        ValueInterval objValueInterval = null;
        
        // A null element gives a null interval. Otherwise the xsi:type attribute alone selects the
        // branch, and a missing attribute falls through to the last branch.
        if(elemValueInterval != null)
        {
            String strDataType = XmlInspector.getAttributeValue(elemValueInterval, "xsi:type");
            Value objLowValue = null;
            Value objHighValue = null;

            //Physical quantity interval
            if(strDataType != null && strDataType.equals("IVL_PQ"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                String strLowUnit = XmlInspector.getAttributeValue(elemLow, "unit");
                // An absent or empty value attribute leaves this bound null. A unit on its own
                // never creates a bound.
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("PQ", strLowValue, strLowUnit);
                }
                new Value("PQ", strLowValue, strLowUnit);

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                String strHighUnit = XmlInspector.getAttributeValue(elemHigh, "unit");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("PQ", strHighValue, strHighUnit);
                }
            }
            //Timestamp interval
            else if(strDataType != null && strDataType.equals("IVL_TS"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("TS", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("TS", strHighValue);
                }
            }
            //Simple text interval
            else if(strDataType != null && strDataType.equals("IVL_ST"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                // For IVL_ST the bound comes from the element's text content, not from a value
                // attribute as in the other interval types.
                String strLowValue = elemLow.getTextContent();
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("ST", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = elemHigh.getTextContent();
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("ST", strHighValue);
                }
            }
            //Interval of coded elements
            else if(strDataType != null && strDataType.equals("IVL_CD"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                ConceptDescriptor objLowCode = CdaUtilities.createConceptDescriptor(elemLow);
                // A coded bound counts only when the concept descriptor reports a value.
                if(objLowCode != null && objLowCode.hasValue())
                {
                    objLowValue = new Value("CD", objLowCode);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                ConceptDescriptor objHighCode = CdaUtilities.createConceptDescriptor(elemHigh);
                if(objHighCode != null && objHighCode.hasValue())
                {
                    objHighValue = new Value("CD", objHighCode);
                }
            }
            //Encapsulated data interval
            else if(strDataType != null && strDataType.equals("IVL_ED"))
            {
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                // ED bounds are read from the value attribute here, while mapValue reads a plain
                // ED value from the element content.
                String strLowValue = XmlInspector.getAttributeValue(elemLow, "value");
                if(strLowValue != null && !strLowValue.equals(""))
                {
                    objLowValue = new Value("ED", strLowValue);
                }

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                String strHighValue = XmlInspector.getAttributeValue(elemHigh, "value");
                if(strHighValue != null && !strHighValue.equals(""))
                {
                    objHighValue = new Value("ED", strHighValue);
                }
            }
            //All others will be passed through and handled as simple value
            else
            {
                // Unknown interval types are still tried: each bound goes through mapValue, which
                // returns null for a missing element.
                sysLog.warn("mapValue: Cannot map datatype intervall '" + (strDataType != null?strDataType:"{null}") + "'. Try to read information without datatype wrapping.");
                
                //Low
                Element elemLow = XmlInspector.getSpecificElementByName(elemValueInterval, "low", NS_Cda);
                objLowValue = this.mapValue(elemLow);

                //High
                Element elemHigh = XmlInspector.getSpecificElementByName(elemValueInterval, "high", NS_Cda);
                objHighValue = this.mapValue(elemHigh);
            }

            //Can create and return value object?
            if(objLowValue != null || objHighValue != null)
            {
                // One bound is enough, so open intervals with only low or only high are kept. With
                // neither bound, null is returned.
                objValueInterval = new ValueInterval(objLowValue, objHighValue);
            }
        }
        
        return objValueInterval;
    }
    
    /**
     * Tries to map the element to a value object by checking the xsi:type attribute.
     * Unknown datatypes are read from the value and unit attributes or as a code.
     * 
     * @param elemValue
     */
    private Value mapValue(Element elemValue) throws Exception
    {
        // Without a section, ST values are read only from the element itself. CD and CE values
        // without a code then stay null.
        return mapValue(null, elemValue);
    }
    
    
    /**
     * Map a value object by using the values ID (references to the text part of the section)
     * 
     * @param elemSection
     * @param elemValue
     * @throws Exception 
     */
    private Value mapValue(Element elemSection, Element elemValue) throws Exception
    {
        Value objValue = null;
        
        if(elemValue != null)
        {
            // A null type is not rejected; it ends in the final fallback branch.
            String strDataType = XmlInspector.getAttributeValue(elemValue, "xsi:type");

            //Encapsulated data
            if(strDataType != null && strDataType.equals("ED"))
            {
                String strValue = elemValue.getTextContent();
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //Generalized description
            if(strDataType != null && strDataType.equals("CO"))
            {
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);
                if(objCode != null && objCode.hasValue())
                {
                    objValue = new Value(strDataType, objCode);
                }
            }
            
            //String
            //TODO: What to do with non-element string values?
            else if(strDataType != null && strDataType.equals("ST"))
            {
                if(elemSection != null)
                {
                    //The string text will be extracted according to the value ID
                    //and returned as a concept descriptor
                    String strValue = this.getReferencedText(elemSection, elemValue);
                    if(strValue != null && !strValue.equals(""))
                    {
                        // The text is wrapped in a ConceptDescriptor built from an empty string
                        // and the referenced text.
                        objValue = new Value("ST", new ConceptDescriptor("", strValue));
                    }
                }
                
                //If no reference text could be found (see above),
                //the element value will be extracted directly.
                if(objValue == null)
                {
                    // This runs when no section was given or the reference produced no text.
                    String strValue = elemValue.getTextContent();
                    if(strValue != null && !strValue.equals(""))
                    {
                        objValue = new Value(strDataType, strValue);
                    }
                }
            }
            
            //Discrete moment of time with single time component granularity and accuracy
            else if(strDataType != null && strDataType.equals("TS"))
            {
                // TS keeps the raw value attribute as a string; no date parsing happens here.
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //A truth value of "true", "false", "null"
            else if(strDataType != null && strDataType.equals("BL"))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
            }
            
            //A number with a unit.
            else if(strDataType != null && (strDataType.equals("PQ") || strDataType.equals("NM")))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                String strUnit = XmlInspector.getAttributeValue(elemValue, "unit");
                if(strValue != null && !strValue.equals(""))
                {
                    // The unit may be null; only the value attribute is required.
                    objValue = new Value(strDataType, strValue, strUnit);
                }
            }
            
            //A number always with value
            else if(strDataType != null && strDataType.equals("INT"))
            {
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                // INT is the only type that yields a Value even when the value attribute is
                // missing or empty.
                objValue = new Value(strDataType, strValue);
            }
            
            // Coded observations should be converted into ConceptDescriptorObject!!
            else if(strDataType != null && (strDataType.equals("CD") || strDataType.equals("CE")))
            {
                //Try to extract the code
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);

                //Element has at this level orgiginal translation or original code
                if(objCode != null && objCode.hasValue())
                {
                    objValue = new Value(strDataType, objCode);
                }
                
                //No free text to entries to the ORIGINAL code
                //Try to use display name from section
                //Extract value from TEXT segment, which belongs to a section
                else if(elemSection != null)
                {
                    // When the code carries no value, the text is looked up in the section
                    // narrative through the element's reference. Without a section the result
                    // stays null.
                    String strValue = this.getReferencedText(elemSection, elemValue);
                    if(strValue != null && !strValue.equals(""))
                    {
                        objValue = new Value("CD", new ConceptDescriptor("", strValue));
                    }
                }
            }
            
            //All others will be passed through and handled as simple value
            else
            {
                sysLog.warn("mapValue: Cannot map datatype '" + (strDataType != null?strDataType:"{null}") + "'. Try to read information without datatype wrapping.");
                
                //Get value and unit
                String strValue = XmlInspector.getAttributeValue(elemValue, "value");
                String strUnit = XmlInspector.getAttributeValue(elemValue, "unit");
                
                //Try to extract concept descriptor (for cases, that unit and/or value cannot be found!)
                ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(elemValue);

                // The fallbacks run in this order. Value plus unit is treated as PQ whatever the
                // declared type. Value alone keeps the declared type, which may be null. A code is
                // used only after that. Example: an unknown type with value 5 and unit mg gives a
                // PQ of 5 mg.
                if(strValue != null && !strValue.equals("") && strUnit != null && !strUnit.equals(""))
                {
                    objValue = new Value("PQ", strValue, strUnit);
                }
                else if(strValue != null && !strValue.equals(""))
                {
                    objValue = new Value(strDataType, strValue);
                }
                
                //Element has at this level orgiginal translation or original code
                else if(objCode != null && objCode.hasValue())
                {
                    // The concept descriptor is read before the checks but used only when neither
                    // value branch applied.
                    objValue = new Value("CD", objCode);
                }                
            }
        }
        
        return objValue;
    }
    
    /**
     * Maps a qualifier from a given XML-element
     * 
     * @param elemQualifier
     */
    private Qualifier mapQualifier(Element elemQualifier) throws Exception
    {
        //Name
        Element elemName = XmlInspector.getSpecificElementByName(elemQualifier, "name", NS_Cda);
        ConceptDescriptor objName = CdaUtilities.createConceptDescriptor(elemName);
        
        //Value (is also using the a value element. So we can use the mapValue-method here as well)
        Element elemValue = XmlInspector.getSpecificElementByName(elemQualifier, "value", NS_Cda);
        Value objValue = this.mapValue(elemValue, elemValue);
        
        Qualifier objQualifier = null;
        // Name and value are both optional. A qualifier is built if either carries a value;
        // otherwise null is returned.
        if((objName != null && objName.hasValue()) || (objValue != null && objValue.hasValue()))
        {
            objQualifier = new Qualifier(objName, objValue);
        }
        return objQualifier;
    }
    
    /**
     * Extracts all parented children with the children having a special child from a specified parent elements
     * with a special name
     */
    private ArrayList<Element> getParentChild(Element elemGrandParent, String strParentName, String strChildName, String strChildTemplateId, boolean bolOnlyFirstHierachy) throws Exception
    {
        // A null parent templateId means every parent found by name matches.
        return getParentChild(elemGrandParent, strParentName, strChildName, null, strChildTemplateId, bolOnlyFirstHierachy);
    }
    private ArrayList<Element> getParentChild(Element elemGrandParent, String strParentName, String strChildName, String strParentTemplateId, String strChildTemplateId, boolean bolOnlyFirstHierachy) throws Exception
    {
        ArrayList<Element> objChildList = new ArrayList<Element>();
        
        //Extract different elements
        ArrayList<Element> objParentList = new ArrayList<Element>();
        // Matching parents are collected into the list passed in. The flag controls whether only
        // the first level below the grandparent is searched.
        XmlInspector.getSpecificElementsByName(objParentList, elemGrandParent, strParentName, NS_Cda, bolOnlyFirstHierachy);
       
        //Loop trough parents and try to extract
        for(int i=0; i<objParentList.size(); i++)
        {
            Element elemParent = objParentList.get(i);
        
            //Parent we need to find has a parent which templateID we also need to know.
            if(this.containsTemplateId(elemParent, strParentTemplateId))
            {
                //Extract the values from this parent
                Element elemChild = XmlInspector.getSpecificElementByName(elemParent, strChildName, NS_Cda);
                if(this.containsTemplateId(elemChild, strChildTemplateId))
                {
                    objChildList.add(elemChild);
                }
            }
        }
        
        return objChildList;
    }
    
    private boolean containsTemplateId(Element elemParent, String strTemplateId) throws Exception
    {
        //Without a template ID every element matches
        if(strTemplateId != null && !strTemplateId.equals(""))
        {
            // Only a templateId element whose root attribute equals the given id counts as a
            // match.
            Element elemTemplateId = XmlInspector.getSpecificElementByNameAndAttribute(elemParent, "templateId", NS_Cda, "root", strTemplateId, true);
            if(elemTemplateId != null)
            {
                return true;
            }
            return false;
        }
        return true;
    }
    
    
    /**
     * Get the text from a text section with given text ID.
     * 
     * @param elemSection
     * @param elemNodeWithReference
     */
    private String getReferencedText(Element elemSection, Element elemNodeWithReference) throws Exception
    {
        // Returns an empty string, not null, when the node is null, has no reference value, or no
        // element with that ID exists in the section text. Callers test for the empty string.
        if(elemNodeWithReference != null)
        {
            //Extract value from TEXT segment, which belongs to a section
            Element elemText = XmlInspector.getSpecificElementByName(elemSection, "text", NS_Cda);

            //Get text id
            Element elemReference = XmlInspector.getSpecificElementByName(elemNodeWithReference, "reference", NS_Cda, false);
            String strReferenceID = XmlInspector.getAttributeValue(elemReference, "value");

            if(strReferenceID != null && !strReferenceID.equals(""))
            {
                //Remove # from id to be able to find element by attribute
                String strAttributeValue = strReferenceID.replace("#", "");

                // The search is limited to the section's text element, so IDs elsewhere in the
                // document are not found.
                Element elemReferencedText = XmlInspector.getSpecificElementByAttribute(elemText, "ID", strAttributeValue, false);
                if(elemReferencedText != null)
                {
                    return elemReferencedText.getTextContent();
                }
            }
        }
        return "";
    }
    
    /**
     * @return the strLocale
     */
    public String getLocale() {
        return strLocale;
    }

    /**
     * @return the objId
     */
    public Identifier getId() {
        return objId;
    }

    /**
     * @return the objCode
     */
    public ConceptDescriptor getCode() {
        return objCode;
    }

    /**
     * @return the strTypeCode
     */
    public String getTypeCode() {
        return strTypeCode;
    }
    
    /**
     * @return the strTitle
     */
    public String getTitle() {
        return strTitle;
    }

    /**
     * @return the datEffectiveTime
     */
    public Date getEffectiveTime() {
        return datEffectiveTime;
    }

    /**
     * @return the strConfidentialityCode
     */
    public String getConfidentialityCode() {
        return strConfidentialityCode;
    }
    
    /**
     * @return the objPatient
     */
    public EhrPatientClientDto getPatient() {
        return objPatient;
    }

    /**
     * @return the objGuardianList
     */
    public ArrayList<MedicalPerson> getGuardianList() {
        // The list itself is returned, not a copy, so changes made by the caller show up in this
        // converter.
        return objGuardianList;
    }

    /**
     * @return the objAuthorDevice
     */
    public Device getAuthorDevice() {
        return objAuthorDevice;
    }

    /**
     * @return the objAuthorList
     */
    public ArrayList<MedicalPerson> getAuthorList() {
        return objAuthorList;
    }
    
    /**
     * @return the objDataEnterer
     */
    public MedicalPerson getDataEnterer() {
        return objDataEnterer;
    }

    /**
     * @return the objCustodian
     */
    public IOrganization getCustodian() {
        return objCustodian;
    }

    /**
     * @return the objInformationRecipientList
     */
    public ArrayList<MedicalPerson> getInformationRecipientList() {
        return objInformationRecipientList;
    }
    
    /**
     * @return the objLegalAuthenticator
     */
    public MedicalPerson getLegalAuthenticator() {
        return objLegalAuthenticator;
    }

    /**
     * @return the objParticipantList
     */
    public ArrayList<MedicalPerson> getParticipantList() {
        return objParticipantList;
    }

    /**
     * @return the objInFulfillmentOfList
     */
    public ArrayList<InFulfillmentOf> getInFulfillmentOfList() {
        return objInFulfillmentOfList;
    }

    /**
     * @return the objDocumentationOf
     */
    public DocumentationOf getDocumentationOf() {
        return objDocumentationOf;
    }

    /**
     * @return the objRelatedDocumentList
     */
    public ArrayList<RelatedDocument> getRelatedDocumentList() {
        return objRelatedDocumentList;
    }
    
    /**
     * @return the objEncounter
     */
    public EncompassingEncounter getEncounter() {
        return objEncounter;
    }

    /**
     * @return the objSectionList
     */
    public ArrayList<Section> getSectionList() {
        return objSectionList;
    }

    /**
     * @return the objCountryCodeList
     */
    public ArrayList<ConceptDescriptor> getCountryCodeList() {
        return objCountryCodeList;
    }

    /**
     * @return the objSetId
     */
    public Identifier getSetId() {
        return objSetId;
    }

    /**
     * @return the strVersionNumber
     */
    public String getVersionNumber() {
        return strVersionNumber;
    }
    
    /**
     * @return the objAuthenticatorList
     */
    public ArrayList<MedicalPerson> getAuthenticatorList() {
        return objAuthenticatorList;
    }
}
