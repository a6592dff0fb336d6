/*
 * Checks validateForBadChars against a bad-character string in the escaped, space-separated form.
 * A name containing spaces and ordinary characters passes, while slash, backslash and quote are
 * each rejected.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MCADNameValidationUtilTest {

	@Test
	void badCharsAreReadInTheFormOfGetNonSupportedCharacters() {
		// the configured characters / \ " as getNonSupportedCharacters gives them, plus the quote callers add
		String badChars = " / \\\\ \\\"" + "\"";

		assertTrue(MCADNameValidationUtil.validateForBadChars(badChars, "my part 1.prt"));
		assertFalse(MCADNameValidationUtil.validateForBadChars(badChars, "a/b"));
		assertFalse(MCADNameValidationUtil.validateForBadChars(badChars, "a\\b"));
		assertFalse(MCADNameValidationUtil.validateForBadChars(badChars, "a\"b"));
	}
}
