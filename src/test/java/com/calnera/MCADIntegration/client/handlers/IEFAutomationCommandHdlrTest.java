package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** A recorded use case played back through the client's IEFAutomationCommandHdlr. */
class IEFAutomationCommandHdlrTest {

	@Test
	void playbackValidatesTheAlertShown(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		IEFAutomationCommandHdlr player = new IEFAutomationCommandHdlr("SolidWorks", context);
		player.execute(context.command("<command cname=\"automation\" cse=\"Automation\"><method name=\"setAutomationPlayerMode\" type=\"applet\" mode=\"true\"/></command>"));
		// the page's alert while the use case plays, not recorded
		context.getAutomationHelper().recordEventForAutomation("javascript", "showAlert", new Object[] { "Files have been uploaded" });
		String answer = player.execute(context.command("<command cname=\"automation\" cse=\"Automation\"><method name=\"validateAlertMessage\"><message>Files have been uploaded</message></method></command>")).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
	}
}
