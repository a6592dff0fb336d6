/*
 * Sends a prefilecheckin command through the client's PreFileCheckinCommandHdlr, without logging
 * in, for a file whose name no stored object has, and expects a non-null result whose response
 * root carries result="failure".
 */
package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** The CAD tool's prefilecheckin through the client's PreFileCheckinCommandHdlr. */
class PreFileCheckinCommandHdlrTest {

	@Test
	void fileOfNoStoredObjectAnswersAFailure(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		// The nanosecond suffix keeps the name unused by any earlier run, so no stored object can
		// match it.
		String name = "nopfc-" + System.nanoTime();
		Files.writeString(dir.resolve(name + ".SLDASM"), name);
		DSCCommandResult result = new PreFileCheckinCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"prefilecheckin\" cse=\"SolidWorks\"><checkindetails><filename>"
				+ name + ".SLDASM</filename><checkindirectory>" + dir + "</checkindirectory><type>MCAD Assembly</type><name>" + name
				+ "</name><revision>A</revision><format>asm</format><store>STORE</store></checkindetails></command>"));
		assertNotNull(result);
		assertEquals("failure", MCADXMLUtils.parse(result.getResponse(), "UTF8").getAttribute("result"), result.getResponse());
	}
}
