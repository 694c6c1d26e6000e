/*
 * Runs AppReleaseInfo's main with "-t" while System.out is redirected to a buffer, then compares
 * the whole output with fixed release values, one label and value per line. The expected text is
 * joined with the platform line separator and ends with one, so every line, including the last,
 * must be printed with a line terminator.
 */
package com.lanbelor.releaseinfo.cdatools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** "-t" prints every release value of the CDA tools. */
class AppReleaseInfoTest
{
	@Test
	void textPrintsEveryReleaseValue() throws Exception
	{
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		PrintStream objStdOut = System.out;
		System.setOut(new PrintStream(objOut, true, StandardCharsets.UTF_8));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			// Restoring System.out in finally keeps later tests printing to the console even when
			// main throws.
			System.setOut(objStdOut);
		}
		assertEquals(String.join(System.lineSeparator(),
				"Project:          CdaTools",
				"Version:          TRUNK-SNAPSHOT",
				"Build number:     3128",
				"Build date:       2025-03-17T12:11:32.658Z",
				"Build time stamp: 2025-03-17T11:51:09Z",
				"Company:          Example Company Ltd.",
				"Copyright:        Example Company Ltd.",
				"Mail:             office@company.example",
				"Home:             http://www.company.example",
				"Build host:       build-host.example 172.31.0.187", ""),
				objOut.toString(StandardCharsets.UTF_8));
	}
}
