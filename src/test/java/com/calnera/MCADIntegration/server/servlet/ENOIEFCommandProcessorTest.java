/*
 * Exercises the web application both over real HTTP and through the WebApp client. It covers
 * licence refusal on login and on an unlicensed executecommand, command routing for a session
 * already past the check, and the getfilestatus REST call. post is the shared HTTP helper and
 * depends on base, which start sets once before any test. The getfilestatus test builds its data
 * directly in the database through SeedUser.login and assembly rather than through the server.
 */
package com.calnera.MCADIntegration.server.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.calnera.MCADIntegration.WebApp.command;

import com.calnera.MCADIntegration.SeedUser;
import com.calnera.MCADIntegration.WebApp;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;

/** The web application in Jetty, called over HTTP as the desktop client and the REST callers call it. */
class ENOIEFCommandProcessorTest {

	/**
	 * Root URL of the running web application, used by post for every request.
	 */
	static String base;

	@BeforeAll
	static void start() throws Exception {
		base = WebApp.base();
	}

	/**
	 * Posts body as UTF-8 with basic authentication for creator, asserts the HTTP status, and
	 * returns the response body. For a status of 400 or above, the body is read from the error
	 * stream, because getInputStream throws for error codes.
	 */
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

	@Test
	void loginForLicensedIntegrationIsRefusedByTheLicenceCheck() throws Exception {
		IEFXmlNode loginEx = MCADXMLUtils.parse("<command cname=\"loginEx\" cse=\"SolidWorks\" username=\"creator\" password=\"creator\"/>", "UTF8");
		Hashtable<String, Object> params = WebApp.login(loginEx);
		// A copy with IgnoreLicenseCheck set shows that the flag does not get past the refusal;
		// both requests must fail with the same text.
		Hashtable<String, Object> ignoring = new Hashtable<>(params);
		ignoring.put("IgnoreLicenseCheck", "true");
		for (Hashtable<String, Object> request : List.of(params, ignoring)) {
			// Each login goes through a fresh WebApp that has no session yet.
			IEFServerResponse response = new WebApp().send(request, "loginEx");
			assertEquals("StateFailed", response.getResponseCode());
			assertTrue(String.valueOf(response.getOutputObject()).startsWith("License not reserved for user 'creator'"), String.valueOf(response.getOutputObject()));
		}
	}

	@Test
	void requestBehindTheCheckReachesItsManager() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		IEFServerResponse response = client.send(command("getGlobalConfigObject", "SolidWorks"), "");
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// The output object is the global config itself, queried here for the default policy of
		// MCAD Component.
		assertEquals("Design TEAM Definition", ((MCADGlobalConfigObject) response.getOutputObject()).getDefaultPolicyForType("MCAD Component"));

		// An unknown command name still gets an answer, marked StateFailed, rather than an
		// exception.
		response = client.send(command("noSuchCommand", "SolidWorks"), "");
		assertEquals("StateFailed", response.getResponseCode());
		assertTrue(String.valueOf(response.getOutputObject()).startsWith("Suitable command handler not found"));
	}

	/**
	 * Creates an MCAD Assembly, revision A, in the eService Production vault with the Design TEAM
	 * Definition policy. It sets a SolidWorks Source and CAD Type assembly, then returns the new
	 * object id.
	 */
	static String assembly(Context context, String name) throws Exception {
		BusinessObject assembly = new BusinessObject("MCAD Assembly", name, "A", "eService Production");
		assembly.create(context, "Design TEAM Definition");
		assembly.setAttributeValue(context, "Source", "SolidWorks|2024");
		assembly.setAttributeValue(context, "CAD Type", "assembly");
		return assembly.getObjectId(context);
	}

	@Test
	void getFileStatusAnswersEachObjectsStatusFromTheStore() throws Exception {
		Context context = SeedUser.login();
		String bracket = assembly(context, "status-bracket");
		String housing = assembly(context, "status-housing");
		// Connecting housing to a third assembly and marking that connection modified makes
		// housing out of date; bracket has no such connection and must stay up to date.
		Relationship sub = new BusinessObject(housing).connect(context, new RelationshipType("CAD SubComponent"), true, new BusinessObject(assembly(context, "status-lid")));
		sub.setAttributeValue(context, "Relationship Modification Status in Matrix", "modified");

		JSONArray results = new JSONObject(post("/resources/enodec/api/getfilestatus", "application/json",
				"{\"inputids\":[{\"id\":\"" + bracket + "\"},{\"id\":\"" + housing + "\"},{\"id\":\"1.2.3\"}]}", 200)).getJSONArray("results");
		// Results come back in the order of inputids: bracket, housing, then the unknown id.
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
		// The refusal text is the first child of the reason element inside info.
		assertTrue(answer.getChildByName("info").getChildByName("reason").getFirstChild().getContent().startsWith("License not reserved"));
	}
}
