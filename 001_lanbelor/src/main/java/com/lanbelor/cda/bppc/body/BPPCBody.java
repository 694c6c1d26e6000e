/*
 * Builds the CDA structured body: it appends component/structuredBody with the inherited class and
 * mood codes, adds a section carrying this body's code and title, and gives that section a text
 * element. The text element is then filled by a level-2 creator from the documentationOf elements
 * that sit directly under the document root. The two constructors differ in the state they leave
 * for this: the type-code constructor builds a section code from it, while the byte-array
 * constructor leaves the code null and the title empty.
 */
package com.lanbelor.cda.bppc.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.level2.CdaL2Creator;
import com.lanbelor.cda.utilities.CdaUtilities;
import com.lanbelor.valueset.model.interfaces.SchemeSetDefinition;
import com.lanbelor.xml.creation.XmlCreator;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BPPCBody extends CdaBody
{
	// Constructors
	public BPPCBody
	(
		byte[] byteFile,
		String strMediaType
	) throws Exception
	{
		super(byteFile, strMediaType);
		// With no type code given, the section later gets a null code and an empty title from
		// createStructuredBody.
		objCode=null;
		strTitle="";
	}
	
	public BPPCBody
	(
		String strL2TemplateFilename,
		String strLanguageCode,
		String strTypeCode,
		String strTitle
	) throws Exception
	{
		super(strL2TemplateFilename, strLanguageCode);
		// The section code is looked up in the TypeCodes scheme using the same language code
		// handed to the base class.
		objCode=CdaUtilities.createConceptDescriptor(SchemeSetDefinition.TypeCodes,
			strLanguageCode, strTypeCode);
		this.strTitle=strTitle;
	}

	// Instance methods
	@Override
	protected Element createStructuredBody
	(
		Element elemOwnerDocument
	) throws Exception
	{
		//
		// Create structureBody DOM structure.
		//
		Element elemComponent=XmlCreator.appendElementNS(elemOwnerDocument,
			NS_Cda, "component");
		Element elemStructuredBody=XmlCreator.appendElementNS(elemComponent,
			NS_Cda, "structuredBody");
		XmlCreator.addAttribute(elemStructuredBody, "classCode", strClassCode);
		XmlCreator.addAttribute(elemStructuredBody, "moodCode", strMoodCode);
		
		//
		// Create component/section subtree.
		//
		Element elemSection=createComponentSection(elemStructuredBody, null,
			objCode, strTitle);
		Element elemText=XmlCreator.appendElementNS(elemSection, NS_Cda, "text");
		
		//
		// Retrieve documentationOf nodes (policies) from header.
		//
		ArrayList<Node> objDocumentationOfNodeList=new ArrayList<Node>();
		// Only direct children of the document element are scanned, so documentationOf elements
		// nested deeper are not collected; the list may stay empty and is passed on as is.
		getSpecificElementsByName(objDocumentationOfNodeList, elemOwnerDocument,
			"documentationOf", NS_Cda);
		
		//
		// Create level 2 structure.
		//
		CdaL2Creator objCdaL2Creator=CdaL2Creator.getInstance(strL2TemplateFilename);
		objCdaL2Creator.createLevel2("documentationOf", strLanguageCode,
			elemText, objDocumentationOfNodeList);
		
		// The structuredBody element is returned, not its wrapping component.
		return elemStructuredBody;
	}
	
	/**
	 * Appends matches to the caller's list instead of returning one, keeping document order; a
	 * null parent leaves the list unchanged.
	 */
	private void getSpecificElementsByName
	(
		ArrayList<Node> objChildNodeList,
		Element elemParent,
		String strLocalName,
		String strNamespaceUri
	) throws Exception
	{
		//
		// Confirm parent node.
		//
		if (elemParent!=null)
		{
			//
			// Retrieve all children in parent's node list.
			//
			NodeList objNodeList=elemParent.getChildNodes();
			int intNodeListLength=objNodeList.getLength();
			for (int intIndex=0; intIndex<intNodeListLength; intIndex++)
			{
				//
				// Confirm sub-node is an element or not.
				//
				Node objChild=objNodeList.item(intIndex);
				// Text, comment and other non-element children are skipped before any name check.
				if (Node.ELEMENT_NODE==objChild.getNodeType())
				{
					//
					// If it is an element, then confirm if its name and namespace
					// are matched with specified.
					//
					if (objChild.getLocalName().equals(strLocalName) &&
						objChild.getNamespaceURI().equals(strNamespaceUri))
					{
						synchronized(objChildNodeList)
						{
							objChildNodeList.add((Element) objChild);
						}
					}
				}
			}
		}
	}

	// Instance fields
	private ConceptDescriptor objCode;
	private String strTitle;
}
