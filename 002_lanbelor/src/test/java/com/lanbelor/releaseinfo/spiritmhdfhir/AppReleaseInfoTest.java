/*
 * Runs the release info main with "-t" while System.out writes into a buffer, then compares the
 * captured text with the expected lines.
 */
package com.lanbelor.releaseinfo.spiritmhdfhir;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** "-t" prints every release value of the MHD service. */
class AppReleaseInfoTest
{
	@Test
	void textPrintsEveryReleaseValue() throws Exception
	{
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		PrintStream objStdOut = System.out;
		// The stream flushes automatically and writes UTF-8, the same charset used to read the
		// buffer back.
		System.setOut(new PrintStream(objOut, true, StandardCharsets.UTF_8));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			// Restored in finally so that a failing main cannot leave later tests writing into the
			// buffer.
			System.setOut(objStdOut);
		}
		// The trailing empty string makes the expected text end with a line separator after the
		// last value.
		assertEquals(String.join(System.lineSeparator(),
				"Project:          SpiritMHDFhir",
				"Version:          5.4.0-SNAPSHOT",
				"Build number:     897",
				"Build date:       2019-10-30T14:52:49.138Z",
				"Build time stamp: 2019-10-30T14:52:35Z",
				"Company:          Example Vendor Ltd.",
				"Copyright:        Example Vendor Ltd.",
				"Mail:             office@vendor.example",
				"Home:             http://www.vendor.example",
				"Build host:       jenkins-slave 10.10.8.71", ""),
				objOut.toString(StandardCharsets.UTF_8));
	}
}
