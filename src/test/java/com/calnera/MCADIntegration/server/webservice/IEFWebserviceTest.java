package com.calnera.MCADIntegration.server.webservice;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieHandler;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.SeedUser;
import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** The REST executecommand behind its licence check: the session IEFWebservice.executeCommand builds once the check has passed, then the command. */
class IEFWebserviceTest {

	@Test
	void pingBehindTheCheckAnswersSuccess() throws Exception {
		String xml = "<command cname=\"ping\" cse=\"SolidWorks\" language=\"en\" clientos=\"Linux\" clientmachinename=\"testhost\" clientip=\"127.0.0.1\"/>";
		Context context = SeedUser.login();
		IEFXmlNode node = MCADXMLUtils.parse(xml, "UTF8");
		// The base URL needs the trailing slash.
		IEFWebserviceSession session = new IEFWebserviceSession(context, node, WebApp.base() + "/");
		// Saved before createSession, which replaces the JVM's default.
		CookieHandler cookies = CookieHandler.getDefault();
		try {
			// The session step that executeCommand performs once the licence check has passed.
			session.createSession(context);
			String answer = session.getWebserviceCommandManager().executeCommand(new DSCCommand(node, session.getWebserviceContext())).getResponse();
			assertTrue(answer.contains("cname=\"ping\"") && answer.contains("result=\"success\""), answer);
		} finally {
			// In finally, so the session is released even when the assertion fails.
			session.cleanResources();
			CookieHandler.setDefault(cookies); // the in-process client's context makes its cookie store the JVM's
		}
	}
}
