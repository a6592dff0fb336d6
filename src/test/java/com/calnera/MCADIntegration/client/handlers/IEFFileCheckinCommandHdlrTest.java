/*
 * Calls the client's IEFFileCheckinCommandHdlr against a server behind the SolidWorks check, each
 * test in its own temporary directory. One test sends a filecheckin command without logging in and
 * expects a non-null result whose response root says failure; the other logs in and checks in a
 * file as a template, for a name that no check-in has stored, and expects any answer but "true".
 */
package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** The CAD tool's filecheckin through the client's IEFFileCheckinCommandHdlr. */
class IEFFileCheckinCommandHdlrTest {

	@Test
	void failureAnswersAFailureResponse(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		Files.writeString(dir.resolve("bracket.SLDASM"), "bracket");
		// not logged in, so the client has no preferences for the integration
		DSCCommandResult result = new IEFFileCheckinCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"filecheckin\" cse=\"SolidWorks\"><checkindetails><filename>bracket.SLDASM</filename><checkindirectory>"
				+ dir + "</checkindirectory><type>MCAD Assembly</type><name>bracket</name><revision>A</revision><format>asm</format><store>STORE</store></checkindetails></command>"));
		assertNotNull(result);
		assertEquals("failure", MCADXMLUtils.parse(result.getResponse(), "UTF8").getAttribute("result"), result.getResponse());
	}

	@Test
	void templateFileOfNoStoredObjectIsNotAnsweredTrue(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		context.login();
		// The nanosecond suffix keeps the name unlike any object an earlier run stored in the same
		// database.
		String name = "notpl-" + System.nanoTime();
		Files.writeString(dir.resolve(name + ".SLDASM"), name);
		// checkinTemplateFile takes one bar-joined string: the file's full path, then type, name,
		// revision, format, store and Version. It answers a plain string, not a command result.
		String result = new IEFFileCheckinCommandHdlr("SolidWorks", context).checkinTemplateFile(dir.resolve(name + ".SLDASM") + "|MCAD Assembly|" + name + "|A|asm|STORE|Version");
		assertNotEquals("true", result, result);
	}
}
