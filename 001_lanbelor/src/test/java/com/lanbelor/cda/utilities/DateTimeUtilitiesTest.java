/*
 * Pins the edge cases of DateTimeUtilities. String periods accept an empty end, reject a null
 * start and reject equal endpoints, while Date periods accept equal endpoints. Parsing goes by
 * string length: a day-only string has no time, and one with hours and minutes does. compareDate
 * returns 1 when its first date is the later one.
 */
package com.lanbelor.cda.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DateTimeUtilitiesTest {

	@Test
	void periodChecksTreatOpenEndsAndEqualEndpointsAsTheCodeSays() throws Exception {
		assertTrue(DateTimeUtilities.isValidTimePeriod("20240101", ""));
		assertFalse(DateTimeUtilities.isValidTimePeriod(null, "20240101"));
		assertTrue(DateTimeUtilities.isValidTimePeriod("20240101", "20240102"));
		// equal endpoints: false for strings, true for dates
		assertFalse(DateTimeUtilities.isValidTimePeriod("20240101", "20240101"));
		// The same Date object is used as both ends, so the endpoints are equal by construction.
		Date datDay = DateTimeUtilities.getDate("20240101");
		assertTrue(DateTimeUtilities.isValidTimePeriod(datDay, datDay));
		assertFalse(DateTimeUtilities.isValidTimePeriod(null, datDay));
	}

	@Test
	void datesAreParsedByLengthAndReformatted() throws Exception {
		assertTrue(DateTimeUtilities.includesTime("202401011230"));
		assertFalse(DateTimeUtilities.includesTime("20240101"));
		assertEquals("01.01.2024", DateTimeUtilities.getDate("20240101", "yyyyMMdd", "dd.MM.yyyy"));
		assertEquals(1, DateTimeUtilities.compareDate(DateTimeUtilities.getDate("20240102"), DateTimeUtilities.getDate("20240101")));
	}
}
