/*
 * Builds HL7 CDA XML fragments in the urn:hl7-org:v3 namespace from model objects: coded concepts,
 * values, intervals, dosing frequencies, identifiers, names, addresses, people, devices and
 * organizations. Each method takes a parent DOM element and appends new children to it in call
 * order, usually returning the new child. Callers therefore set the output sequence through the
 * order of their calls. Missing data is handled in one of three ways, depending on the overload:
 * nothing is written and null is returned, the element is written with only a nullFlavor
 * attribute, or a default value is used instead. setNullFlavor is the shared gate for the
 * nullFlavor case. Several methods also write back into their inputs, such as generated identifier
 * roots, forced interval data types and derived frequency types.
 */
package com.lanbelor.cda.base;

import com.lanbelor.cda.base.data.Addr;
import com.lanbelor.cda.base.data.AsOrganizationPartOf;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Device;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.Value;
import com.lanbelor.cda.base.data.ValueInterval;
import com.lanbelor.cda.base.data.entry.Frequency;
import com.lanbelor.cda.bppc.data.BPPCPolicy;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.cda.utilities.DateTimeUtilities;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.constant.ConstQualifier;
import com.lanbelor.constant.EnumNullFlavor;
import com.lanbelor.constant.EnumStatusCode;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.xml.creation.XmlCreator;
import com.melvitro.cldtoehr.pat.EhrPatientClientDto;
import com.melvitro.cldtoehr.pat.EntityNamePartClientDto;
import com.melvitro.cldtouser.IAddr;
import com.melvitro.cldtouser.IOrganization;
import com.melvitro.cldtouser.IPerson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds CDA-specific helpers for subclasses. The basic element primitives it calls, such as
 * appendElementNS, appendElement and addAttribute, are inherited from XmlCreator.
 */
public class CdaBaseContent extends XmlCreator
{
	//HL7 Namespace
	protected static String NS_Cda = "urn:hl7-org:v3";
		
	/**
	 * Always yields the reference form, because the null text goes to the else branch of the
	 * two-argument overload.
	 */
	public Element createTextReference(Element elemParent) throws Exception
	{
		return createTextReference(elemParent, null);
	}
	
	public Element createTextReference(Element elemParent, String strText) throws Exception
	{
		Element elemText = null;
		
		// A non-empty text becomes the content of the text element. A null or "" text instead
		// gives an empty text element holding a reference child marked NotApplicable, so the text
		// element itself never carries a nullFlavor.
		if(strText != null && !strText.equals(""))
			elemText = appendElementNS(elemParent, NS_Cda, "text", strText);
		else
		{
			elemText = appendElementNS(elemParent, NS_Cda, "text");
			Element elemReference = appendElementNS(elemText, NS_Cda, "reference");
			
			setNullFlavor(elemReference, EnumNullFlavor.NotApplicable);
		}
		
		return elemText;
	}
	
    /**
     * Writes nothing and returns null for a null or "" value. The return value therefore tells
     * callers whether a telecom was actually appended.
     */
    public Element setTelecom(Element elemParent, String strValueType, String strValue, String strUse) throws Exception
    {
    	if(strValue != null && !strValue.equals(""))
    	{
	    	//add the telecom element to the xml
	    	Element elemTelecom = appendElementNS(elemParent, NS_Cda, "telecom", "value", (strValueType + strValue));
	    	//add use attribute to xml's telecom element
	    	elemTelecom.setAttribute("use", strUse);
	    	
	    	return elemTelecom;
    	}
    	
    	return null;
    }
    
    /**
     * Writes an empty telecom carrying only a nullFlavor, as a placeholder for when no contact
     * data was written.
     */
    public Element setTelecomNullFlavor(Element elemParent, EnumNullFlavor enumNullFlavor) throws Exception
    {
    	//add the telecom element to the xml
    	Element elemTelecom = appendElementNS(elemParent, NS_Cda, "telecom");
    	setNullFlavor(elemTelecom, enumNullFlavor);
    	
    	return elemTelecom;
    }
	
	public void setNullFlavor(Element elemElement, EnumNullFlavor enumNullFlavor) throws Exception
	{
		// This throws whenever no flavor is passed, even if the element would not have needed
		// marking. Any caller that can reach here with missing data must therefore supply a
		// non-null flavor.
		if(enumNullFlavor == null)
			throw new Exception("setNullFlavor: No nullFlavor value for element '" + elemElement.getNodeName() + "' given.");
		
		// The flavor is applied only to an element that has no attributes at all and no text. An
		// element that already received an xsi:type or a value keeps it and silently gets no
		// nullFlavor.
		if(elemElement != null &&
		   !elemElement.hasAttributes() &&
		   elemElement.getTextContent().equals(""))			
			elemElement.setAttribute("nullFlavor", enumNullFlavor.getCode());
	}
	
	/**
	 * Always appends the child. A freshly created child has no attributes or text, so it passes
	 * setNullFlavor's check and ends up as, for example, <name nullFlavor="..."/>.
	 */
	public Element setElementNullFlavor(Element elemParent, String strElementName, EnumNullFlavor enumNullFlavor) throws Exception
	{
		Element elemChild = appendElementNS(elemParent, NS_Cda, strElementName);
		setNullFlavor(elemChild, enumNullFlavor);
		
		return elemChild;
	}	
	
    public Element appendRequiredElement(Element elemParent, String strName, String strAttributeName, String strAttributeValue, EnumNullFlavor enumNullFlavor) throws Exception
    {
    	// The element is created on the owner document and filled before it is attached.
    	// setNullFlavor therefore still sees an element with no attributes when the value is
    	// missing.
    	Element elemElement = elemParent.getOwnerDocument().createElementNS(NS_Cda, strName);
    	
    	// Both the attribute name and the value must be non-empty. Otherwise the element gets the
    	// nullFlavor instead: name "value" with a null date string gives <low nullFlavor="..."/>.
    	if(strAttributeName != null &&
    	   !strAttributeName.equals("") &&
    	   strAttributeValue != null &&
    	   !strAttributeValue.equals(""))
    		elemElement.setAttribute(strAttributeName, strAttributeValue);
    	else
    		setNullFlavor(elemElement, enumNullFlavor);

        Node objChild = elemParent.appendChild(elemElement);
        
        return (Element)objChild;
    }	
    
    /**
     * Text-content counterpart of the overload above. A null or "" text gives an element carrying
     * only the nullFlavor, and a null flavor in that case throws.
     */
    public Element appendRequiredElement(Element elemParent, String strName, String strTextContent, EnumNullFlavor enumNullFlavor) throws Exception
    {
    	Element elemElement = elemParent.getOwnerDocument().createElementNS(NS_Cda, strName);
    	
    	if(strTextContent != null &&
    	   !strTextContent.equals(""))
    		elemElement.setTextContent(strTextContent);
    	else
    		setNullFlavor(elemElement, enumNullFlavor);

        Node objChild = elemParent.appendChild(elemElement);
        
        return (Element)objChild;
    } 
	
    /**
     * Unlike appendRequiredElement, this never writes a nullFlavor. When both the value and the
     * default are empty, the element is still appended, just without the attribute.
     */
    public Element appendElementAttribute(Element elemParent, String strName, String strAttributeName, String strAttributeValue, String strDefaultValue) throws Exception
    {
    	Element elemElement = elemParent.getOwnerDocument().createElementNS(NS_Cda, strName); 	
        
		if(strAttributeName != null &&
		   !strAttributeName.equals(""))
		{
			// The given value wins over the default. Value "" with default "X" gives attr="X", and
			// value "Y" with default "X" gives attr="Y".
			if(strAttributeValue != null &&
			   !strAttributeValue.equals(""))
				elemElement.setAttribute(strAttributeName, strAttributeValue);
			else if(strDefaultValue != null &&
					!strDefaultValue.equals(""))
				elemElement.setAttribute(strAttributeName, strDefaultValue);
		}		

        Node objChild = elemParent.appendChild(elemElement);
        
        return (Element)objChild;
    }
	
	/**
	 * Text-only form: no attribute is ever added, and the element is omitted when the text is
	 * empty.
	 */
	public Element appendElementOnlyWithContent(Element elemParent, String strName, String strTextContent) throws Exception
	{
		return appendElementOnlyWithContent(elemParent, strName, strTextContent, null, null);
	}
	
	public Element appendElementOnlyWithContent(Element elemParent, String strName, String strTextContent, String strAttributeName, String strAttributeValue) throws Exception
	{
		Element elemChild = null;
		
		// The whole element is skipped, and null returned, when the text is null or "". The
		// attribute is added only together with content, and only when both its name and value are
		// non-empty.
		if(strTextContent != null &&
		   !strTextContent.equals(""))
		{
	    	Element elemElement = elemParent.getOwnerDocument().createElementNS(NS_Cda, strName); 	
	    	elemElement.setTextContent(strTextContent);
	        
			if(strAttributeName != null &&
			   !strAttributeName.equals("") &&
			   strAttributeValue != null &&
			   !strAttributeValue.equals(""))
				elemElement.setAttribute(strAttributeName, strAttributeValue);			

	        elemChild = (Element)elemParent.appendChild(elemElement);
		}
		
		return elemChild;
	}
	
	/**
	 * Mirror of the method above: the element exists only when its single attribute can be
	 * written, and otherwise null is returned.
	 */
	public Element appendElementOnlyWithAttribute(Element elemParent, String strName, String strAttributeName, String strAttributeValue) throws Exception
	{
		Element elemChild = null;
		
		if(strAttributeName != null &&
		   !strAttributeName.equals("") &&
		   strAttributeValue != null &&
		   !strAttributeValue.equals(""))
		{
	    	Element elemElement = elemParent.getOwnerDocument().createElementNS(NS_Cda, strName); 	
	    	elemElement.setAttribute(strAttributeName, strAttributeValue);			
	        
	        elemChild = (Element)elemParent.appendChild(elemElement);
		}
		
		return elemChild;
	}	
    
	/**
	 * Resolves the code through CdaUtilities against the value set in the given language. It then
	 * delegates to the flavor overload, so an element is always appended.
	 */
	public Element createConceptDescriptor(Element elemParent, String strNodeName, SchemeSetDefinition objSchemeSetDefinition, String strLanguage, String strCode, EnumNullFlavor enumNullFlavor) throws Exception
	{
		ConceptDescriptor objConceptDescriptor = CdaUtilities.createConceptDescriptor(objSchemeSetDefinition, strLanguage, strCode);

		return createConceptDescriptor(elemParent, strNodeName, objConceptDescriptor, enumNullFlavor);
	}
	
	/**
	 * Same lookup as above, but delegates to the optional overload, which returns null and writes
	 * nothing when the lookup yields no value.
	 */
	public Element createConceptDescriptor(Element elemParent, String strNodeName, SchemeSetDefinition objSchemeSetDefinition, String strLanguage, String strCode) throws Exception
	{
		ConceptDescriptor objConceptDescriptor = CdaUtilities.createConceptDescriptor(objSchemeSetDefinition, strLanguage, strCode);

		return createConceptDescriptor(elemParent, strNodeName, objConceptDescriptor);
	}
	
	/**
	 * Always appends the element. The concept's attributes are written only for a non-null
	 * descriptor that reports a value; otherwise the flavor is set.
	 */
	public Element createConceptDescriptor(Element elemParent, String strNodeName, ConceptDescriptor objConceptDescriptor, EnumNullFlavor enumNullFlavor) throws Exception
	{
		Element elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
		
		if(objConceptDescriptor != null && objConceptDescriptor.hasValue())
			setConceptDescriptor(elemElement, objConceptDescriptor);
		else
			setNullFlavor(elemElement, enumNullFlavor);
		
		return elemElement;
	}	
	
	public Element createConceptDescriptor(Element elemParent, String strNodeName, BPPCPolicy objPolicy, EnumNullFlavor enumNullFlavor) throws Exception
	{
		Element elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
		
		if(objPolicy != null)
		{
			// The policy set id becomes the code attribute and the description becomes
			// displayName. No codeSystemVersion is written here, unlike setConceptDescriptor.
			addAttribute(elemElement, "code", objPolicy.getPolicySetId());
			addAttribute(elemElement, "displayName", objPolicy.getDescription());
			addAttribute(elemElement, "codeSystem", objPolicy.getCodeSystem());
			addAttribute(elemElement, "codeSystemName", objPolicy.getCodeSystemName());
		}
		else			
			setNullFlavor(elemElement, enumNullFlavor);
		
		return elemElement;
	}
	
	/**
	 * Optional form: returns null, and appends nothing, for a null or empty descriptor.
	 */
	public Element createConceptDescriptor(Element elemParent, String strNodeName, ConceptDescriptor objConceptDescriptor) throws Exception
	{
		Element elemElement = null;
		
		if(objConceptDescriptor != null && objConceptDescriptor.hasValue())
		{
			elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
			setConceptDescriptor(elemElement, objConceptDescriptor);
		}		
		
		return elemElement;
	}
	
	/**
	 * Copies the five descriptor fields onto attributes. What happens with null fields is decided
	 * by the inherited addAttribute.
	 */
	private void setConceptDescriptor(Element elemElement, ConceptDescriptor objConceptDescriptor) throws Exception
	{
		addAttribute(elemElement, "code", objConceptDescriptor.getCode());
		addAttribute(elemElement, "displayName", objConceptDescriptor.getDisplay());
		addAttribute(elemElement, "codeSystem", objConceptDescriptor.getCodeSystem());
		addAttribute(elemElement, "codeSystemName", objConceptDescriptor.getCodeSystemName());
		addAttribute(elemElement, "codeSystemVersion", objConceptDescriptor.getCodeSystemVersion());		
	}
	
	/**
	 * Writes a Value as a child named strNodeName, deriving both its text form and its XML type.
	 * Nothing is written, and null is returned, for a null or empty Value.
	 */
	public Element setValue(Element elemParent, String strNodeName, Value objValue, boolean bolSetType) throws Exception
	{
		Element elemValue = null;
		
		if(objValue != null && objValue.hasValue())
		{	
			// The unit code is used when present, otherwise "". This string drives the type choice
			// below.
			String strUnit = (objValue.getUnit() != null && objValue.getUnit().getCode() != null ? objValue.getUnit().getCode() : "");
			
			//default value
			String strValue = null;
			
			if(objValue.getValue() != null)
			{
				// The trimmed display text is preferred and the code is the fallback: display "  "
				// with code "7" gives "7". strValue stays null if the Value has no concept at all.
				strValue = (objValue.getValue().getDisplay() != null ? objValue.getValue().getDisplay().trim() : null);
				
				if(strValue == null || strValue.equals(""))
					strValue = (objValue.getValue().getCode() != null ? objValue.getValue().getCode() : "");
			}			
			
			String strDataType = objValue.getDataType();
			
			// When no data type is set, the unit decides the type: unit "mg" gives PQ, and no unit
			// gives ST.
			if(strDataType == null || strDataType.equals(""))
			{
				if(strUnit.equals(""))
					strDataType = "ST";
				else
					strDataType = "PQ";
			}
				
			//add the value element to the xml
			elemValue = appendElementNS(elemParent, NS_Cda, strNodeName);
			
			// Interval bounds pass false, because the enclosing IVL element already carries the
			// type.
			if(bolSetType)
				addAttribute(elemValue, "xsi:type", strDataType);
			
			// INT is handled by this standalone if. Execution then also runs through the chain
			// below, where no branch matches INT.
			if(strDataType.equals("INT"))
				addAttribute(elemValue, "value", strValue);
			
			// With bolSetType true, a PQ with unit "mg" and value "5" gives <value xsi:type="PQ"
			// unit="mg" value="5"/>. A type outside the listed ones gives an element with only the
			// optional xsi:type.
			if(strDataType.equals("PQ"))
			{
				addAttribute(elemValue, "unit", strUnit);
				addAttribute(elemValue, "value", strValue);
				
			}
			else if(strDataType.equals("ST"))
				elemValue.setTextContent(strValue);
			else if(strDataType.equals("CD") ||
					strDataType.equals("CE"))
				setConceptDescriptor(elemValue, objValue.getValue());
			else if(strDataType.equals("TS"))
				addAttribute(elemValue, "value", strValue);
			else if(strDataType.equals("ED"))
				elemValue.setTextContent(strValue);
			else if(strDataType.equals("CO"))
				setConceptDescriptor(elemValue, objValue.getValue());
			else if(strDataType.equals("BL"))
				addAttribute(elemValue, "value", strValue);
		}
		
		return elemValue;
	}
	
	/**
	 * Always uses the element name "value" and always writes the xsi:type attribute.
	 */
	public Element createValue(Element elemParent, Value objValue) throws Exception
	{
		return setValue(elemParent, "value", objValue, true);
	}
	
	public Element createValue(Element elemParent, Value objValue, EnumNullFlavor enumNullFlavor) throws Exception
	{
		Element elemValue = null;
		
		// A null or empty Value still produces a "value" element, marked with the flavor. This
		// placeholder is created through appendElement rather than appendElementNS.
		if(objValue != null && objValue.hasValue())
			elemValue = createValue(elemParent, objValue);
		else
		{
			elemValue = (Element)appendElement(elemParent, "value");
			setNullFlavor(elemValue, enumNullFlavor);
		}
		
		return elemValue;
	}
	
	/**
	 * Shortcut that names the interval element "value".
	 */
	public Element createValueInterval(Element elemParent, ValueInterval objValueInterval) throws Exception
	{
		return createValueInterval(elemParent, "value", objValueInterval);
	}
	
	public Element createValueInterval(Element elemParent, String strNodeName, ValueInterval objValueInterval) throws Exception
	{
		Element elemValue = null;
		
		// Writes nothing and returns null unless the low bound exists and has a non-null data
		// type. The high bound may be absent.
		if(objValueInterval != null &&
		   objValueInterval.getLow() != null &&
		   objValueInterval.getLow().getDataType() != null)
		{
			Value objLowValue = objValueInterval.getLow();
			Value objHighValue = objValueInterval.getHigh();
			
			String strLowDataType = objLowValue.getDataType();
			// A missing high bound borrows the low bound's type, so only a high bound that is
			// actually present can cause a mismatch.
			String strHighDataType = (objHighValue != null ? objHighValue.getDataType() : strLowDataType);	
			
			// Bounds of different types, such as low TS and high PQ, throw with both values in the
			// message.
			if(strLowDataType == null || strHighDataType == null || !strLowDataType.equals(strHighDataType))
				throw new Exception("DataType of interval values are null or not ident. LowValue=" + objLowValue + ", HighValue=" + objHighValue);
			
			String strDataTypeInterval = "IVL_";
			
			// Only "" reaches this branch, since a null type already threw above. An empty type is
			// forced to PQ on the caller's Value objects themselves.
			if(strLowDataType == null || strLowDataType.equals(""))
			{
				strDataTypeInterval = "IVL_PQ";
				
				objLowValue.setDataType("PQ");
				
				if(objHighValue != null)
					objHighValue.setDataType("PQ");
			}
			else
			{
				// Only PQ and TS keep their type. Any other type, for example INT, is rewritten to
				// PQ on both bounds before writing, which changes the caller's objects.
				if(strLowDataType.equals("PQ"))
					strDataTypeInterval = "IVL_PQ";
				else if(strLowDataType.equals("TS"))
					strDataTypeInterval = "IVL_TS";	
				else
				{
					strDataTypeInterval = "IVL_PQ";
					
					objLowValue.setDataType("PQ");
					
					if(objHighValue != null)
						objHighValue.setDataType("PQ");
				}
			}
			
			//add the value element to the xml
			elemValue = appendElementNS(elemParent, NS_Cda, strNodeName, "xsi:type", strDataTypeInterval);
			
			// Bounds are written without xsi:type. setValue writes nothing for a null or empty
			// high bound, so an open interval ends up with only a low child.
			setValue(elemValue, "low", objLowValue, false);
			setValue(elemValue, "high", objHighValue, false);
		}
		
		return elemValue;
	}
	
	public Element createFrequency(Element elemParent, Frequency objFrequency) throws Exception
	{
		if(objFrequency == null)
			return null;
		
		// This must run first, because it fills in the data type when missing and every branch
		// below reads that type.
		evaluateFrequencyDataType(objFrequency);
		
		//add effectiveTime element
		Element elemEffectiveTime = appendElementNS(elemParent, NS_Cda, "effectiveTime", "xsi:type", objFrequency.getDataType());
		
		if(objFrequency.getDataType().equals("TS"))
		{
			// TS: the display text of the phase's low concept becomes the value attribute. Nothing
			// is added when any link of the phase chain is missing.
			if(objFrequency.getPhase() != null &&
			   objFrequency.getPhase().getLow() != null &&
			   objFrequency.getPhase().getLow().getValue() != null)
			{
				ConceptDescriptor objValue = objFrequency.getPhase().getLow().getValue();
				
				String strValue = (objValue != null && objValue.getDisplay() != null ? objValue.getDisplay() : "");
				addAttribute(elemEffectiveTime, "value", strValue);
			}
		}
		else if(objFrequency.getDataType().equals("PIVL_TS"))
		{
			// PIVL_TS: with a phase, a phase element holds an inclusive low and a width taken from
			// the phase's high bound. Without a phase, the institutionSpecified flag is written
			// instead. The period follows in both cases.
			addAttribute(elemEffectiveTime, "operator", "A");
			
			if(objFrequency.getPhase() != null)
			{
				Element elemPhase = appendElementNS(elemEffectiveTime, NS_Cda, "phase");
				
				if(objFrequency.getPhase().getLow() != null &&
				   objFrequency.getPhase().getLow().getValue() != null)
				{
					Element elemLow = appendElementNS(elemPhase, NS_Cda, "low");
					// The display is concatenated with "" so that the attribute always receives a
					// String.
					addAttribute(elemLow, "value", ("" + objFrequency.getPhase().getLow().getValue().getDisplay()));
					addAttribute(elemLow, "inclusive", "true");
				}
			
				if(objFrequency.getPhase().getHigh() != null)
					setValue(elemPhase, "width", objFrequency.getPhase().getHigh(), false);				
			}
			else
				addAttribute(elemEffectiveTime, "institutionSpecified", ("" + objFrequency.isInstitutionSpecified()));
			
			if(objFrequency.getPeriod() != null)
				setValue(elemEffectiveTime, "period", objFrequency.getPeriod(), false);				
		}
		else if(objFrequency.getDataType().equals("EIVL_TS"))
		{
			// EIVL_TS: an offset is written only when its low bound has a value. The event comes
			// from the timing event and is omitted when that is empty, since the optional concept
			// overload is used.
			addAttribute(elemEffectiveTime, "operator", "A");
			
			if(objFrequency.getOffset() != null &&
			   objFrequency.getOffset().getLow() != null &&
			   objFrequency.getOffset().getLow().hasValue())
			{
				Element elemOffset = appendElementNS(elemEffectiveTime, NS_Cda, "offset");
				setValue(elemOffset, "low", objFrequency.getOffset().getLow(), false);
				setValue(elemOffset, "width", objFrequency.getOffset().getHigh(), false);
			}			
			
			//add 'event-element' to effectiveTime
			createConceptDescriptor(elemEffectiveTime, "event", objFrequency.getTimingEvent());	
		}
		else if(objFrequency.getDataType().equals("PIVL_PPD_TS"))
		{
			// PIVL_PPD_TS writes the operator and flag unconditionally. The period and
			// standardDeviation go through setValue, which skips either one when it is empty.
			addAttribute(elemEffectiveTime, "operator", "A");
			addAttribute(elemEffectiveTime, "institutionSpecified", ("" + objFrequency.isInstitutionSpecified()));
				
			setValue(elemEffectiveTime, "period", objFrequency.getPeriod(), false);
			setValue(elemEffectiveTime, "standardDeviation", objFrequency.getStandardDeviation(), false);
		}
		else if(objFrequency.getDataType().equals("SXPR_TS"))
			throw new Exception("Not supported yet.");
		
		return elemEffectiveTime;
	}
	
	/**
	 * Type priority is timing event, then standard deviation, then period, and otherwise TS. A
	 * frequency with both a period and a timing event becomes EIVL_TS. The type is stored on the
	 * passed object. The method returns false without changes when a type was already set, and
	 * true after assigning one.
	 */
	public boolean evaluateFrequencyDataType(Frequency objFrequency) throws Exception
	{
		//data type already set
		if(objFrequency.getDataType() != null && !objFrequency.getDataType().equals(""))
			return false;
		
		if(objFrequency.getTimingEvent() != null && objFrequency.getTimingEvent().hasValue())
			objFrequency.setDataType("EIVL_TS");
		else if(objFrequency.getStandardDeviation() != null && objFrequency.getStandardDeviation().hasValue())
			objFrequency.setDataType("PIVL_PPD_TS");
		else if(objFrequency.getPeriod() != null && objFrequency.getPeriod().hasValue())
			objFrequency.setDataType("PIVL_TS");
		else
			objFrequency.setDataType("TS");
		
		return true;
	}
	
	public void createTemplateIds(Element elemParent, List<Identifier> objTemplateIdList) throws Exception
	{
		// Entries without a value are skipped by the optional createIdentifier, so an empty list
		// or all-empty entries produce no templateId elements.
		if(objTemplateIdList != null)
		{
			for(Identifier objTemplateId : objTemplateIdList)
				createIdentifier(elemParent, "templateId", objTemplateId);
		}
	}
	
	public void createTemplateIds(Element elemParent, ArrayList<Identifier> objTemplateIdList, String strLocalName, EnumNullFlavor enumNullFlavor) throws Exception
	{
		// Here every entry produces a templateId element, and entries without a value carry the
		// flavor.
		if(objTemplateIdList != null)
		{
			for(Identifier objTemplateId : objTemplateIdList)
				createIdentifier(elemParent, "templateId", objTemplateId, enumNullFlavor);
		}
	}
	
	public Element createIdentifier(Element elemParent, String strNodeName, Identifier objIdentifier, EnumNullFlavor enumNullFlavor) throws Exception
	{
		// Always appends the element, even for a null identifier.
		Element elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
		
		if(objIdentifier != null && objIdentifier.hasValue())
		{
			// A missing root is generated through CdaUtilities.generateOID and stored back into
			// the caller's Identifier. A later call with the same object therefore reuses that
			// root instead of generating a new one.
			if(objIdentifier.getRoot() == null || objIdentifier.getRoot().equals(""))
				objIdentifier.setRoot(CdaUtilities.generateOID());
			
			addAttribute(elemElement, "root", objIdentifier.getRoot());
			addAttribute(elemElement, "extension", objIdentifier.getExtension());
			addAttribute(elemElement, "assigningAuthorityName", objIdentifier.getAssigningAuthority());
		}
		else
			setNullFlavor(elemElement, enumNullFlavor);
		
		return elemElement;
	}	
	
	/**
	 * Tries the primary identifier, then the default, and finally falls back to NoInformation.
	 * With a null primary and a default that has a value, the default's root, extension and
	 * assigning authority are written; with both empty, the result is <id nullFlavor="..."/>.
	 */
	public Element createIdentifier(Element elemParent, String strNodeName, Identifier objIdentifier, Identifier objDefaultIdentifier) throws Exception
	{
		Element elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
		
		if(objIdentifier != null && objIdentifier.hasValue())
		{
			if(objIdentifier.getRoot() == null || objIdentifier.getRoot().equals(""))
				objIdentifier.setRoot(CdaUtilities.generateOID());
			
			addAttribute(elemElement, "root", objIdentifier.getRoot());
			addAttribute(elemElement, "extension", objIdentifier.getExtension());
			addAttribute(elemElement, "assigningAuthorityName", objIdentifier.getAssigningAuthority());
		}
		else if(objDefaultIdentifier != null && objDefaultIdentifier.hasValue())
		{
			if(objDefaultIdentifier.getRoot() == null || objDefaultIdentifier.getRoot().equals(""))
				objDefaultIdentifier.setRoot(CdaUtilities.generateOID());
			
			addAttribute(elemElement, "root", objDefaultIdentifier.getRoot());
			addAttribute(elemElement, "extension", objDefaultIdentifier.getExtension());
			addAttribute(elemElement, "assigningAuthorityName", objDefaultIdentifier.getAssigningAuthority());
		}
		else
			setNullFlavor(elemElement, EnumNullFlavor.NoInformation);
		
		return elemElement;
	}	
	
	/**
	 * Optional form: no element and a null result for a missing or empty identifier. A missing
	 * root is generated and stored back as in the other overloads.
	 */
	public Element createIdentifier(Element elemParent, String strNodeName, Identifier objIdentifier) throws Exception
	{
		Element elemElement = null;
		
		if(objIdentifier != null && objIdentifier.hasValue())
		{
			if(objIdentifier.getRoot() == null || objIdentifier.getRoot().equals(""))
				objIdentifier.setRoot(CdaUtilities.generateOID());
		
			elemElement = appendElementNS(elemParent, NS_Cda, strNodeName);
		
			addAttribute(elemElement, "root", objIdentifier.getRoot());
			addAttribute(elemElement, "extension", objIdentifier.getExtension());
			addAttribute(elemElement, "assigningAuthorityName", objIdentifier.getAssigningAuthority());
		}		
		
		return elemElement;
	}	
	
	/**
	 * Same as the optional form, except that the caller chooses the namespace of the new element.
	 */
	public Element createIdentifierNS(Element elemParent, String strNamespaceUri, String strNodeName, Identifier objIdentifier) throws Exception
	{
		Element elemElement = null;
		
		if(objIdentifier != null && objIdentifier.hasValue())
		{
			elemElement = appendElementNS(elemParent, strNamespaceUri, strNodeName);
			
			if(objIdentifier.getRoot() == null || objIdentifier.getRoot().equals(""))
				objIdentifier.setRoot(CdaUtilities.generateOID());
		
			addAttribute(elemElement, "root", objIdentifier.getRoot());
			addAttribute(elemElement, "extension", objIdentifier.getExtension());
			addAttribute(elemElement, "assigningAuthorityName", objIdentifier.getAssigningAuthority());
		}		
		
		return elemElement;
	}	
		
    //**************************************************************************
    //AssignedEntity/Person/Organization methods
    //**************************************************************************	      
    
    protected void createAssignedEntity(Element elemAssignedEntity, String strElemNamePerson, MedicalPerson objPerson, String strLanguageCode) throws Exception
    {
    	// Passing null as the organization element name means the five-argument overload writes no
    	// organization element.
    	createAssignedEntity(elemAssignedEntity, strElemNamePerson, null, objPerson, strLanguageCode);
    }	    
    
    protected void createAssignedEntity(Element elemAssignedEntity, String strElemNamePerson, String strElemNameOrganization, MedicalPerson objAssignedEntity, String strLanguageCode) throws Exception
    {
    	// Both the entity and its person are required. Either one missing throws before anything
    	// is appended.
    	if(objAssignedEntity == null)
    		throw new Exception("No information about assignedEntity is given.");
    	
    	IPerson objPerson = objAssignedEntity.getPerson();
    	
    	if(objPerson == null)
    		throw new Exception("No information about the person for the assignedEntity is given.");
    		
    	//add the id element to the xml
    	String strUserUid = (objPerson != null && objPerson.getUid() != null && objPerson.getUid().length > 0 ? objPerson.getUid()[0] : "");
    	
    	// The login organisation serves two roles: fallback source for the id root, and content of
    	// the organization element below.
    	IOrganization objOrganization = objPerson.getLoginOrganisation();
    	
    	String strUniversalId = objAssignedEntity.getUniversalId();
    	
    	// The entity's own universal id takes precedence. The organisation OID is used only when
    	// that id is null or "".
    	if((strUniversalId == null || strUniversalId.equals("")) && objOrganization != null)
    		strUniversalId = objOrganization.getOid();
    	
    	// The urn:oid: prefix is removed, so "urn:oid:X" becomes the bare root "X".
    	strUniversalId = (strUniversalId != null ? strUniversalId.replace("urn:oid:", "") : null);
    	
    	// The root is the universal id and the extension is the person's first uid, or "" when the
    	// person has none. createIdentifier writes NoInformation when this Identifier reports no
    	// value, and generates a root when only the root is missing.
    	createIdentifier(elemAssignedEntity, "id", new Identifier(strUniversalId, strUserUid), EnumNullFlavor.NoInformation);
    	
    	//add the code element to the xml
    	createConceptDescriptor(elemAssignedEntity, "code", objAssignedEntity.getCode());
    	
        //create address, telecom and person
        if(objPerson != null)
        {
        	//add the address element to the xml
	        createAddr(elemAssignedEntity, objPerson);
	        
	        //flag to indicate that a telecom element was added
	        boolean bolIsTelecomAdded = false;
	        
    		//add the telecom element to the xml
	        if(objPerson.getTelephoneNumber() != null &&
	    	   objPerson.getTelephoneNumber().length > 0)
	        {
	        	// The flag becomes true as soon as a list is non-empty, even if every entry is ""
	        	// and setTelecom skips it. In that case neither a real nor a placeholder telecom
	        	// is written.
	        	bolIsTelecomAdded = true;
        		
	        	// Each phone number becomes a tel: telecom with use WP. The blocks below use HP
	        	// and MC for the home and mobile lists, mailto: with WP for mail, and tel: with PG
	        	// for pagers.
	        	for(String strValue : objPerson.getTelephoneNumber())
	        		setTelecom(elemAssignedEntity, "tel:", strValue, "WP");
	        	
	        }
	    			
	        //add homePhone to the xml
	        if(objPerson.getHomePhone() != null &&
			   objPerson.getHomePhone().length > 0)
	        {
	        	bolIsTelecomAdded = true;
        		
	        	for(String strValue : objPerson.getHomePhone())
	        		setTelecom(elemAssignedEntity, "tel:", strValue, "HP");
	        }
	    			
	        //add mobil to the xml
	        if(objPerson.getMobile() != null &&
			   objPerson.getMobile().length > 0)
	        {
	        	bolIsTelecomAdded = true;
        		
	        	for(String strValue : objPerson.getMobile())
	        		setTelecom(elemAssignedEntity, "tel:", strValue, "MC");
	        }		
	
	        //add emailAddress to the xml
	        if(objPerson.getMail() != null &&
			   objPerson.getMail().length > 0)
	        {
	        	bolIsTelecomAdded = true;
        		
	        	for(String strValue : objPerson.getMail())
	        		setTelecom(elemAssignedEntity, "mailto:", strValue, "WP");
	        }
	        
	        //add pager to the xml
	        if(objPerson.getPager() != null &&
			   objPerson.getPager().length > 0)
	        {
	        	bolIsTelecomAdded = true;
        		
	        	for(String strValue : objPerson.getPager())
	        		setTelecom(elemAssignedEntity, "tel:", strValue, "PG");
	        }
	        
            // Guarantees a telecom child when every contact list was null or empty.
            if(!bolIsTelecomAdded)
            	setTelecomNullFlavor(elemAssignedEntity, EnumNullFlavor.NoInformation);
            
            // The person element is appended after addr and the telecoms, and holds only the name.
            Element elemPerson = appendElementNS(elemAssignedEntity, NS_Cda, strElemNamePerson);
            	    
	    	//add the name element elements to the xml
	    	createName(elemPerson, objPerson);
        }  
        
        // The organization element needs both a login organisation and a non-empty element name.
        if(objOrganization != null && 
    	   strElemNameOrganization != null &&
    	   !strElemNameOrganization.equals(""))
        {        		
        	Element elemOrganization = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameOrganization);
    		
    		//Create <represented organization>
    		createOrganization(elemOrganization, objOrganization);
    
    		//AsOrganizationPartOf
    		if(objAssignedEntity.getOrganizationPart() != null && objAssignedEntity.getOrganizationPart().hasValue())
    			//Create <asOrganizationPartOf> from the objOrganizationPart-data (already created)
    			createAsOrganizationPartOf(elemOrganization, objAssignedEntity.getOrganizationPart());
    		else
    			//Derive the organization part from the businessCategory-data
    			setAsOrganizationPartOf(objAssignedEntity, strLanguageCode);
        }
    }
    
    private void setAsOrganizationPartOf(MedicalPerson objMedicalPerson, String strLanguageCode) throws Exception
    {
    	if(objMedicalPerson == null)
    		return;
    	
    	IPerson objPerson = objMedicalPerson.getPerson();
    	
		if(objPerson != null && objPerson.getBusinessCategory() != null && objPerson.getBusinessCategory().length > 0)
		{
			// Only the first business category is used. It is looked up in the PracticeSettingCode
			// value set in the given language and stored only when the lookup yields a value.
			String strCode = objPerson.getBusinessCategory()[0];
			
			ConceptDescriptor objCode = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.PracticeSettingCode, strLanguageCode, strCode);
			
			if(objCode != null && objCode.hasValue())
			{
				AsOrganizationPartOf objAsOrganizationPart = new AsOrganizationPartOf(objCode);
				objMedicalPerson.setOrganizationPart(objAsOrganizationPart);
			}
		}		
    }
    
    /**
     * ITK variant of the person entity. It has the same null checks and id sources, but writes no
     * address or telecom; it adds classCode, determinerCode and optional templateIds, and puts an
     * assigning authority name on the id.
     */
    protected void createITKAssignedEntity(Element elemAssignedEntity, String strElemNamePerson, String strPersonClassCode, String strPersonDeterminerCode, Identifier objPersonTemplateId, String strElemNameOrganization, String strOrganizationClassCode, String strOrganizationDeterminerCode, Identifier objOrganizationTemplateId, MedicalPerson objAssignedEntity) throws Exception
    {
    	if(objAssignedEntity == null)
    		throw new Exception("No information about assignedEntity is given.");
    	
    	IPerson objPerson = objAssignedEntity.getPerson();
    	
    	if(objPerson == null)
    		throw new Exception("No information about the person for the assignedEntity is given.");
    		
    	//add the id element to the xml
    	String strUserUid = (objPerson != null && objPerson.getUid() != null && objPerson.getUid().length > 0 ? objPerson.getUid()[0] : "");
    	
    	IOrganization objOrganization = objPerson.getLoginOrganisation();
    	
    	String strUniversalId = objAssignedEntity.getUniversalId();
    	
    	if((strUniversalId == null || strUniversalId.equals("")) && objOrganization != null)
    		strUniversalId = objOrganization.getOid();
    	
    	// Unlike createAssignedEntity, this keeps any urn:oid: prefix, since no replace is applied
    	// to the universal id.
    	Identifier objId = new Identifier(strUniversalId, strUserUid);
    	// Attaches the combined OID extension and organisation name built by
    	// createITKAssigningAuthority.
    	objId.setAssigningAuthority(createITKAssigningAuthority(objOrganization));
    	
    	createIdentifier(elemAssignedEntity, "id", objId, EnumNullFlavor.NoInformation);
    	
    	//add the code element to the xml
    	createConceptDescriptor(elemAssignedEntity, "code", objAssignedEntity.getCode());
        
        if(objPerson != null)
        {
            Element elemPerson = appendElementNS(elemAssignedEntity, NS_Cda, strElemNamePerson);
            	    
            addAttribute(elemPerson, "classCode", strPersonClassCode);
            addAttribute(elemPerson, "determinerCode", strPersonDeterminerCode);
            	    
            if(objPersonTemplateId != null)
            	createIdentifier(elemPerson, "templateId", objPersonTemplateId);
            	    
	    	//add the name element elements to the xml
	    	createName(elemPerson, objPerson);
        }

        // The organization element is written whenever its name is given, even without a login
        // organisation. In that case it only gets a NoInformation name child.
        if(strElemNameOrganization != null &&
    	   !strElemNameOrganization.equals(""))
        {        		
        	Element elemOrganization = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameOrganization);
    		
            addAttribute(elemOrganization, "classCode", strOrganizationClassCode);
            addAttribute(elemOrganization, "determinerCode", strOrganizationDeterminerCode);
            
            if(objOrganizationTemplateId != null)
            	createIdentifier(elemOrganization, "templateId", objOrganizationTemplateId);
            
            if(objOrganization != null)
        		createITKOrganization(elemOrganization, objOrganization);
            else
            	setElementNullFlavor(elemOrganization, "name", EnumNullFlavor.NoInformation);
        }    		
    }
    
    private String createITKAssigningAuthority(IOrganization objOrganization) throws Exception
    {
    	// Combines the OID extension and the organisation name. "X1" and "Clinic" give
    	// "X1:Clinic"; if only one is present, it is used alone; if neither is, or the
    	// organisation is null, the result is "".
    	String strAssigningAuthority = "";
    	
    	if(objOrganization != null)
    	{
    		String strName = objOrganization.getOrganisationName();
    		String strOidExt = objOrganization.getOidExt();
    		
    		if(strOidExt != null &&
			   !strOidExt.equals("") &&
			   strName != null &&
			   !strName.equals(""))
    			strAssigningAuthority = (strOidExt + ":" + strName);
    		else if(strOidExt != null &&
 				    !strOidExt.equals(""))
    			strAssigningAuthority = strOidExt;
    		else if(strName != null &&
  				    !strName.equals(""))
    			strAssigningAuthority = strName;    		
    			
    	}
    	
    	return strAssigningAuthority;
    }
    
    protected void createAssignedEntity(Element elemAssignedEntity, String strElemNameDevice, String strElemNameOrganization, Device objAuthorDevice) throws Exception
    {
    	// Device shortcut with no class or determiner codes and no template ids for either
    	// element.
    	createAssignedEntity(elemAssignedEntity, strElemNameDevice, null, null, null, strElemNameOrganization, null, null, null, objAuthorDevice);
    }    
    
    /**
     * objAuthorDevice must be non-null, since it is dereferenced at once. The children appear in
     * the order id, code, addr, telecom, device element, organization element.
     */
    protected void createAssignedEntity(Element elemAssignedEntity, String strElemNameDevice, String strDeviceClassCode, String strDeviceDeterminerCode, Identifier objDeviceTemplateId,
    		                            String strElemNameOrganization, String strOrganizationClassCode, String strOrganizationDeterminerCode, Identifier objOrganizationTemplateId, Device objAuthorDevice) throws Exception
    {			
    	//add the id element to the xml
    	createIdentifier(elemAssignedEntity, "id", objAuthorDevice.getIdentifier(), EnumNullFlavor.NoInformation);
    	
    	//add the code-element to the xml
    	createConceptDescriptor(elemAssignedEntity, "code", objAuthorDevice.getCode());
    		
        //add the address-element to the xml
        createAddr(elemAssignedEntity, objAuthorDevice.getAddr());
        //flag to indicate that a telecom element was added
        boolean bolIsTelecomAdded = false;
        
		//add phoneNumber to the xml
        if(objAuthorDevice.getTelephoneNumber() != null && 
		   !objAuthorDevice.getTelephoneNumber().equals(""))
        {
        	// Each non-empty string sets the flag, so both a phone and a mail telecom may be
        	// written.
        	bolIsTelecomAdded = true;
        	setTelecom(elemAssignedEntity, "tel:", objAuthorDevice.getTelephoneNumber(), "WP");
        }
        //add emailAddress to the xml
        if(objAuthorDevice.getMailAddress() != null && 
		   !objAuthorDevice.getMailAddress().equals(""))
        {
        	bolIsTelecomAdded = true;
        	setTelecom(elemAssignedEntity, "mailto:", objAuthorDevice.getMailAddress(), "WP");
        }
        
        // A NoInformation telecom is written only when the device has neither a phone number nor a
        // mail address.
        if(!bolIsTelecomAdded)
        	setTelecomNullFlavor(elemAssignedEntity, EnumNullFlavor.NoInformation);
        
        Element elemAssignedAuthoringDevice = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameDevice);
        	    
        addAttribute(elemAssignedAuthoringDevice, "classCode", strDeviceClassCode);
        addAttribute(elemAssignedAuthoringDevice, "determinerCode", strDeviceDeterminerCode);
    	
        if(objDeviceTemplateId != null)
        	createIdentifier(elemAssignedAuthoringDevice, "templateId", objDeviceTemplateId);
        
        // The model and software names become the text content of new child elements of the device
        // element.
        appendElementNS(elemAssignedAuthoringDevice, NS_Cda, "manufacturerModelName", objAuthorDevice.getManufacturerModelName());
        appendElementNS(elemAssignedAuthoringDevice, NS_Cda, "softwareName", objAuthorDevice.getSoftwareName());
        
        if(strElemNameOrganization != null &&
    	   !strElemNameOrganization.equals(""))
        {        		
        	Element elemOrganization = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameOrganization);     		
    		
            addAttribute(elemOrganization, "classCode", strOrganizationClassCode);
            addAttribute(elemOrganization, "determinerCode", strOrganizationDeterminerCode);
            
            if(objOrganizationTemplateId != null)
            	createIdentifier(elemOrganization, "templateId", objOrganizationTemplateId);
            
            // Without an organisation, placeholder name, telecom and addr children marked
            // NoInformation are written instead.
            if(objAuthorDevice.getOrganization() != null)
            	createOrganization(elemOrganization, objAuthorDevice.getOrganization());
            else
            {
            	setElementNullFlavor(elemOrganization, "name", EnumNullFlavor.NoInformation);
                setTelecomNullFlavor(elemOrganization, EnumNullFlavor.NoInformation);
                setElementNullFlavor(elemOrganization, "addr", EnumNullFlavor.NoInformation);
            }
        }        
    }
    
    /**
     * ITK device variant. It writes the id and the device element, but no code, addr or telecom,
     * and the organization element holds only an id and a name.
     */
    protected void createITKAssignedEntity(Element elemAssignedEntity, String strElemNameDevice, String strDeviceClassCode, String strDeviceDeterminerCode, Identifier objDeviceTemplateId,
    		                               String strElemNameOrganization, String strOrganizationClassCode, String strOrganizationDeterminerCode, Identifier objOrganizationTemplateId, Device objAuthorDevice) throws Exception
    {			
    	// The assigning authority is set on the device's own Identifier object before the id is
    	// written, so the change remains after the call.
    	if(objAuthorDevice != null &&
    	   objAuthorDevice.getIdentifier() != null)
    		objAuthorDevice.getIdentifier().setAssigningAuthority(createITKAssigningAuthority(objAuthorDevice.getOrganization()));
    	
    	//add the id element to the xml
    	createIdentifier(elemAssignedEntity, "id", objAuthorDevice.getIdentifier(), EnumNullFlavor.NoInformation);
    	
    	Element elemAssignedAuthoringDevice = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameDevice);
        	    
        addAttribute(elemAssignedAuthoringDevice, "classCode", strDeviceClassCode);
        addAttribute(elemAssignedAuthoringDevice, "determinerCode", strDeviceDeterminerCode);
    	
        if(objDeviceTemplateId != null)
        	createIdentifier(elemAssignedAuthoringDevice, "templateId", objDeviceTemplateId);
        
        appendElementNS(elemAssignedAuthoringDevice, NS_Cda, "manufacturerModelName", objAuthorDevice.getManufacturerModelName());
        appendElementNS(elemAssignedAuthoringDevice, NS_Cda, "softwareName", objAuthorDevice.getSoftwareName());
        
        if(strElemNameOrganization != null &&
    	   !strElemNameOrganization.equals(""))
        {        		
        	Element elemOrganization = appendElementNS(elemAssignedEntity, NS_Cda, strElemNameOrganization);     		
    		
            addAttribute(elemOrganization, "classCode", strOrganizationClassCode);
            addAttribute(elemOrganization, "determinerCode", strOrganizationDeterminerCode);
            
            if(objOrganizationTemplateId != null)
            	createIdentifier(elemOrganization, "templateId", objOrganizationTemplateId);
            
            // With an organisation, only its id and required name are written. Without one, the
            // element gets a NoInformation name.
            if(objAuthorDevice.getOrganization() != null)
            	createITKOrganization(elemOrganization, objAuthorDevice.getOrganization());
            else
            	setElementNullFlavor(elemOrganization, "name", EnumNullFlavor.NoInformation);
        }        
    }
    
    protected Element createName(Element elemParent, IPerson objPerson) throws Exception
    {
    	Element elemName = null;
    	
    	if(objPerson != null)
    	{            
	        // Only the first entry of each multi-valued attribute is used, and a missing attribute
	        // becomes "".
	        String strGivenName = (objPerson.getGivenName() != null && objPerson.getGivenName().length > 0 ? objPerson.getGivenName()[0] : "");
	        String strFamilyName = (objPerson.getSurname() != null && objPerson.getSurname().length > 0 ? objPerson.getSurname()[0] : "");
	        String strTitle = (objPerson.getTitle() != null && objPerson.getTitle().length > 0 ? objPerson.getTitle()[0] : "");
	        String strInitials = (objPerson.getInitials() != null && objPerson.getInitials().length > 0 ? objPerson.getInitials()[0] : "");
	        
		    // Children are written in the order given, initials (as a second given with the
		    // initial qualifier), family, then title as prefix. An empty given or family name gets
		    // a NoInformation nullFlavor, while empty initials or title are left out.
		    elemName = appendElementNS(elemParent, NS_Cda, "name");
		    appendRequiredElement(elemName, "given", strGivenName, EnumNullFlavor.NoInformation);
		    appendElementOnlyWithContent(elemName, "given", strInitials, "qualifier", ConstQualifier.Initial);
		    appendRequiredElement(elemName, "family", strFamilyName, EnumNullFlavor.NoInformation);
		    appendElementOnlyWithContent(elemName, "prefix", strTitle);
    	}
    	
    	return elemName;
    }	
    
    protected void createName(Element elemParent, EhrPatientClientDto objPatient) throws Exception
    {
    	if(objPatient != null)
    	{    		
		    // The first part's element name comes from the GIV name-part type's display text. The
		    // middle name is optional, but suffix and prefix are always written, with
		    // NoInformation when empty. The degree is added as an academic-qualified prefix only
		    // when present.
		    Element elemName = appendElementNS(elemParent, NS_Cda, "name");
		    appendRequiredElement(elemName, EntityNamePartClientDto.EntityNamePartType.GIV.getDisplay(), objPatient.getGivenName(), EnumNullFlavor.NoInformation);
		    appendElementOnlyWithContent(elemName, "given", objPatient.getMiddleName());
		    appendRequiredElement(elemName, "family", objPatient.getFamilyName(), EnumNullFlavor.NoInformation);
		    appendRequiredElement(elemName, "suffix", objPatient.getNameSuffix(), EnumNullFlavor.NoInformation);
		    appendRequiredElement(elemName, "prefix", objPatient.getNamePrefix(), EnumNullFlavor.NoInformation);
		    appendElementOnlyWithContent(elemName, "prefix", objPatient.getDegree(), "qualifier", ConstQualifier.Academic);  
    	}
    }
    
    protected void createOrganization(Element elemOrganization, IOrganization objOrganization) throws Exception
    {
		//represented organization
		Identifier objOID = null;
		
		// The id root is the OID with urn:oid: removed, plus the OID extension when set. Without
		// an OID, objOID stays null and the id is marked NoInformation.
		if(objOrganization != null && objOrganization.getOid() != null && !objOrganization.getOid().equals(""))
		{		
			if(objOrganization.getOidExt() != null && !objOrganization.getOidExt().equals(""))
				objOID = new Identifier(objOrganization.getOid().replace("urn:oid:", ""), objOrganization.getOidExt());			
			else
				objOID = new Identifier(objOrganization.getOid().replace("urn:oid:", ""));			
		}
		
		createIdentifier(elemOrganization, "id", objOID, EnumNullFlavor.NoInformation);
		
		if(objOrganization != null)
		{
			appendElementNS(elemOrganization, NS_Cda, "name", objOrganization.getOrganisationName());
			
			//add the telecom elements to the xml
			if(objOrganization.getTelephoneNumber() != null &&
			   objOrganization.getTelephoneNumber().length > 0)
			{
				for(String strValue : objOrganization.getTelephoneNumber())
					setTelecom(elemOrganization, "tel:", strValue, "WP");				
			}
			else
				setTelecomNullFlavor(elemOrganization, EnumNullFlavor.NoInformation);
			
			if(objOrganization.getEmail() != null && !objOrganization.getEmail().equals(""))
				setTelecom(elemOrganization, "mailto:", objOrganization.getEmail(), "WP");				
			
			//add the address elements to the xml
			createAddr(elemOrganization, objOrganization);
			
			// The first business category is looked up in the HealthcareFacilityTypeCode value set
			// with a null language. standardIndustryClassCode is omitted when the lookup yields no
			// value.
			if(objOrganization.getBusinessCategory() != null &&
			   objOrganization.getBusinessCategory().length > 0)
			{
				String strHealthcareFacilityTypeCode = objOrganization.getBusinessCategory()[0];
				
				ConceptDescriptor objOrganizationType = CdaUtilities.createConceptDescriptor(SchemeSetDefinition.HealthcareFacilityTypeCode, null, strHealthcareFacilityTypeCode);
				createConceptDescriptor(elemOrganization, "standardIndustryClassCode", objOrganizationType);
			}
		}
    }
    
    protected void createITKOrganization(Element elemOrganization, IOrganization objOrganization) throws Exception
    {		
		Identifier objOID = null;
		
		// Unlike createOrganization, the OID is used unchanged here, including any urn:oid:
		// prefix.
		if(objOrganization != null && objOrganization.getOid() != null && !objOrganization.getOid().equals(""))
		{		
			if(objOrganization.getOidExt() != null && !objOrganization.getOidExt().equals(""))
				objOID = new Identifier(objOrganization.getOid(), objOrganization.getOidExt());			
			else
				objOID = new Identifier(objOrganization.getOid());			
		}
		
		createIdentifier(elemOrganization, "id", objOID, EnumNullFlavor.NoInformation);
		
		// The name is required: an empty organisation name gives a name element marked
		// NotApplicable.
		if(objOrganization != null)
			appendRequiredElement(elemOrganization, "name", objOrganization.getOrganisationName(), EnumNullFlavor.NotApplicable);
    }
    
    /**
     * objOrganizationPart must be non-null. The children follow in the order templateIds, id,
     * code, statusCode, effectiveTime, and each one is skipped when its data is missing; the
     * statusCode value is the status object's toString.
     */
    protected Element createAsOrganizationPartOf(Element elemParent, AsOrganizationPartOf objOrganizationPart) throws Exception
    {    	
		//add the asOrganizationPartOf element to the xml
    	Element elemAsOrganizationPartOf = appendElementNS(elemParent, NS_Cda, "asOrganizationPartOf");		
    	
    	//TemplateIds
    	createTemplateIds(elemAsOrganizationPartOf, objOrganizationPart.getTemplateIdList());
    	
    	//Identifier
    	createIdentifier(elemAsOrganizationPartOf, "id", objOrganizationPart.getId());
    	
    	//Code
    	createConceptDescriptor(elemAsOrganizationPartOf, "code", objOrganizationPart.getCode());
    	
    	//StatusCode
    	if(objOrganizationPart.getStatusCode() != null)
    		appendElementOnlyWithAttribute(elemAsOrganizationPartOf, "statusCode", "code", objOrganizationPart.getStatusCode().toString());
    	
    	//EffectiveTime
    	if(objOrganizationPart.getEffectiveTime() != null &&
		   !objOrganizationPart.getEffectiveTime().equals(""))
			appendElementNS(elemAsOrganizationPartOf, NS_Cda, "effectiveTime", "value", objOrganizationPart.getEffectiveTime());
    	
    	return elemAsOrganizationPartOf;
    }

    //**************************************************************************	
	//ADDRESS methods
    //**************************************************************************
    
    protected Element createAddr(Element elemParent, Addr objAddr) throws Exception
    {
    	// The addr element is always appended. With data, five parts follow in fixed order, and
    	// any missing part gets NoInformation. Without data, the addr element itself is marked.
    	Element elemAddr = appendElementNS(elemParent, NS_Cda, "addr");
    	
    	if(objAddr != null && 
    	   objAddr.hasValue())
    	{
	        appendRequiredElement(elemAddr, "country", objAddr.getCountry(), EnumNullFlavor.NoInformation);    	
	        appendRequiredElement(elemAddr, "state", objAddr.getState(), EnumNullFlavor.NoInformation);    	
	        appendRequiredElement(elemAddr, "city", objAddr.getCity(), EnumNullFlavor.NoInformation);    	
	        appendRequiredElement(elemAddr, "postalCode", objAddr.getPostalCode(), EnumNullFlavor.NoInformation);    	
	        appendRequiredElement(elemAddr, "streetAddressLine", objAddr.getStreetAddress(), EnumNullFlavor.NoInformation);    	
    	}    	
    	else
    		setNullFlavor(elemAddr, EnumNullFlavor.NoInformation);
    	
        return elemAddr;
    }
    
	private Addr toAddr(IAddr objAddr) throws Exception
	{		
		if(objAddr != null)
		{
			// Only the first entry of each attribute is used, and locality maps to city. The
			// country is always null, so a written addr from this source has a NoInformation
			// country child.
			String strState = (objAddr.getState() != null && objAddr.getState().length > 0 ? objAddr.getState()[0] : "");
			String strCity = (objAddr.getLocality() != null && objAddr.getLocality().length > 0 ? objAddr.getLocality()[0] : "");
			String strPostalCode = (objAddr.getPostalCode() != null && objAddr.getPostalCode().length > 0 ? objAddr.getPostalCode()[0] : "");
			String strStreetAddress = (objAddr.getStreet() != null && objAddr.getStreet().length > 0 ? objAddr.getStreet()[0] : "");			
			
			return (new Addr(null, strState, strCity, strPostalCode, strStreetAddress));
		}
		
		return null;
	}	
    
    protected Element createAddr(Element elemParent, IAddr objAddr) throws Exception
    {
    	Element elemAddr = null;    	
    	
    	// A null IAddr writes no addr at all and returns null. This differs from the Addr
    	// overload, which would still write a NoInformation placeholder.
    	if(objAddr != null)
    	{
    		Addr objAddress = toAddr(objAddr);
 
    		elemAddr = createAddr(elemParent, objAddress);
    	}
    	
        return elemAddr;
    }
    
    //**************************************************************************    
  	//EHR PATIENT methods
    //**************************************************************************      
    
    protected Element createAddr(Element elemParent, EhrPatientClientDto objPatient, String strLanguage) throws Exception
    {
    	Element elemAddr = null;
    	
    	if(objPatient != null)
    	{
            // City, country and state are stored as codes on the patient and turned into display
            // texts through value set lookups in the given language. Zip and street are used as
            // they are.
            String strCity = CdaUtilities.getDisplayFromValueSet(CodeSystemDef.GeoAdminUnits, SchemeSetDefinition.Cities, strLanguage, objPatient.getCity());
            String strCountry = CdaUtilities.getDisplayFromValueSet(CodeSystemDef.PatientDemographics, SchemeSetDefinition.Nationality, strLanguage, objPatient.getCountry());
            String strState = CdaUtilities.getDisplayFromValueSet(CodeSystemDef.GeoAdminUnits, SchemeSetDefinition.Municipality, strLanguage, objPatient.getState());            
            
            Addr objAddr = new Addr(strCountry, strState, strCity, objPatient.getZip(), objPatient.getStreetAddress());
    		
            elemAddr = createAddr(elemParent, objAddr);
    	}
    	
        return elemAddr;
    }    
    
    protected Element createEffectiveTime(Element elemParent, EnumStatusCode enumStatusCode, Date objEffectiveDateFrom, Date objEffectiveDateTo, String strDateFormat, EnumNullFlavor enumNullFlavor) throws Exception
    {		
		// Both dates are formatted with the caller's pattern through DateTimeUtilities.
		String strDateTimeFrom = DateTimeUtilities.getDate(objEffectiveDateFrom, strDateFormat);
		String strDateTimeTo = DateTimeUtilities.getDate(objEffectiveDateTo, strDateFormat);
    	
    	Element elemEffectiveTime = appendElementNS(elemParent, NS_Cda, "effectiveTime");
    	// The low bound is always written, as a value attribute or a nullFlavor. The high bound
    	// follows only for a null, Completed or Aborted status: an Active status yields only low,
    	// while Completed yields low and high.
    	appendRequiredElement(elemEffectiveTime, "low", "value", strDateTimeFrom, enumNullFlavor);    	
    	
    	//add end date if the status is unknown, completed or aborted
    	if(enumStatusCode == null ||
    	   enumStatusCode.equals(EnumStatusCode.Completed) ||
    	   enumStatusCode.equals(EnumStatusCode.Aborted))
    		appendRequiredElement(elemEffectiveTime, "high", "value", strDateTimeTo, enumNullFlavor);    	
    	
    	return elemEffectiveTime;
    }
    
    protected Element createEffectiveTime(Element elemParent, Date objEffectiveDateFrom, String strDateFormat, EnumNullFlavor enumNullFlavor) throws Exception
    {		
		String strDateTimeFrom = DateTimeUtilities.getDate(objEffectiveDateFrom, strDateFormat);
    	// Single point in time: one effectiveTime carrying either the formatted value attribute or
    	// the flavor.
    	return appendRequiredElement(elemParent, "effectiveTime", "value", strDateTimeFrom, enumNullFlavor);    	
    }
    
    protected Element createEffectiveTime(Element elemParent, Date objEffectiveDateFrom, Date objEffectiveDateTo, String strDateFormat, EnumNullFlavor enumNullFlavor) throws Exception
    {		
		String strDateTimeFrom = DateTimeUtilities.getDate(objEffectiveDateFrom, strDateFormat);
		String strDateTimeTo = DateTimeUtilities.getDate(objEffectiveDateTo, strDateFormat);
    	
    	// Explicit IVL_TS interval in which both bounds are required, each falling back to the
    	// flavor when its date string is empty.
    	Element elemEffectiveTime = appendElementNS(elemParent, NS_Cda, "effectiveTime", "xsi:type", "IVL_TS");
    	appendRequiredElement(elemEffectiveTime, "low", "value", strDateTimeFrom, enumNullFlavor);    	
    	appendRequiredElement(elemEffectiveTime, "high", "value", strDateTimeTo, enumNullFlavor);    	
    	
    	return elemEffectiveTime;
    }
    
    protected void createEffectiveTime(Element elemParent, Date objEffectiveDateFrom, Date objEffectiveDateTo, EnumNullFlavor enumNullFlavor) throws Exception
    {
		// Uses the fixed pattern yyyyMMddHHmmZ (minute precision plus zone offset) and passes the
		// strings to the string overload.
		String strDateTimeFrom = DateTimeUtilities.getDate(objEffectiveDateFrom, "yyyyMMddHHmmZ");
    	String strDateTimeTo = DateTimeUtilities.getDate(objEffectiveDateTo, "yyyyMMddHHmmZ");
    	
    	createEffectiveTime(elemParent, strDateTimeFrom, strDateTimeTo, enumNullFlavor);
    }    
    
    protected void createEffectiveTime(Element elemParent, String strEffectiveTime, String strEndTime, EnumNullFlavor enumNullFlavor) throws Exception
    {		
		// Low and high are written only when both strings are non-empty. Otherwise, with a flavor,
		// a single effectiveTime gets the start as its value or the nullFlavor, and the end is
		// dropped. Without a flavor, an effectiveTime is written only for a non-empty start, and
		// nothing at all when both are empty.
		if(strEffectiveTime != null && !strEffectiveTime.equals("") &&
		   strEndTime != null && !strEndTime.equals(""))
		{	
			Element elemTime = appendElementNS(elemParent, NS_Cda, "effectiveTime");
			appendElementNS(elemTime, NS_Cda, "low", "value", strEffectiveTime);
			appendElementNS(elemTime, NS_Cda, "high", "value", strEndTime);
		}
		else if(enumNullFlavor != null && !enumNullFlavor.equals(""))
			appendRequiredElement(elemParent, "effectiveTime", "value", strEffectiveTime, enumNullFlavor);
		else
			appendElementOnlyWithAttribute(elemParent, "effectiveTime", "value", strEffectiveTime);
    }
}
