/*
 * Captures what the release-info entry point prints for "-t" by swapping standard output for an
 * in-memory stream, then compares it with the expected release fields.
 */
package com.lanbelor.releaseinfo.dtosbase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** "-t" prints every release value of the DTO part. */
class AppReleaseInfoTest
{
	@Test
	void textPrintsEveryReleaseValue() throws Exception
	{
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		PrintStream objStdOut = System.out;
		// Autoflush and UTF-8 make every printed line reach the buffer and decode back unchanged.
		System.setOut(new PrintStream(objOut, true, StandardCharsets.UTF_8));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			// Restored in finally so later tests still print to the console even if main throws.
			System.setOut(objStdOut);
		}
		// The trailing "" makes join end the text with a line separator after the last field.
		assertEquals(String.join(System.lineSeparator(),
				"Project:          DtosBase",
				"Version:          TRUNK-SNAPSHOT",
				"Build number:     3128",
				"Build date:       2025-03-17T11:57:53.538Z",
				"Build time stamp: 2025-03-17T11:51:09Z",
				"Company:          Example Company Ltd.",
				"Copyright:        Example Company Ltd.",
				"Mail:             office@company.example",
				"Home:             http://www.company.example",
				"Build host:       build-host.example 203.0.113.187", ""),
				objOut.toString(StandardCharsets.UTF_8));
	}
}
