/*
 * Pins the contract of MCADStringUtils: split and replaceAll treat their pattern as a regular
 * expression, while replace substitutes its token literally.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MCADStringUtilsTest {

	@Test
	void splitTakesARegularExpression() {
		// The pattern is a regex escaped backslash, so it splits on each single backslash in the
		// path.
		assertArrayEquals(new String[] { "ws", "f1", "doc.prt" }, MCADStringUtils.split("ws\\f1\\doc.prt", "\\\\"));
		// The bar is escaped because an unescaped one is regex alternation.
		assertArrayEquals(new String[] { "a.prt", "b.prt" }, MCADStringUtils.split("a.prt|b.prt", "\\|"));
		// the read-only failure text: what follows "Failure" is part 1
		assertEquals("#c:\\a.prt#", MCADStringUtils.split("Failure#c:\\a.prt#", "Failure")[1]);
	}

	@Test
	void replaceSubstitutesThePlainTokenAndReplaceAllTheExpression() {
		assertEquals("Design (3)", MCADStringUtils.replace("Design (%)", "%", "3"));
		assertEquals("a.b", MCADStringUtils.replace("a.b", ".", ".")); // no regex meaning
		// \s removes both the space and the tab.
		assertEquals("PartNumber", MCADStringUtils.replaceAll("Part \tNumber", "\\s", ""));
		// # has no regex meaning, so the text is replaced as written.
		assertEquals("x<BR>y", MCADStringUtils.replaceAll("x#y", "#", "<BR>"));
	}
}
