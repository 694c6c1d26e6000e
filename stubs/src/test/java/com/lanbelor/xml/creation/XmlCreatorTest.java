package com.lanbelor.xml.creation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;

/**
 * Building a CDA: empty attributes are left out, appended elements stay in the CDA namespace.
 */
class XmlCreatorTest
{
   private static final String NS = "urn:hl7-org:v3";

   @Test
   void buildsCdaInItsNamespaceWithoutEmptyAttributes() throws Exception
   {
      Document xmlCda = XmlCreator.createDocumentWithNS("ClinicalDocument", NS);
      Element elemRoot = xmlCda.getDocumentElement();
      XmlCreator.addAttributeNS(elemRoot, "http://www.w3.org/2000/xmlns/", "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      XmlCreator.addAttribute(elemRoot, "classCode", null);
      XmlCreator.addAttribute(elemRoot, "moodCode", "");
      Element elemEntry = XmlCreator.appendElement(elemRoot, "entry", "typeCode", "COMP");
      Element elemValue = XmlCreator.appendElementNS(elemEntry, NS, "value", "xsi:type", "ST");
      XmlCreator.appendTextNode(elemValue, "text");

      assertFalse(elemRoot.hasAttribute("classCode") || elemRoot.hasAttribute("moodCode"));
      assertEquals(NS, elemEntry.getNamespaceURI());
      assertEquals("http://www.w3.org/2001/XMLSchema-instance", elemValue.getAttributeNodeNS("http://www.w3.org/2001/XMLSchema-instance", "type").getNamespaceURI());

      ByteArrayOutputStream objOut = new ByteArrayOutputStream();
      new XmlSerializer().serialize(xmlCda, objOut);
      Document xmlRead = new XmlReader().read(new java.io.ByteArrayInputStream(objOut.toByteArray()));
      Element elemReadValue = (Element) xmlRead.getElementsByTagNameNS(NS, "value").item(0);
      assertEquals("text", elemReadValue.getTextContent());
      assertEquals("COMP", ((Element) elemReadValue.getParentNode()).getAttribute("typeCode"));
   }
}
