/*
 * Drives the client's ENOIEFCadObjectDetailsHdlr without a login, using a WireClientContext on a
 * WebApp client behind the licence check. It sends a cadobjdetails command for one assembly in the
 * temporary folder. The answer must be a failure whose info element holds a reason.
 */
package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The CAD tool's cadobjdetails through the client's ENOIEFCadObjectDetailsHdlr. */
class ENOIEFCadObjectDetailsHdlrTest {

	@Test
	void failureAnswersItsReason(@TempDir Path dir) throws Exception {
		WireClientContext context = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		// not logged in, so the client has no global config for the integration
		String answer = new ENOIEFCadObjectDetailsHdlr("SolidWorks", context).execute(context.command("<command cname=\"cadobjdetails\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\"bracket\" filename=\"bracket.SLDASM\" dirname=\"" + dir + "\"/></cadobjectlist></command>")).getResponse();
		IEFXmlNode response = MCADXMLUtils.parse(answer, "UTF8");
		assertEquals("failure", response.getAttribute("result"), answer);
		// The reason must have a first child, so an empty reason element fails the test as surely
		// as a missing one.
		assertNotNull(response.getChildByName("info").getChildByName("reason").getFirstChild(), answer);
	}
}
