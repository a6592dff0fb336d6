/*
 * Checks that the batch processor runs queued derived-output jobs against the CATIA batch stub,
 * and what happens to each job's message afterwards. As user creator, the test creates two
 * CATParts: bp-bolt with a checked-in file and bp-nut without one. It queues one DSCMessage per
 * part on DSCQueue, then calls runNextJob until the queue is empty. The bolt's job must write a
 * derived output and remove its message. The nut's job must leave its message in Completed with a
 * Failed CompletionStatus and an error naming its job file.
 */
package com.calnera.MCADIntegration.applications.batchprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.server.batchprocessor.DSCBackgroundProcessorUtil;
import com.calnera.MCADIntegration.server.batchprocessor.DSCMessage;
import com.calnera.MCADIntegration.server.batchprocessor.DSCQueue;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSCBatchProcessorAppTest {

	/**
	 * The same temporary folder is the source of the bolt's check-in and the job directory handed
	 * to the processor, so outputs land under it.
	 */
	@TempDir
	Path jobs;

	/** Queues a derived-output job for the part, as the message-creating program does. */
	private DSCMessage queue(Context context, String number, String part) throws Exception {
		// The message name is also the job's folder and job-file name, so number "2" gives
		// DerivedOutput-2 and an error about DerivedOutput-2.xml.
		String name = "DerivedOutput-" + number;
		String body = "<message><messagename>" + name + "</messagename><integrationname>MxCATIAV5</integrationname><operationname>BackgroundDerivedOutput</operationname>"
				+ "<messagebody><derivedoutputlist><cadobject type=\"CATPart\" name=\"" + part + "\" revision=\"A\"/></derivedoutputlist></messagebody></message>";
		DSCMessage message = new DSCMessage(context, name, body);
		message.create(context, "DSCMessage");
		message.setBody(context, body);
		message.promote(context);
		// The PendingMessage relationship from the queue object carries the job's number as
		// DSCSequenceNumber; this connection is what makes the message a queued job.
		MqlUtil.mqlCommand(context, "connect bus $1 relationship PendingMessage to $2 DSCSequenceNumber $3",
				new DSCQueue(context, "DSCQueue", "DSCQueue").getObjectId(context), message.getObjectId(context), number);
		return message;
	}

	@Test
	void queuedJobsRunThroughTheCSEInstanceToTheirUpdatedMessages() throws Exception {
		Context context = new Context(":bos", "");
		context.resetContext("creator", "creator", "");
		BusinessObject bolt = new BusinessObject("CATPart", "bp-bolt", "A", "");
		bolt.create(context, "Design TEAM Definition");
		Files.writeString(jobs.resolve("bp-bolt.CATPart"), "bolt geometry");
		bolt.checkinFile(context, true, false, "", "CATPart", "bp-bolt.CATPart", jobs.toString());
		new BusinessObject("CATPart", "bp-nut", "A", "").create(context, "Design TEAM Definition");
		DSCMessage boltJob = queue(context, "1", "bp-bolt");
		DSCMessage nutJob = queue(context, "2", "bp-nut");
		Hashtable parameters = new Hashtable();
		parameters.put("IntegrationName", "MxCATIAV5");
		DSCBatchProcessorApp batchProcessor = new DSCBatchProcessorApp(DSCBatchProcessorApp.createSession(context, parameters), "MxCATIAV5", "DSCQueue",
				new File("stubs/batch").getAbsolutePath(), jobs.toString());

		// Two jobs were queued, so runNextJob answers true twice and then false once nothing is
		// pending.
		assertTrue(batchProcessor.runNextJob());
		assertTrue(batchProcessor.runNextJob());
		assertFalse(batchProcessor.runNextJob());

		// Only the bolt had a CATPart file checked in, so only its job yields an output, filed
		// under its message's name.
		assertTrue(Files.exists(jobs.resolve("DerivedOutput-1/bp-bolt.CATPart.derivedoutput")));
		assertFalse(boltJob.exists(context), "a succeeded message leaves the queue");
		assertEquals("Completed", DSCBackgroundProcessorUtil.getCurrentState(context, nutJob).getName());
		assertEquals("Failed", nutJob.getAttributeValues(context, "CompletionStatus").getValue());
		// The error is checked by its ending only, so any text before the last bar is left free.
		assertTrue(nutJob.getError(context).endsWith("|Job names no files: DerivedOutput-2.xml"), nutJob.getError(context));
	}
}
