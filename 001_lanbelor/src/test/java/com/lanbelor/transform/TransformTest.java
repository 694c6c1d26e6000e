/*
 * Tests Transform on CDA documents built by the library: HTML rendering with translated labels,
 * PDF rendering of that HTML, conversion of a level-3 CDA to a level-1 CDA that carries the PDF,
 * and replacement of an embedded PDF by the PDF/A converter's result. The helpers form a chain:
 * createCda builds the DOM, toHtml renders it with a stylesheet loaded by name, and toPdf turns
 * the German HTML into PDF bytes that later tests embed or compare. pdfText and the namespace
 * constant locate the embedded PDF's element.
 */
package com.lanbelor.transform;

import static com.lanbelor.cda.CdaFixture.*;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanbelor.cda.base.data.ConceptDescriptor;
import com.lanbelor.cda.base.data.Identifier;
import com.lanbelor.cda.base.data.MedicalPerson;
import com.lanbelor.cda.base.data.section.base.NarrativeTextSection;
import com.lanbelor.cda.base.data.section.base.Section;
import com.lanbelor.cda.level1.CdaLevel1Document;
import com.lanbelor.cda.level3.CdaLevel3Document;
import com.lanbelor.translog.log.msg.STL;
import com.melvitro.cldtouser.SpiritUserClientDto;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

class TransformTest {

	private static final String cnstNs = "urn:hl7-org:v3";

	/**
	 * Created with a null argument, as in the example; under JUnit's default per-method lifecycle
	 * each test gets a fresh instance.
	 */
	private final Transform objTransform = new Transform(null);

	/** a level-3 CDA built by the library: the fixture's patient, author (with the title Dr.) and custodian, and one narrative section */
	private static Document createCda() throws Exception {
		// A single narrative section with a diagnosis code and short text; the HTML test looks for
		// that text inside a paragraph.
		List<Section> objSections = List.of(new NarrativeTextSection("Diagnosen",
				new ConceptDescriptor("29548-5", "Diagnosis", "2.16.840.1.113883.6.1", "LOINC"), "Grippe"));
		SpiritUserClientDto objDoctor = user();
		// The title lets the HTML test check that the author cell joins title, given name and
		// surname.
		objDoctor.setTitle(new String[] {"Dr."});
		return new CdaLevel3Document("AT", new Identifier("1.2.40.0.34.99.4613.1", "D-1"), "11490-0", "Entlassungsbrief", DAT,
				"N", "de-AT", new Identifier("1.2.40.0.34.99.4613.1", "S-1"), "1", patient(), new ArrayList<Identifier>(),
				null, null, List.of(new MedicalPerson(DAT, objDoctor)), null, organisation(), null, null, null,
				null, null, null, null, L2, objSections).getCda();
	}

	/** a level-1 CDA built by the library, carrying a PDF */
	private static Document createCdaWithPdf(byte[] bytePdf) throws Exception {
		// In the level-1 document the PDF bytes and their MIME type take the place of a structured
		// body; pdfText finds them under nonXMLBody.
		return new CdaLevel1Document(user(), patient(), new ArrayList<Identifier>(), "AT", "de-AT", "11490-0",
				"Entlassungsbrief", "N", bytePdf, "application/pdf").getCda();
	}

	/**
	 * Renders with the named stylesheet, UTF-8 output, year-month-day dates, hour-minute times and
	 * no parameter map, then decodes the bytes as UTF-8.
	 */
	private String toHtml(Document xmlCda, String strBaseStylePath, String strLanguage) throws Exception {
		return objTransform.transformXmlToHtml(xmlCda, strBaseStylePath, objTransform.getStylesheet("SpiritStylesheet"), "UTF-8",
				"yyyy-MM-dd", "HH:mm", strLanguage, null).toString(StandardCharsets.UTF_8);
	}

	private byte[] toPdf(Document xmlCda) throws Exception {
		ByteArrayOutputStream objPdf = new ByteArrayOutputStream();
		// The HTML is rendered in German with no base style path, then handed to the PDF renderer
		// as a UTF-8 byte stream.
		objTransform.transformHtmlToPdf(new ByteArrayInputStream(toHtml(xmlCda, "", "de").getBytes(StandardCharsets.UTF_8)), "",
				"UTF-8", objPdf);
		return objPdf.toByteArray();
	}

	@Test
	void cdaToHtmlTranslatesLabelsAndSetsTheLogoOnlyForTheRun() throws Exception {
		Document xmlCda = createCda();
		String strDe = toHtml(xmlCda, "", "de");
		assertTrue(strDe.contains("Geburtsdatum") && strDe.contains("01.01.1980") && strDe.contains("Max Muster")
				&& strDe.contains("Clinic Lanbelor") && strDe.contains("<p>Grippe</p>") && strDe.contains("<td>Dr. Eva Arzt</td>"), strDe);
		// Labels start out as markers of the form [|[|key|]|], and all of them must be replaced
		// when a language is given.
		assertFalse(strDe.contains("[|[|"), strDe);
		assertTrue(toHtml(xmlCda, "", "en").contains("Date of birth"));
		// without a language the markers stay
		assertTrue(toHtml(xmlCda, "", null).contains("[|[|cda.birthTime|]|]"));

		// a base style path brings in the custodian's logo and the date format; the root attributes are removed afterwards
		String strStyled = toHtml(xmlCda, "http://127.0.0.1/styles", "en");
		// With a base style path, the logo URL is built from that path, and the birth date appears
		// in the year-month-day pattern that toHtml passes.
		assertTrue(strStyled.contains("http://127.0.0.1/styles/logo_example_hospital.png") && strStyled.contains("1980-01-01"), strStyled);
		// The input DOM is checked after the run: its root must no longer carry the logo and
		// baseStyleUrl attributes used during rendering.
		assertFalse(xmlCda.getDocumentElement().hasAttribute("logo") || xmlCda.getDocumentElement().hasAttribute("baseStyleUrl"));

		// A null document, a null stylesheet, an unknown stylesheet name and an empty name all
		// fail, and the unknown name fails with an IOException.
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
		// The text of the first page shows whether the title, a translated label and the section
		// text reached the PDF.
		String strText = new PdfTextExtractor(objReader).getTextFromPage(1);
		assertTrue(strText.contains("Entlassungsbrief") && strText.contains("Geburtsdatum") && strText.contains("Grippe"), strText);
	}

	@Test
	void cdaL3ToL1CarriesThePdfInACopy() throws Exception {
		Document xmlL3 = createCda();
		byte[] bytePdf = toPdf(xmlL3);
		// The result is a separate document: it has no structuredBody, while the input still has
		// one.
		Document xmlL1 = objTransform.transformCdaL3ToL1(xmlL3, bytePdf);
		assertEquals(0, xmlL1.getElementsByTagNameNS(cnstNs, "structuredBody").getLength());
		assertEquals(1, xmlL3.getElementsByTagNameNS(cnstNs, "structuredBody").getLength());
		Element elemText = pdfText(xmlL1);
		assertEquals("application/pdf", elemText.getAttribute("mediaType"));
		assertEquals("B64", elemText.getAttribute("representation"));
		// The MIME decoder is used because it skips line breaks and other non-Base64 characters in
		// the text content.
		assertArrayEquals(bytePdf, Base64.getMimeDecoder().decode(elemText.getTextContent()));
		assertTrue(toHtml(xmlL1, "", "en").contains("Attached document application/pdf"));
		// A null PDF is rejected, and so is an input that is already level 1.
		assertThrows(Exception.class, () -> objTransform.transformCdaL3ToL1(xmlL3, null));
		assertThrows(Exception.class, () -> objTransform.transformCdaL3ToL1(xmlL1, bytePdf));
	}

	@Test
	void embeddedPdfIsReplacedByTheConvertersResult() throws Exception {
		byte[] bytePdf = toPdf(createCda());
		Document xmlCda = createCdaWithPdf(bytePdf);
		Element elemText = pdfText(xmlCda);
		// The appended newline marks the old content, so the assertions below can tell whether the
		// text was rewritten.
		elemText.setTextContent(elemText.getTextContent() + "\n");
		STL objLog = new STL("TransformTest");
		// The same document comes back, changed in place, so the element fetched before the call
		// is the one that gets rewritten.
		assertEquals(xmlCda, objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, xmlCda));
		// written anew from the converter's result (the stand-in hands the PDF back as it is)
		assertFalse(elemText.getTextContent().endsWith("\n"));
		assertArrayEquals(bytePdf, Base64.getMimeDecoder().decode(elemText.getTextContent()));

		// Null is returned when there is no embedded PDF: either there is no nonXMLBody, or its
		// media type is not application/pdf.
		assertNull(objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, createCda()));
		elemText.setAttribute("mediaType", "text/plain");
		assertNull(objTransform.transformCDAWithEmbeddedPDFToPDFA(objLog, xmlCda));
	}

	/**
	 * Takes the first text element under the first nonXMLBody; with no nonXMLBody, item(0) returns
	 * null and the cast call throws a NullPointerException.
	 */
	private static Element pdfText(Document xmlCda) {
		return (Element) ((Element) xmlCda.getElementsByTagNameNS(cnstNs, "nonXMLBody").item(0)).getElementsByTagNameNS(cnstNs, "text").item(0);
	}
}
