/*
 * Checks JTidy's HTML clean-up on a small page with an unclosed paragraph, a br and a bare
 * ampersand. Both the stream overload and the String overload are exercised. With only the UTF-8
 * encoding set, the output closes the tags and escapes the ampersand; after resetProperties, the
 * classpath properties make it emit XHTML.
 */
package com.lanbelor.transform.tidy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JTidyTest {

	/**
	 * The second <p> has to close the first one implicitly, and the bare '&' has to become &amp;;
	 * these are the two spots the assertions look for.
	 */
	private static final String cnstHtml = "<html><head><title>T</title></head><body><p>one<br><p>zwei & drei</body></html>";

	private static String clean(JTidy objTidy) throws Exception {
		return new String(objTidy.cleanUpHtml(new ByteArrayInputStream(cnstHtml.getBytes(StandardCharsets.UTF_8)))
				.readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void cleanUpHtmlClosesOpenTagsAndTurnsToXhtmlWithTheProperties() throws Exception {
		JTidy objTidy = new JTidy(null);
		objTidy.setEncoding("UTF-8");
		String strHtml = clean(objTidy);
		// The loader was built with null and no properties have been read yet, so the output must
		// not contain the XHTML form "<br />".
		assertTrue(strHtml.contains("</p>\n<p>zwei &amp; drei</p>") && !strHtml.contains("<br />"), strHtml);

		// The String overload runs the same clean-up as the stream overload and returns the result
		// as text.
		String strString = objTidy.cleanUpHtml(cnstHtml);
		assertTrue(strString.contains("zwei &amp; drei</p>"), strString);

		// jtidy.properties (classpath fallback) asks for XHTML
		objTidy.resetProperties();
		String strXhtml = clean(objTidy);
		// After resetProperties the same input now produces "<br />", which shows that the
		// properties file and not the encoding decides the output style.
		assertTrue(strXhtml.contains("<br />"), strXhtml);
		// a string that cannot be read comes back unchanged
		assertNull(objTidy.cleanUpHtml((String) null));
	}
}
