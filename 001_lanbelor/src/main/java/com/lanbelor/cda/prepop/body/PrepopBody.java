/*
 * Body for prepopulation documents that emits only an empty structured body: a component element
 * wrapping a structuredBody element that carries class and mood codes.
 */
package com.lanbelor.cda.prepop.body;

import com.lanbelor.cda.base.body.CdaBody;
import com.lanbelor.xml.creation.XmlCreator;

import org.w3c.dom.Element;

public class PrepopBody extends CdaBody
{
  //**********************************************************************
  // Constructors
  //**********************************************************************
  public PrepopBody() throws Exception
  {
    // Passes null to CdaBody; the structured body markup comes from the createStructuredBody
    // override below.
    super(null);
  }
  
  //**********************************************************************
  // Protected methods
  //**********************************************************************
  @Override
  protected Element createStructuredBody(Element elemOwnerDocument) throws Exception
  {
    Element elemComponent, elemStructuredBody;

    // The component element is appended to elemOwnerDocument and the structuredBody is nested
    // inside it. The returned structuredBody gets only the two attributes here and no child
    // elements.
    elemComponent = (Element) XmlCreator.appendElement(elemOwnerDocument, "component");
    elemStructuredBody = (Element) XmlCreator.appendElement(elemComponent, "structuredBody");
    XmlCreator.addAttribute(elemStructuredBody, "classCode", strClassCode);
    XmlCreator.addAttribute(elemStructuredBody, "moodCode", strMoodCode);

    return elemStructuredBody;
  }
}
