package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import matrix.db.Context;

/** The login manager, behind the licence check (the session built as ENOIEFCommandProcessor.createIntegrationSessionData does), on the seed's user and integration. */
class IEFBrowserCommandsManagerLoginTest {

	/** The session of the seed's user after the licence check, and the answer of the login command on it. */
	static IEFServerResponse login(Path dir, MCADIntegrationSessionData[] sessionOut) throws Exception {
		Context context = new Context("");
		context.setUser("creator");
		context.setPassword("creator");
		context.setVault("eService Production");
		context.connect();
		Hashtable params = new Hashtable();
		params.put("IntegrationName", "SolidWorks");
		params.put("Accept-Language", "en-us");
		MCADIntegrationSessionData session = new MCADIntegrationSessionData(context, new MCADServerResourceBundle("en-us"), "false", true);
		session.init(context, IEFBrowserCommandsManagerLoginTest.class.getResourceAsStream("/DSCCustomCommandRegistry.xml"),
				IEFBrowserCommandsManagerLoginTest.class.getResourceAsStream("/DSCCustomClassRegistry.xml"), params);
		session.setCharset("UTF8");
		session.setClientMachineName("testhost");
		session.setUserWorkingDirectory(new MCADTempDirectory("testhost", dir.toString()));
		sessionOut[0] = session;
		return new IEFBrowserCommandsManager(params).handleLoginCommand(params, "handleLoginExCommand", session);
	}

	@Test
	void loginLoadsTheIntegrationsGlobalConfiguration(@TempDir Path dir) throws Exception {
		MCADIntegrationSessionData[] session = new MCADIntegrationSessionData[1];
		IEFServerResponse response = login(dir, session);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		assertEquals("creator", ((Hashtable) response.getOutputObject()).get("LIN_USERNM"));
		MCADGlobalConfigObject gco = session[0].getGlobalConfigObject("SolidWorks", session[0].getContext());
		assertEquals("Design TEAM Definition", gco.getDefaultPolicyForType("MCAD Component"));
	}
}
