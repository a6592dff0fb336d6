/*
 * Drives the client's IEFAutomationCommandHdlr with automation commands, against a server behind
 * the SolidWorks check and without logging in. One test switches player mode on, records the
 * page's alert the way the page would, then asks the handler to validate that message; the other
 * starts a recording in a temporary use-case folder, records an alert, stops the recording through
 * the handler and reads back the written use-case XML. The handler and the test share the
 * context's automation helper, so the handler sees what the helper has recorded.
 */
package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.helpers.IEFAutomationHelper;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** A recorded use case played back through the client's IEFAutomationCommandHdlr. */
class IEFAutomationCommandHdlrTest {

	@Test
	void playbackValidatesTheAlertShown(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		IEFAutomationCommandHdlr player = new IEFAutomationCommandHdlr("SolidWorks", context);
		// Player mode is switched on first, so the alert recorded next arrives while a use case
		// plays.
		player.execute(context.command("<command cname=\"automation\" cse=\"Automation\"><method name=\"setAutomationPlayerMode\" type=\"applet\" mode=\"true\"/></command>"));
		// the page's alert while the use case plays, not recorded
		context.getAutomationHelper().recordEventForAutomation("javascript", "showAlert", new Object[] { "Files have been uploaded" });
		// The answer is XML whose root carries the result attribute; the raw answer goes in as the
		// assertion message, so a failure shows it.
		String answer = player.execute(context.command("<command cname=\"automation\" cse=\"Automation\"><method name=\"validateAlertMessage\"><message>Files have been uploaded</message></method></command>")).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
	}

	@Test
	void aRecordingStoppedAfterAnAlertMarksTheAlertAsTheFinalStep(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		// The recording writes into usecases/designer, the folder and user given to
		// startAutomationRecording below, so the folder is created first.
		Files.createDirectories(dir.resolve("usecases/designer"));
		IEFAutomationHelper recorder = context.getAutomationHelper();
		recorder.startAutomationRecording(dir.resolve("usecases").toString(), "designer"); // as startRecording does
		recorder.recordEventForAutomation("javascript", "showAlert", new Object[] { "Files have been uploaded" });
		new IEFAutomationCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"automation\" cse=\"Automation\"><method name=\"stopRecording\"/></command>"));

		String usecase = Files.readString(dir.resolve("usecases/designer/DSCAutomationUsecase.xml"));
		// elements() enumerates the root's children, the recorded steps in order; Collections.list
		// turns them into a list that can be indexed.
		List<IEFXmlNode> steps = Collections.list(MCADXMLUtils.parse(usecase, "UTF8").elements());
		assertEquals("true", steps.get(1).getAttribute("finalresponse"), usecase); // the alert's step, between the player mode's on and off
	}
}
