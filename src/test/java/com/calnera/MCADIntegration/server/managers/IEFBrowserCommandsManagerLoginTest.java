package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.MCADIntegration.SeedUser;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Hashtable;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.fcs.mcs.FcsServlet;

import matrix.db.Context;

/** The login manager, behind the licence check (the session built as ENOIEFCommandProcessor.createIntegrationSessionData does), on the seed's user and integration. */
class IEFBrowserCommandsManagerLoginTest {

	/** The file server, where the user's working set is kept. */
	static Server fileServer() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler web = new ServletContextHandler();
		web.addServlet(FcsServlet.class, "/servlet/fcs/*");
		server.setHandler(web);
		server.start();
		return server;
	}

	/** The session of the seed's user after the licence check (with the file server's address, as a dispatcher's setAlleFCSFlags sets it), and the answer of the login command on it. */
	static IEFServerResponse login(Path dir, Server fileServer, MCADIntegrationSessionData[] sessionOut) throws Exception {
		Context context = SeedUser.login();
		Hashtable params = new Hashtable();
		params.put("IntegrationName", "SolidWorks");
		params.put("Accept-Language", "en-us");
		MCADIntegrationSessionData session = new MCADIntegrationSessionData(context, new MCADServerResourceBundle("en-us"), "false", true);
		session.init(context, IEFBrowserCommandsManagerLoginTest.class.getResourceAsStream("/DSCCustomCommandRegistry.xml"),
				IEFBrowserCommandsManagerLoginTest.class.getResourceAsStream("/DSCCustomClassRegistry.xml"), params);
		session.setCharset("UTF8");
		session.setClientMachineName("testhost");
		session.setUserWorkingDirectory(new MCADTempDirectory("testhost", dir.toString()));
		session.seteFCSMCSPath("http://127.0.0.1:" + ((ServerConnector) fileServer.getConnectors()[0]).getLocalPort());
		sessionOut[0] = session;
		return new IEFBrowserCommandsManager(params).handleLoginCommand(params, "handleLoginExCommand", session);
	}

	@Test
	void loginLoadsTheIntegrationsGlobalConfiguration(@TempDir Path dir) throws Exception {
		Server fileServer = fileServer();
		try {
			MCADIntegrationSessionData[] session = new MCADIntegrationSessionData[1];
			IEFServerResponse response = login(dir, fileServer, session);
			assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
			assertEquals("creator", ((Hashtable) response.getOutputObject()).get("LIN_USERNM"));
			MCADGlobalConfigObject gco = session[0].getGlobalConfigObject("SolidWorks", session[0].getContext());
			assertEquals("Design TEAM Definition", gco.getDefaultPolicyForType("MCAD Component"));
		} finally {
			fileServer.stop();
		}
	}
}
