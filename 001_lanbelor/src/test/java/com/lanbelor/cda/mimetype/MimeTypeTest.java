/*
 * Checks that the MIME-type lookup ignores case, maps known types to file extensions, and returns
 * an empty string for unknown types and for null.
 */
package com.lanbelor.cda.mimetype;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MimeTypeTest {

	@Test
	void mimeTypesMapToExtensionsAndUnknownOnesToEmpty() throws Exception {
		assertEquals("pdf", MimeType.getFileExtensionForMimeType("Application/PDF"));
		assertEquals("xml", MimeType.getFileExtensionForMimeType("text/xml"));
		assertEquals("", MimeType.getFileExtensionForMimeType("application/x-unknown"));
		assertEquals("", MimeType.getFileExtensionForMimeType(null));
	}
}
