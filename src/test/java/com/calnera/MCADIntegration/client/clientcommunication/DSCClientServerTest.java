package com.calnera.MCADIntegration.client.clientcommunication;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.client.api.DSCApplication;

/**
 * The web application and the desktop client (the applet in its host page, a JVM of its own as on a desktop) are
 * started; the CAD tool's commands go over the client's command port, whose number the client writes to ~/ief.port.
 */
class DSCClientServerTest {
	static String url;
	@TempDir
	static Path home;
	static Process client;

	@BeforeAll
	static void start() throws Exception {
		url = WebApp.base();
		client = client(home, "MULTIPORTRANGEENABLED=true", "MULTIPORTRANGEMIN=20000", "MULTIPORTRANGEMAX=60000");
		for (int i = 0; i < 600 && !Files.exists(home.resolve("ief.port")); i++)
			Thread.sleep(100);
	}

	/** The client in its host page, with the home directory and the page's port parameters given; its output goes to host.log there. */
	static Process client(Path home, String... portParameters) throws Exception {
		String codeBase = "004_MCADIntegration/src/main/webapp/integrations/applet/properties";
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path") + File.pathSeparator + codeBase, "host.AppletHost",
				"VIRTUALPATH=" + url, "ACCEPTLANGUAGE=en", "MCADCHARSET=UTF-8"));
		command.addAll(List.of(portParameters));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(home.resolve("host.log").toFile()).start();
	}

	@AfterAll
	static void stop() throws Exception {
		client.destroy();
		client.waitFor();
	}

	static String send(String command) throws Exception {
		int port = Integer.parseInt(Files.readString(home.resolve("ief.port")).trim());
		try (Socket socket = new Socket("127.0.0.1", port)) {
			socket.getOutputStream().write(command.getBytes(StandardCharsets.UTF_8));
			socket.shutdownOutput();
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void loginExForLicensedIntegrationIsRefusedByTheLicenceCheck() throws Exception {
		String response = send("<command cname=\"loginEx\" cse=\"SolidWorks\" iid=\"1\" username=\"creator\" password=\"creator\"/>");
		assertTrue(response.contains("result=\"failure\"") && response.contains("License not reserved"), response);
	}

	@Test
	void checkforiecAnswersSuccess() throws Exception {
		String response = send("<command cname=\"checkforiec\" cse=\"SolidWorks\" iid=\"2\"/>");
		assertTrue(response.contains("cname=\"checkforiec\"") && response.contains("result=\"success\""), response);
	}

	@Test
	void otherCommandBeforeLoginAnswersLoginRequired() throws Exception {
		String response = send("<command cname=\"ping\" cse=\"SolidWorks\" iid=\"3\"/>");
		assertTrue(response.contains("errorcode=\"IEF0021030105\"") && response.contains("result=\"failure\"")
				&& response.contains("<reason>User not logged in</reason>"), response);
	}

	@Test
	void encryptionKeyBeforeLoginReachesTheSystemManager() throws Exception {
		// the server's key comes back encrypted under its placeholder, which the client's placeholder cannot decrypt
		String response = send("<command cname=\"encryptionkey\" cse=\"SolidWorks\" iid=\"5\"/>");
		assertTrue(response.contains("result=\"failure\"") && response.contains("Tag mismatch") && !response.contains("Session has timed out"), response);
	}

	@Test
	void characterSplitAcrossReadsKeepsItsValue() throws Exception {
		// the client reads the port in 5 KB pieces; one two-byte character straddles the first piece's end
		String head = "<command cname=\"ping\" cse=\"SolidWorks\" iid=\"6\" pad=\"";
		String pad = ((5120 - head.length()) % 2 == 0 ? "x" : "") + "\u00e9".repeat(3000);
		String response = send(head + pad + "\"/>");
		assertTrue(response.contains("result=\"failure\"") && response.contains(pad), response);
	}

	@Test
	void commandWithoutCseAnswersFailure() throws Exception {
		String response = send("<command cname=\"checkforiec\" iid=\"7\"/>");
		assertTrue(response.contains("result=\"failure\""), response);
	}

	@Test
	void fixedPortInUseIsReportedToThePage(@TempDir Path otherHome) throws Exception {
		// the first client holds its port, so a second client given that port as its fixed port cannot open it
		Process second = client(otherHome, "PORT=" + Files.readString(home.resolve("ief.port")).trim());
		try {
			String log = "";
			for (int i = 0; i < 300 && !log.contains("page: showAlert("); i++) {
				Thread.sleep(100);
				log = Files.readString(otherHome.resolve("host.log"));
			}
			assertTrue(log.contains("page: showAlert(\"Not able to find an unused port to start the client command port\")"), log);
		} finally {
			second.destroy();
			second.waitFor();
		}
	}

	@Test
	void applicationRunsCommandFromXmlString() throws Exception {
		DSCApplication application = new DSCApplication(url, "en", Files.createDirectory(home.resolve("application")).toString());
		String response = application.executeCommand("<command cname=\"loginEx\" cse=\"SolidWorks\" iid=\"4\" username=\"creator\" password=\"creator\"/>");
		assertTrue(response.startsWith("<?xml") && response.contains("<response") && response.contains("License not reserved"), response);
	}
}
