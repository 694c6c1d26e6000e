package com.lanbelor.transform;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanbelor.exception.SException;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xml.creation.XmlCreator;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class TransformTest {

	private static final String cnstNs = "urn:hl7-org:v3";

	private final Transform objTransform = new Transform(null);

	/** a small level-3 CDA: patient, author, custodian and one section with a table */
	private static Document createCda() throws Exception {
		String strCda = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><title>Entlassungsbrief</title><effectiveTime value=\"20240315\"/>"
				+ "<recordTarget><patientRole><patient><name><given>Anna</given><family>Muster</family></name><birthTime value=\"19800102\"/></patient></patientRole></recordTarget>"
				+ "<author><assignedAuthor><assignedPerson><name><family>Arzt</family></name></assignedPerson></assignedAuthor></author>"
				+ "<custodian><assignedCustodian><representedCustodianOrganization><id root=\"1.2.40.0.34.99.4613\"/><name>Spital</name>"
				+ "</representedCustodianOrganization></assignedCustodian></custodian>"
				+ "<component><structuredBody><component><section><title>Diagnosen</title><text><table><tr><td>Grippe</td></tr></table></text>"
				+ "</section></component></structuredBody></component></ClinicalDocument>";
		return XmlCreator.createDocument(strCda.getBytes(StandardCharsets.UTF_8));
	}

	private String toHtml(Document xmlCda, String strBaseStylePath, String strLanguage) throws Exception {
		return objTransform.transformXmlToHtml(xmlCda, strBaseStylePath, objTransform.getStylesheet("SpiritStylesheet"), "UTF-8",
				"dd.MM.yyyy", "HH:mm", strLanguage, null).toString(StandardCharsets.UTF_8);
	}

	private byte[] toPdf(Document xmlCda) throws Exception {
		ByteArrayOutputStream objPdf = new ByteArrayOutputStream();
		objTransform.transformHtmlToPdf(new ByteArrayInputStream(toHtml(xmlCda, "", "de").getBytes(StandardCharsets.UTF_8)), "",
				"UTF-8", objPdf);
		return objPdf.toByteArray();
	}

	@Test
	void cdaToHtmlTranslatesLabelsAndSetsTheLogoOnlyForTheRun() throws Exception {
		Document xmlCda = createCda();
		String strDe = toHtml(xmlCda, "", "de");
		assertTrue(strDe.contains("Geburtsdatum") && strDe.contains("02.01.1980") && strDe.contains("Anna Muster")
				&& strDe.contains("Spital") && strDe.contains("<td>Grippe</td>"), strDe);
		assertFalse(strDe.contains("[|[|"), strDe);
		assertTrue(toHtml(xmlCda, "", "en").contains("Date of birth"));
		// without a language the markers stay
		assertTrue(toHtml(xmlCda, "", null).contains("[|[|cda.birthTime|]|]"));

		// a base style path brings in the custodian's logo; the root attributes are removed afterwards
		String strStyled = toHtml(xmlCda, "http://127.0.0.1/styles", "en");
		assertTrue(strStyled.contains("http://127.0.0.1/styles/logo_example_hospital.png"), strStyled);
		assertFalse(xmlCda.getDocumentElement().hasAttribute("logo") || xmlCda.getDocumentElement().hasAttribute("baseStyleUrl"));

		assertThrows(Exception.class, () -> objTransform.transformXmlToHtml(null, "", objTransform.getStylesheet("SpiritStylesheet"),
				"UTF-8", null, null, "de", null));
		assertThrows(Exception.class, () -> objTransform.transformXmlToHtml(xmlCda, "", null, "UTF-8", null, null, "de", null));
		assertThrows(IOException.class, () -> objTransform.getStylesheet("NoSuchStylesheet"));
		assertThrows(Exception.class, () -> objTransform.getStylesheet(""));
	}

	@Test
	void htmlToPdfRendersTheDocument() throws Exception {
		byte[] bytePdf = toPdf(createCda());
		PdfReader objReader = new PdfReader(bytePdf);
		String strText = new PdfTextExtractor(objReader).getTextFromPage(1);
		assertTrue(strText.contains("Entlassungsbrief") && strText.contains("Geburtsdatum") && strText.contains("Grippe"), strText);
	}

	@Test
	void cdaL3ToL1CarriesThePdfAndEmbeddedPdfIsReplacedByTheConvertersResult() throws Exception {
		Document xmlL3 = createCda();
		byte[] bytePdf = toPdf(xmlL3);
		Document xmlL1 = objTransform.transformCdaL3ToL1(xmlL3, bytePdf);
		assertEquals(0, xmlL1.getElementsByTagNameNS(cnstNs, "structuredBody").getLength());
		assertEquals(1, xmlL3.getElementsByTagNameNS(cnstNs, "structuredBody").getLength());
		Element elemText = (Element) ((Element) xmlL1.getElementsByTagNameNS(cnstNs, "nonXMLBody").item(0))
				.getElementsByTagNameNS(cnstNs, "text").item(0);
		assertEquals("application/pdf", elemText.getAttribute("mediaType"));
		assertArrayEquals(bytePdf, Base64.getMimeDecoder().decode(elemText.getTextContent()));
		assertThrows(Exception.class, () -> objTransform.transformCdaL3ToL1(xmlL3, null));
		assertThrows(Exception.class, () -> objTransform.transformCdaL3ToL1(xmlL1, bytePdf));

		// C6: the embedded PDF goes through the converter (the stand-in hands it back as it is)
		STL objLog = new STL("TransformTest");
		elemText.setTextContent(Base64.getEncoder().encodeToString(bytePdf) + "\n");
		assertEquals(xmlL1, objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, xmlL1));
		assertEquals(Base64.getEncoder().encodeToString(bytePdf), elemText.getTextContent().replaceAll("\\s", ""));
		assertNull(objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, xmlL3));
		elemText.setAttribute("mediaType", "text/plain");
		assertNull(objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, xmlL1));
		// a PDF the converter cannot open
		assertThrows(SException.class, () -> objTransform.convertToPdfA1A(new byte[0], objLog));
	}
}
