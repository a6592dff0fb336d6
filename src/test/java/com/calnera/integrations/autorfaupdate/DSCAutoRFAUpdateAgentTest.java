package com.calnera.integrations.autorfaupdate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;

import java.nio.file.Files;
import java.nio.file.Path;

import matrix.db.BusinessObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSCAutoRFAUpdateAgentTest {

	@TempDir
	Path workingDirectory;

	/** One agent pass in the agent's working directory; prints the user's stored refresh list. */
	public static void main(String[] args) throws Exception {
		DSCAutoRFAUpdateContext rfaContext = new DSCAutoRFAUpdateContext(new DSCAutoRFAUpdateLogger(true));
		DSCAutoRFAUpdateMatrixHelper matrixHelper = new DSCAutoRFAUpdateMatrixHelper(rfaContext);
		String lcoId = new BusinessObject("MCADInteg-LocalConfig", "creator", "1", "").getObjectId(rfaContext.getMatrixContext());
		matrixHelper.setBusAttribute(lcoId, "IEF-AutoRFAUpdate", "stale.prt|stale.prt|1.2.3.4|/work|stale.prt|prt|host", false);

		new DSCAutoRFAUpdateManager(rfaContext).startUserRFAUpdates("");

		System.out.println("IEF-AutoRFAUpdate=[" + matrixHelper.getBusAttribute(lcoId, "IEF-AutoRFAUpdate", false) + "]");
	}

	@Test
	void onePassStoresEachUsersRefreshListInTheirLocalConfigObject() throws Exception {
		Files.createDirectories(workingDirectory.resolve("config"));
		Files.createDirectories(workingDirectory.resolve("log"));
		Files.copy(Path.of("009_autorfaupdate/config/DSCAutoRFAUserConfig.xml"), workingDirectory.resolve("config/DSCAutoRFAUserConfig.xml"));

		Process pass = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
				getClass().getName()).directory(workingDirectory.toFile()).redirectErrorStream(true).start();
		String output = new String(pass.getInputStream().readAllBytes());
		pass.waitFor();

		// The pass goes through the integration the seeded user's role assigns; the user has nothing checked out, so the old list gives way to an empty one.
		assertTrue(output.contains("IEF-AutoRFAUpdate=[]"), output);
		String log = Files.readString(workingDirectory.resolve("log/DSCAutoRFAUpdate.log"));
		assertTrue(log.contains("Integration Name: SolidWorks") && log.contains("Integration Name: MxCATIAV5"), log);
		assertTrue(log.contains("AutoRFA Update completed successfully for user: creator"), log);
	}
}
