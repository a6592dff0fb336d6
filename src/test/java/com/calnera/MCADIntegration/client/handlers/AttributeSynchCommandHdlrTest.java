/*
 * Drives the client's AttributeSynchCommandHdlr without a login, so the integration has no global
 * config. A WireClientContext is opened on a WebApp client that is behind the licence check, and
 * the handler is given an attributesynch command for one assembly in the temporary folder. The
 * test expects a result whose response XML carries result="failure".
 */
package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** The CAD tool's attribute synch through the client's AttributeSynchCommandHdlr. */
class AttributeSynchCommandHdlrTest {

	@Test
	void failureAnswersAFailureResponse(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		// not logged in, so the client has no global config for the integration
		DSCCommandResult result = new AttributeSynchCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"attributesynch\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\"bracket\" filename=\"bracket.SLDASM\" dirname=\"" + dir + "\"/></cadobjectlist></command>"));
		// Checking for a null result first keeps a missing result from being reported as a parse
		// error on the next line.
		assertNotNull(result);
		assertEquals("failure", MCADXMLUtils.parse(result.getResponse(), "UTF8").getAttribute("result"), result.getResponse());
	}
}
