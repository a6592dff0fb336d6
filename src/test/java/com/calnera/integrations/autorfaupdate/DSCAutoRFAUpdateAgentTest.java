package com.calnera.integrations.autorfaupdate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.server.managers.IEFCheckoutExManagerTest;
import com.calnera.MCADIntegration.server.managers.IEFRefreshManagerTest;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;

import java.nio.file.Files;
import java.nio.file.Path;

import matrix.db.BusinessObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSCAutoRFAUpdateAgentTest {

	@TempDir
	Path workingDirectory;

	/**
	 * The seed's user checks the assembly ARGS[0] in and out into their Rapid File Access place (as PostCheckoutCommandHdlr
	 * commits it), then checks in its next version, through the web application in this JVM, which the agent's configuration
	 * then names as its file server; then one agent pass in the agent's working directory. Prints the user's stored refresh list.
	 */
	public static void main(String[] args) throws Exception {
		// Runs in a child JVM started by the test below. Paths such as files and config are
		// relative, so they land in that JVM's working directory.
		try {
			WebApp client = WebApp.behindTheCheck("SolidWorks");
			Path files = Files.createDirectories(Path.of("files"));
			IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, args[0]), files);
			// The Java literal is \\localhost\creator, the Rapid File Access directory that the
			// assertion expects.
			IEFRefreshManagerTest.checkOutAndCommit(client, args[0], "\\\\localhost\\creator", files);
			IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, args[0], "checkinEx", "A"), files);
			Path config = Path.of("config/DSCAutoRFAUserConfig.xml");
			// Only the copy in the working directory is rewritten. The regex works within a single
			// line and points MCSURL at the web application in this JVM.
			Files.writeString(config, Files.readString(config).replaceAll("<MCSURL>.*</MCSURL>", "<MCSURL>" + WebApp.base + "/</MCSURL>"));

			DSCAutoRFAUpdateContext rfaContext = new DSCAutoRFAUpdateContext(new DSCAutoRFAUpdateLogger(true));
			DSCAutoRFAUpdateMatrixHelper matrixHelper = new DSCAutoRFAUpdateMatrixHelper(rfaContext);
			String lcoId = new BusinessObject("MCADInteg-LocalConfig", "creator", "1", "").getObjectId(rfaContext.getMatrixContext());
			// Seeds a stale seven-field line so that the output shows it replaced. The fields are
			// place, name, version, directory, name, format and machine.
			matrixHelper.setBusAttribute(lcoId, "IEF-AutoRFAUpdate", "stale.prt|stale.prt|1.2.3.4|/work|stale.prt|prt|host", false);

			new DSCAutoRFAUpdateManager(rfaContext).startUserRFAUpdates("");

			System.out.println("IEF-AutoRFAUpdate=[" + matrixHelper.getBusAttribute(lcoId, "IEF-AutoRFAUpdate", false) + "]");
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Exits with 0 whether or not the pass failed, because the test judges only the
			// printed output and the log. System.exit stops the JVM even when threads started here
			// are still running.
			System.exit(0);
		}
	}

	@Test
	void onePassStoresEachUsersRefreshListInTheirLocalConfigObject() throws Exception {
		// The child's relative config and log paths resolve here, and it writes to a copy rather
		// than to the checked-in configuration.
		Files.createDirectories(workingDirectory.resolve("config"));
		Files.createDirectories(workingDirectory.resolve("log"));
		Files.copy(Path.of("009_autorfaupdate/config/DSCAutoRFAUserConfig.xml"), workingDirectory.resolve("config/DSCAutoRFAUserConfig.xml"));

		// A fresh assembly name each run, so the assertion can only match lines from this run.
		String name = "held-" + System.nanoTime();
		// The child uses the same classpath, and the webapp path is made absolute because the
		// child's working directory differs.
		Process pass = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				"-Dwebapp=" + Path.of("004_MCADIntegration/src/main/webapp").toAbsolutePath(), getClass().getName(), name)
				.directory(workingDirectory.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe. Stack
		// traces are merged in and become the failure message.
		String output = new String(pass.getInputStream().readAllBytes());
		pass.waitFor();

		// The pass goes through the integration the seeded user's role assigns, on the working set the check-out recorded
		// (fetched through the file server): its machine. The held assembly and its parts are a version behind, so the old list gives
		// way to their lines, in no set order; the assembly's: the file's place in the store, its name, the newer version, the Rapid
		// File Access directory, the format, the machine.
		assertTrue(output.matches("(?s).*IEF-AutoRFAUpdate=\\[([^\\]\n]*\n)*store/\\w+/asm/" + name + "\\.SLDASM\\|" + name + "\\.SLDASM\\|[\\d.]+\\|\\\\\\\\localhost\\\\creator\\|"
				+ name + "\\.SLDASM\\|asm\\|testhost\n.*"), output);
		String log = Files.readString(workingDirectory.resolve("log/DSCAutoRFAUpdate.log"));
		assertTrue(log.contains("Integration Name: SolidWorks") && log.contains("Integration Name: MxCATIAV5"), log);
		assertTrue(log.contains("Evaluating hardlinks for machine: testhost"), log);
		assertTrue(log.contains("AutoRFA Update completed successfully for user: creator"), log);
	}
}
