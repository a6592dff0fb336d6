package com.calnera.MCADIntegration.server.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.SeedUser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import org.eclipse.jetty.ee10.servlet.SessionHandler;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import host.WebAppHost;
import jakarta.servlet.http.HttpSession;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;

/** The web application in Jetty, called over HTTP as the desktop client and the REST callers call it. */
class ENOIEFCommandProcessorTest {

	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		server = WebAppHost.start(0);
		base = "http://localhost:" + server.getURI().getPort();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** Posts the parameter table and the payload as DSCHttpCommandChannel does; cookie[0] carries the session. */
	static IEFServerResponse send(String[] cookie, Hashtable<String, Object> params, Object payload, boolean zip) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/servlet/IEFCommandsServlet").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		if (cookie[0] != null) conn.setRequestProperty("Cookie", cookie[0]);
		params.put("IsUseZipOn", String.valueOf(zip));
		params.put("Accept-Language", "en-us");
		try (OutputStream os = conn.getOutputStream()) {
			MCADParamHandler.setParametersOnHTTPPacket(os, params);
			MCADUtil.writeObjectToStream(payload, os, zip);
		}
		try (InputStream is = conn.getInputStream()) {
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) cookie[0] = setCookie.split(";")[0];
			return (IEFServerResponse) MCADUtil.readObjectFromStream(is, zip);
		}
	}

	static Hashtable<String, Object> command(String name, String integration) {
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("Command", name);
		params.put("IntegrationName", integration);
		return params;
	}

	static String post(String path, String contentType, String body, int status) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("creator:creator".getBytes(StandardCharsets.UTF_8)));
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(status, conn.getResponseCode());
		try (InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Context login() throws Exception {
		return SeedUser.login();
	}

	@Test
	void loginForLicensedIntegrationIsRefusedByTheLicenceCheck() throws Exception {
		// the login request of LoginExCommandHdlr
		Hashtable<String, Object> params = command("handleLoginExCommand", "SolidWorks");
		params.put("UserName", "creator");
		params.put("Password", "creator");
		params.put("Vault", "eService Production");
		params.put("IsCreateContext", "true");
		params.put("ClientMachineName", "testhost");
		params.put("IsOSWindows", "false");
		params.put("ClientType", 1);
		params.put("SSOLogin", "false");
		params.put("iefClientVersionNumber", "3DEXPERIENCE R2024x.HF03");
		params.put("iefClientSerializationUUID", "e28b7f3e-85f4-47f0-aaac-8ea0f2aa3885");
		IEFServerResponse response = send(new String[1], params, "handleLoginExCommand", true);

		assertEquals("StateFailed", response.getResponseCode());
		assertTrue(String.valueOf(response.getOutputObject()).startsWith("License not reserved for user 'creator'"), String.valueOf(response.getOutputObject()));
	}

	@Test
	void requestBehindTheCheckReachesItsManager() throws Exception {
		String[] cookie = new String[1];
		assertEquals("IEF0002000004", send(cookie, command("getGlobalConfigObject", "SolidWorks"), "", false).getResponseCode());

		// the session as the dispatcher leaves it after the checks of a login
		SessionHandler sessions = ((WebAppContext) server.getHandler()).getSessionHandler();
		HttpSession session = sessions.getManagedSession(sessions.getSessionIdManager().getId(cookie[0].substring(cookie[0].indexOf('=') + 1))).getApi();
		Context context = login();
		session.setAttribute("ematrix.context", context);
		MCADIntegrationSessionData data = new MCADIntegrationSessionData(context, new MCADServerResourceBundle("en-us"), session.getServletContext(), "false", true);
		data.init(context, getClass().getResourceAsStream("/DSCCustomCommandRegistry.xml"), getClass().getResourceAsStream("/DSCCustomClassRegistry.xml"), command("handleLoginExCommand", "SolidWorks"));
		session.setAttribute("MCADIntegrationSessionDataObject", data);

		IEFServerResponse response = send(cookie, command("getGlobalConfigObject", "SolidWorks"), "", true);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		assertEquals("Design TEAM Definition", ((MCADGlobalConfigObject) response.getOutputObject()).getDefaultPolicyForType("MCAD Component"));

		response = send(cookie, command("noSuchCommand", "SolidWorks"), "", false);
		assertEquals("StateFailed", response.getResponseCode());
		assertTrue(String.valueOf(response.getOutputObject()).startsWith("Suitable command handler not found"));
	}

	static String assembly(Context context, String name) throws Exception {
		BusinessObject assembly = new BusinessObject("MCAD Assembly", name, "A", "eService Production");
		assembly.create(context, "Design TEAM Definition");
		assembly.setAttributeValue(context, "Source", "SolidWorks|2024");
		assembly.setAttributeValue(context, "CAD Type", "assembly");
		return assembly.getObjectId(context);
	}

	@Test
	void getFileStatusAnswersEachObjectsStatusFromTheStore() throws Exception {
		Context context = login();
		String bracket = assembly(context, "status-bracket");
		String housing = assembly(context, "status-housing");
		Relationship sub = new BusinessObject(housing).connect(context, new RelationshipType("CAD SubComponent"), true, new BusinessObject(assembly(context, "status-lid")));
		sub.setAttributeValue(context, "Relationship Modification Status in Matrix", "modified");

		JSONArray results = new JSONObject(post("/resources/enodec/api/getfilestatus", "application/json",
				"{\"inputids\":[{\"id\":\"" + bracket + "\"},{\"id\":\"" + housing + "\"},{\"id\":\"1.2.3\"}]}", 200)).getJSONArray("results");
		assertEquals("true", results.getJSONObject(0).getString("isUptodate"));
		assertEquals("false", results.getJSONObject(1).getString("isUptodate"));
		assertEquals("MCAD Assembly status-housing A is not up to date: its structure was changed.", results.getJSONObject(1).getString("message"));
		assertEquals("IEF035520649", results.getJSONObject(2).getString("errorId"));
	}

	@Test
	void executeCommandAnswersXmlWithTheLicenceRefusal() throws Exception {
		IEFXmlNode answer = MCADXMLUtils.parse(post("/resources/ief/iefservice/executecommand", "application/xml",
				"<command cname=\"ping\" cse=\"SolidWorks\" language=\"en\" clientos=\"Linux\" clientmachinename=\"testhost\" clientip=\"127.0.0.1\"/>", 500), "UTF-8");
		assertEquals("response", answer.getName());
		assertEquals("ping", answer.getAttribute("cname"));
		assertEquals("failure", answer.getAttribute("result"));
		assertTrue(answer.getChildByName("info").getChildByName("reason").getFirstChild().getContent().startsWith("License not reserved"));
	}
}
