/*
 * Logs in with loginEx through WebApp and reads entries of the answer Hashtable: the user name,
 * the requested access details, the default security context and a lateral-view setting. It then
 * lets the client's own login run on a wire client and checks the user name, login flag and tenant
 * it is left with.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The login command of LoginExCommandHdlr over the wire, behind the licence check, on the seed's user and integration; and the handler on its answer. */
class IEFBrowserCommandsManagerLoginTest {

	@Test
	void loginAnswersTheUsersDetailsAndSettings() throws Exception {
		// Only the accessdetails user detail is asked for; the expected LIN_USERDET below holds
		// that one node with its two admin flags, both false.
		IEFXmlNode loginEx = MCADXMLUtils.parse("<command cname=\"loginEx\" cse=\"SolidWorks\" username=\"creator\" password=\"creator\">"
				+ "<userdetaillist><userdetail name=\"accessdetails\"/></userdetaillist></command>", "UTF8");
		// behindTheCheck given the parsed command returns a session whose login response carries
		// the Hashtable of LIN_ entries as its output object.
		Hashtable answer = (Hashtable) WebApp.behindTheCheck(loginEx).login.getOutputObject();
		assertEquals("creator", answer.get("LIN_USERNM"));
		assertEquals("<?xml version=\"1.0\"?><userdetaillist><userdetail name=\"accessdetails\"><attribute><name>isbusinessadmin</name><value><![CDATA[false]]></value></attribute>"
				+ "<attribute><name>issystemadmin</name><value><![CDATA[false]]></value></attribute></userdetail></userdetaillist>", ((IEFXmlNode) answer.get("LIN_USERDET")).getXmlString());
		assertEquals("VPLMCreator.Company Name.Common Space", ((Map) answer.get("LIN_SCDET")).get("defaultsecuritycontext"));
		assertEquals("SolidWorks|As-Built", ((Map) answer.get("LIN_LCOATTRVALS")).get("IEF-DefaultLateralView"));
	}

	@Test
	void theClientsLoginHandlerCompletesTheLoginOnTheAnswer(@TempDir Path dir) throws Exception {
		// the answer names no tenant ("OnPremise"), and the login name carries none
		WireClientContext client = WireClientContext.on(WebApp.behindTheCheck("SolidWorks"), dir);
		String answer = client.login();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
		// The three values are joined by spaces, so the empty tenant name leaves "creator true "
		// with a trailing space.
		assertEquals("creator true ", client.getUserName() + " " + client.isUserLoggedIn() + " " + client.getTenantName());
	}
}
