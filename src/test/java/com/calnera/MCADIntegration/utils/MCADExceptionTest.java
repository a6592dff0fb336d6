/*
 * Pins down how createManagedException and getErrorMessage choose the code and message. A cause
 * without its own code has its message appended after a colon, under the given code. An
 * MCADException cause that has a code replaces both code and message and passes on its extra
 * information list. An empty message with a message-less cause gives Unexpected Error.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class MCADExceptionTest {

	@Test
	void createManagedExceptionCarriesTheCodeAndJoinsTheCauseMessage() {
		// createManagedException throws rather than returns, so its result is caught with
		// assertThrows.
		MCADException e = assertThrows(MCADException.class,
				() -> MCADException.createManagedException("IEF0041200192", "Save failed", new IOException("disk full")));
		assertEquals("IEF0041200192", e.getErrorCode());
		assertEquals("Save failed: disk full", e.getMessage());

		e = assertThrows(MCADException.class,
				() -> MCADException.createManagedException("IEF0041200186", "Nothing selected", null));
		assertEquals("IEF0041200186", e.getErrorCode());
		assertEquals("Nothing selected", e.getMessage());
	}

	@Test
	void aCauseWithItsOwnCodeWins() {
		List info = Collections.singletonList("cadid=1");
		MCADException cause = new MCADException("IEF0021030105", "Locked by other", info, null);

		MCADException e = assertThrows(MCADException.class,
				() -> MCADException.createManagedException("IEF0041200192", "Save failed", cause));
		assertEquals("IEF0021030105", e.getErrorCode());
		assertEquals("Locked by other", e.getMessage());
		// assertSame: the cause's own list object is passed on, not a copy.
		assertSame(info, e.getExtraInformationList());
		assertEquals("Locked by other", MCADException.getErrorMessage("Save failed", cause));
	}

	@Test
	void aCauseWithoutCodeIsStateFailedAndOnlyAddsItsMessage() {
		// Built from a message alone, this exception reports StateFailed as its code.
		MCADException cause = new MCADException("null", null);
		assertEquals("StateFailed", cause.getErrorCode());

		// Its message, the string null, is not appended, while a cause whose message is bad is
		// appended after a colon.
		assertEquals("Save failed", MCADException.getErrorMessage("Save failed", cause));
		// An empty message with a cause that has no message falls back to Unexpected Error.
		assertEquals("Unexpected Error", MCADException.getErrorMessage("", new IOException()));
		assertEquals("Save failed: bad", MCADException.getErrorMessage("Save failed", new MCADException("bad", null)));
	}
}
