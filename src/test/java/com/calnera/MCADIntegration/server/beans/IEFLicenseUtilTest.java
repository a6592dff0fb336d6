/*
 * Calls the licence check with a minimal request header for three integration names on the seeded
 * system: one is refused for the main licence, one for its own product licence, and one passes.
 * Each refusal is told apart by a code in the exception message.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.SeedUser;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import matrix.db.Context;

/** The licence check the dispatcher runs before a command, against the seeded system (DesignerCentral installed). */
class IEFLicenseUtilTest {
	/**
	 * A raw Hashtable with only the integration name and the language, the two keys this check is
	 * given.
	 */
	private static Hashtable header(String integrationName) {
		Hashtable header = new Hashtable();
		header.put("IntegrationName", integrationName);
		header.put("Accept-Language", "en");
		return header;
	}

	@Test
	void licensedIntegrationIsRefusedAndExcludedOneGoesThrough() throws Exception {
		Context context = SeedUser.login();

		Exception refused = assertThrows(Exception.class, () -> IEFLicenseUtil.checkLicenseForDesignerCentral(context, header("SolidWorks")));
		// The message is also the assertion's failure text, so an unexpected refusal shows its
		// reason.
		assertTrue(refused.getMessage().contains("DEC"), refused.getMessage());
		// Off the DesignerCentral check, but its own products are still checked.
		refused = assertThrows(Exception.class, () -> IEFLicenseUtil.checkLicenseForDesignerCentral(context, header("MCadSTEP")));
		assertTrue(refused.getMessage().contains("CSP"), refused.getMessage());
		assertDoesNotThrow(() -> IEFLicenseUtil.checkLicenseForDesignerCentral(context, header("MSOffice")));
	}
}
