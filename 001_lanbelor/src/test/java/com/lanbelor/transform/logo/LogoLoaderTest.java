/*
 * Checks that LogoLoader maps custodian OIDs to logo file names from its built-in mapping and
 * answers an empty string for an unknown OID. It also checks that after reloadLogoProperties the
 * mapping comes only from the XML properties file in the given styles directory.
 */
package com.lanbelor.transform.logo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogoLoaderTest {

	@Test
	void custodianOidsMapToLogosAndAFileOnDiskWins(@TempDir File dirStyles) throws Exception {
		LogoLoader objLoader = new LogoLoader(null);
		assertEquals("logo_example_hospital.png", objLoader.mapLogo("1.2.40.0.34.99.4613"));
		assertEquals("", objLoader.mapLogo("1.2.3.unmapped"));

		// The file goes into the temp styles directory under LogoLoader.CdaLogoMappingFile so that
		// reloadLogoProperties finds it; it is in java.util.Properties XML form. One key carries a
		// ^extension suffix, and the other entry maps "1.2.4" to the same text as its key.
		Files.writeString(new File(dirStyles, LogoLoader.CdaLogoMappingFile).toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">"
				+ "<properties><entry key=\"1.2.3^ext\">own.png</entry><entry key=\"1.2.4\">1.2.4</entry></properties>");
		objLoader.reloadLogoProperties(dirStyles);
		// The lookup key is the whole "1.2.3^ext" string, extension included, exactly as it was
		// written in the file.
		assertEquals("own.png", objLoader.mapLogo("1.2.3^ext"));
		// a value equal to the OID counts as unmapped; the classpath file is no longer read
		assertEquals("", objLoader.mapLogo("1.2.4"));
		assertEquals("", objLoader.mapLogo("1.2.40.0.34.99.4613"));
	}
}
