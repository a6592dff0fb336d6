/*
 * Sends the getnlsforadmintypes command twice through one client: once with an element list, to
 * check the display name returned for a symbolic type, and once without one, to check that the
 * failure text begins with the server's localized message.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The getnlsforadmintypes command, sent as IEFGenericCommandHdlr sends it (its command node). */
class IEFGetNLSForAdminTypesManagerTest {

	@Test
	void namesAnAdminTypeAndTellsWhyARequestWithoutElementsFails() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// The parsed command node is the request body; on success the output object is the
		// answering XML node, whose element child carries the nlsname attribute.
		IEFServerResponse named = client.send(WebApp.command("getnlsforadmintypes", "SolidWorks"), MCADXMLUtils.parse(
				"<command cname=\"getnlsforadmintypes\" language=\"en\"><elementlist><element type=\"Type\" symbolicname=\"type_MCADAssembly\"/></elementlist></command>", "UTF8"));
		assertEquals("StateSuccessful", named.getResponseCode(), String.valueOf(named.getOutputObject()));
		assertEquals("MCAD Assembly", ((IEFXmlNode) named.getOutputObject()).getChildByName("element").getAttribute("nlsname"));

		IEFServerResponse failed = client.send(WebApp.command("getnlsforadmintypes", "SolidWorks"),
				MCADXMLUtils.parse("<command cname=\"getnlsforadmintypes\" language=\"en\"/>", "UTF8"));
		assertEquals("StateFailed", failed.getResponseCode());
		String reason = (String) failed.getOutputObject();
		// Only the prefix is compared, because the failure text can carry more after the resource
		// message.
		assertTrue(reason.startsWith(client.data.getStringResource("mcadIntegration.Server.Message.IEF0322200315")), reason);
	}
}
