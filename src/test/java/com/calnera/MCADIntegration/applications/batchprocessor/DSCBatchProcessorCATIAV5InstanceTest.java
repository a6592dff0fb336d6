/*
 * Runs a CATIAV5 batch job in a temporary job directory and checks what executeJob returns or
 * throws. Each test writes job.xml naming one CATPart, builds a batch context whose logger ignores
 * every call, points the CATIAV5 CSE directory at a script folder, and runs the job by its file
 * name. runJob reads cseDirectory only when it is called, so a test that swaps the script folder
 * must assign the field first.
 */
package com.calnera.MCADIntegration.applications.batchprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSCBatchProcessorCATIAV5InstanceTest {

	@TempDir
	Path jobDirectory;

	/**
	 * Resolved against the directory the tests run from;
	 * aScriptThatEndsWithoutAResponseFailsTheJob replaces it with its own temporary folder before
	 * the job runs.
	 */
	String cseDirectory = new File("stubs/batch").getAbsolutePath();

	private String runJob() throws Exception {
		Files.writeString(jobDirectory.resolve("job.xml"), "<message><integrationname>CATIAV5</integrationname><messagebody><cadobjectlist>"
				+ "<cadobject type=\"CATPart\" name=\"bolt\" filenamewithpath=\"bolt.CATPart\"/></cadobjectlist></messagebody></message>");
		// A dynamic proxy over the MCADLogger interface whose handler returns null for every call,
		// so each log call does nothing.
		MCADLogger silentLogger = (MCADLogger) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MCADLogger.class }, (p, m, a) -> null);
		DSCBatchProcessorContext context = new DSCBatchProcessorContext(silentLogger);
		context.setCSEDirectory("CATIAV5", cseDirectory);
		// executeJob takes the job file's name relative to the job directory, and the first test
		// reads the returned response name through that same directory.
		return new DSCBatchProcessorCATIAV5Instance("CATIAV5", jobDirectory.toString(), context).executeJob("job.xml");
	}

	@Test
	void aJobAnswersTheResponseFileTheScriptWrote() throws Exception {
		// The part named by filenamewithpath exists only in this test, which separates it from the
		// not-found case below.
		Files.writeString(jobDirectory.resolve("bolt.CATPart"), "part");

		String response = runJob();

		assertEquals("job_response.xml", response);
		assertEquals("<cadobjectlist>\n<cadobject type=\"CATPart\" name=\"bolt\" filenamewithpath=\"bolt.CATPart\"/>\n</cadobjectlist>\n",
				Files.readString(jobDirectory.resolve(response)));
	}

	@Test
	void aFileTheScriptCannotFindFailsTheJob() {
		DSCBatchProcessorException e = assertThrows(DSCBatchProcessorException.class, this::runJob);
		assertEquals("|File not found: bolt.CATPart", e.getMessage());
	}

	@Test
	void aScriptThatEndsWithoutAResponseFailsTheJob(@TempDir Path cse) throws Exception {
		File script = Files.writeString(cse.resolve("mxcatiav5batchprocessor.sh"), "#!/usr/bin/env bash\nexit 1\n").toFile(); // crashes before it answers
		script.setExecutable(true);
		cseDirectory = cse.toString();
		// A run past the limit fails the test outright instead of satisfying assertThrows, since
		// JUnit's timeout failure is an AssertionFailedError, which is not an Exception.
		Exception e = assertThrows(Exception.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(20), this::runJob));
		assertEquals("[DSCBatchProcessorCATIAV5Instance.getCSEResponse] mxcatiav5batchprocessor.sh ended without a response", e.getMessage());
	}
}
