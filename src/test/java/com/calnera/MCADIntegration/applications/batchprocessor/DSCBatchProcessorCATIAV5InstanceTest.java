package com.calnera.MCADIntegration.applications.batchprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSCBatchProcessorCATIAV5InstanceTest {

	@TempDir
	Path jobDirectory;

	/**
	 * Writes a job naming bolt.CATPart relative to the job directory and runs it through the stub
	 * script. Each test decides whether that file exists.
	 */
	private String runJob() throws Exception {
		Files.writeString(jobDirectory.resolve("job.xml"), "<message><integrationname>CATIAV5</integrationname><messagebody><cadobjectlist>"
				+ "<cadobject type=\"CATPart\" name=\"bolt\" filenamewithpath=\"bolt.CATPart\"/></cadobjectlist></messagebody></message>");
		// Every call on this logger answers null, so logging has no effect. A logger method
		// returning a primitive would throw on that null.
		MCADLogger silentLogger = (MCADLogger) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MCADLogger.class }, (p, m, a) -> null);
		DSCBatchProcessorContext context = new DSCBatchProcessorContext(silentLogger);
		context.setCSEDirectory("CATIAV5", new File("stubs/batch").getAbsolutePath());
		return new DSCBatchProcessorCATIAV5Instance("CATIAV5", jobDirectory.toString(), context).executeJob("job.xml");
	}

	@Test
	void aJobAnswersTheResponseFileTheScriptWrote() throws Exception {
		Files.writeString(jobDirectory.resolve("bolt.CATPart"), "part");

		String response = runJob();

		// The job answers the name of the response file, job.xml's base plus _response, not its
		// content.
		assertEquals("job_response.xml", response);
		assertEquals("<cadobjectlist>\n<cadobject type=\"CATPart\" name=\"bolt\" filenamewithpath=\"bolt.CATPart\"/>\n</cadobjectlist>\n",
				Files.readString(jobDirectory.resolve(response)));
	}

	@Test
	void aFileTheScriptCannotFindFailsTheJob() {
		// With no bolt.CATPart present, the script's failure arrives as the exception message,
		// leading '|' included.
		DSCBatchProcessorException e = assertThrows(DSCBatchProcessorException.class, this::runJob);
		assertEquals("|File not found: bolt.CATPart", e.getMessage());
	}
}
