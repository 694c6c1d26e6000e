package com.lanbelor.xml.inspection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.lanbelor.xml.creation.XmlCreator;
import com.lanbelor.xml.inspection.data.CExpression;
import com.lanbelor.xml.inspection.data.CNode;

/**
 * The lookups the level 2 narrative (template 'src' paths), the CDA reader and the renderer rest on.
 */
class XmlInspectorTest
{
   private static final String NS = "urn:hl7-org:v3";
   private static final String CDA = "<ClinicalDocument xmlns='" + NS + "'><code code='c0'/><component><structuredBody>"
      + "<component><section><templateId root='1.2'/><entry><substanceAdministration><code code='a'/>"
      + "<consumable><manufacturedProduct><manufacturedMaterial><code code='m1'/><code code='m2'/>"
      + "</manufacturedMaterial></manufacturedProduct></consumable></substanceAdministration></entry></section></component>"
      + "</structuredBody></component></ClinicalDocument>";

   private static ArrayList<Node> select(Element elem, String strSrc) throws Exception
   {
      ArrayList<Node> objList = new ArrayList<Node>();
      XmlInspector.compareNodes(objList, elem, new CNode(new CExpression(strSrc)));
      return objList;
   }

   @Test
   void compareNodesSelectsRelativeToTheEntry() throws Exception
   {
      Element elemRoot = XmlCreator.createDocument(CDA.getBytes()).getDocumentElement();
      Element elemEntry = XmlInspector.getSpecificElementByName(elemRoot, "entry", NS, false);

      ArrayList<Node> objCodes = select(elemEntry, "./substanceAdministration/consumable/manufacturedProduct/manufacturedMaterial/code");
      assertEquals(2, objCodes.size());
      assertEquals("m2", XmlInspector.getAttributeValue(objCodes.get(1), "code"));
      assertEquals(objCodes, select(elemEntry, "./hl7:substanceAdministration/hl7:consumable//hl7:code"));
      assertEquals(1, select(elemEntry, ".//code[@code='a']").size());
      // the first step is the element itself
      assertEquals(0, select(elemEntry, "substanceAdministration/code").size());
      assertEquals(1, select(elemEntry, "entry/substanceAdministration/code").size());

      ArrayList<Node> objNone = new ArrayList<Node>();
      XmlInspector.compareNodes(objNone, elemEntry, null);
      assertTrue(objNone.isEmpty());
   }

   @Test
   void compareNodeFindsSectionsFromTheRoot() throws Exception
   {
      Element elemRoot = XmlCreator.createDocument(CDA.getBytes()).getDocumentElement();
      String strPath = "/structuredBody/component/section/templateId[@root='1.2']/..";

      Element elemSection = XmlInspector.compareNode(elemRoot, new CNode(new CExpression("ClinicalDocument/component" + strPath)));
      assertEquals("section", elemSection.getLocalName());
      assertEquals(elemSection, XmlInspector.compareNode(elemRoot, new CNode(new CExpression("ClinicalDocument/component[@xmlns='" + NS + "']" + strPath))));
      assertNull(XmlInspector.compareNode(elemRoot, new CNode(new CExpression("ClinicalDocument/component[@xmlns='urn:other']" + strPath))));
   }

   @Test
   void trailingFalseSearchesDescendantsOtherwiseChildren() throws Exception
   {
      Document xmlCda = XmlCreator.createDocument(CDA.getBytes());
      Element elemRoot = xmlCda.getDocumentElement();

      assertNull(XmlInspector.getSpecificElementByName(elemRoot, "section", NS));
      assertEquals("section", XmlInspector.getSpecificElementByName(elemRoot, "section", NS, false).getLocalName());
      assertEquals("m1", XmlInspector.getAttributeValue(
         XmlInspector.getSpecificElementByNameAndParent(elemRoot, "manufacturedMaterial", "code", false), "code"));

      ArrayList<Element> objCodes = new ArrayList<Element>();
      XmlInspector.getSpecificElementsByName(objCodes, elemRoot, "code", NS, false);
      assertEquals(4, objCodes.size());

      assertEquals("c0", XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemRoot, "code", "code"));
      assertEquals("", XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemRoot, "code", "displayName"));
      assertEquals("", XmlInspector.getAttributeValueFromChildByNameAndAttribute(elemRoot, "title", "value"));
   }
}
