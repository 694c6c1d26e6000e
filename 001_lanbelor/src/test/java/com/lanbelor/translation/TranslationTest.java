/*
 * Checks the static Translation helpers: per-language label lookup with fallbacks, replacement of
 * [|[|key|]|] markers inside HTML, adding entries at run time, and the mapping of locales and
 * country codes. The lookups are static, so an entry added by addLabelEntry can be read back by
 * later calls.
 */
package com.lanbelor.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TranslationTest {

	@Test
	void labelsAreTranslatedPerLanguageAndFallBackToTheKey() throws Exception {
		// "DE" finds the German text, so the language argument is matched regardless of case.
		assertEquals("Geburtsdatum", Translation.translateLabel("cda.birthTime", "DE"));
		assertEquals("Date of birth", Translation.translateLabel("cda.birthTime", "en"));
		// "de-at" has no file of its own and falls back to "de"
		assertEquals("Geburtsdatum", Translation.translateLabel("cda.birthTime", "de-AT"));
		// An unknown key and an unknown language both come back as the key itself, not as null or
		// an empty string.
		assertEquals("cda.unmapped", Translation.translateLabel("cda.unmapped", "de"));
		assertEquals("cda.birthTime", Translation.translateLabel("cda.birthTime", "xx"));
		assertEquals("", Translation.translateLabel("", "de"));

		// Each [|[|key|]|] marker is replaced: a known key by its translation, and the unknown key
		// cda.unmapped by "unmapped", the part after the dot.
		assertEquals("<th>Autor</th><td>unmapped</td>",
				Translation.translateLabelsInHTML("<th>[|[|cda.author|]|]</th><td>[|[|cda.unmapped|]|]</td>", "de"));
		// For a language with no labels the markers are left untouched; translateLabel instead
		// returns the bare key for an unknown language.
		assertEquals("[|[|cda.author|]|]", Translation.translateLabelsInHTML("[|[|cda.author|]|]", "xx"));
		assertThrows(Exception.class, () -> Translation.translateLabelsInHTML(null, "de"));

		// addLabelEntry answers true for a language it can load and false for an unknown one. An
		// empty value throws rather than answering false.
		assertTrue(Translation.addLabelEntry("en", "cda.extra", "Extra"));
		assertEquals("Extra", Translation.translateLabel("cda.extra", "en"));
		assertFalse(Translation.addLabelEntry("xx", "cda.extra", "Extra"));
		assertThrows(Exception.class, () -> Translation.addLabelEntry("en", "cda.extra", ""));
		assertTrue(Translation.isLanguageConfigured("en"));
		assertThrows(Exception.class, () -> Translation.loadLanguage("xx"));
	}

	@Test
	void localesAndCountriesAreMapped() throws Exception {
		// The language is the part before the separator; "d" is too short to hold a language and
		// gives null.
		assertEquals("de", Translation.getLanguageFromLocale("de-AT"));
		assertNull(Translation.getLanguageFromLocale("d"));
		// The country may follow either '-' or '_'; a one-letter part such as "A" gives an empty
		// string.
		assertEquals("AT", Translation.getCountryFromLocale("de_AT"));
		assertEquals("GB", Translation.getCountryFromLocale("en-GB"));
		assertEquals("", Translation.getCountryFromLocale("de_A"));

		// A three-letter country code is mapped to two letters ("AUT" becomes "AT"), while an
		// unknown code such as "XYZ" is kept as it is. The one-argument form picks the language
		// from the country; with a null language "GB" becomes "en-GB", and the unknown "XY" gives
		// null.
		assertEquals("de-AT", Translation.mapLocale("AUT", "de"));
		assertEquals("de-XYZ", Translation.mapLocale("XYZ", "de"));
		assertEquals("de-AT", Translation.mapLocale("AT"));
		assertEquals("en-GB", Translation.mapLocale("GB", null));
		assertNull(Translation.mapLocale("XY"));
		assertEquals("AT", Translation.mapCountry("AUT"));
		assertEquals("DE", Translation.mapCountry("DE"));
		assertEquals("XYZ", Translation.mapCountry("XYZ"));
	}
}
