/*
 * Checks how DSCQueue handles pending messages, each test logged in as creator through a fresh
 * Context. submit builds a message body naming an integration, an operation and CATPart objects at
 * revision A, creates and promotes the message, and connects it to the queue with MQL over a
 * PendingMessage relationship carrying a sequence number. getNextPendingMessage is expected to
 * return the message of the integration asked for, or null when a listed object does not exist,
 * and in that case the message stays in Submitted.
 */
package com.calnera.MCADIntegration.server.batchprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.jupiter.api.Test;

class DSCQueueTest {

	@Test
	void aMessageMovedToAQueueThatIsNotThereReportsTheFailure() throws Exception {
		Context context = new Context(":bos", "");
		context.resetContext("creator", "creator", "");
		DSCQueue daytime = new DSCQueue(context, "DSCQueue", "Daytime");
		daytime.create(context, "DSCQueue");
		DSCMessage message = new DSCMessage(context, "Moved-1", "<message/>");
		message.create(context, "DSCMessage");
		// The message is attached to Daytime first; the Nightly queue below is never created, so
		// moving the message to it must throw.
		daytime.addPendingMessage(context, message);

		assertThrows(MatrixException.class, () -> new DSCQueue(context, "DSCQueue", "Nightly").addPendingMessage(context, message));
	}

	/** A submitted message of the integration's operation listing the parts, on the queue at that sequence number ("" for none). */
	private static DSCMessage submit(Context context, DSCQueue queue, String name, String integration, String operation, String sequenceNumber, String... parts) throws Exception {
		StringBuilder body = new StringBuilder("<message><messagename>" + name + "</messagename><integrationname>" + integration + "</integrationname><operationname>" + operation
				+ "</operationname><messagebody><derivedoutputlist>");
		for (String part : parts) {
			body.append("<cadobject type=\"CATPart\" name=\"" + part + "\" revision=\"A\"/>");
		}
		DSCMessage message = new DSCMessage(context, name, "");
		message.create(context, "DSCMessage");
		message.setBody(context, body.append("</derivedoutputlist></messagebody></message>").toString());
		// Promoted once before it is queued; aMessageNamingAMissingObjectIsNotHandedOut expects
		// the message to be in Submitted after this.
		message.promote(context);
		// $1 to $3 are filled in order: the queue's id, the message's id and the sequence number,
		// which may be empty.
		MqlUtil.mqlCommand(context, "connect bus $1 relationship PendingMessage to $2 DSCSequenceNumber $3", queue.getObjectId(context), message.getObjectId(context), sequenceNumber);
		return message;
	}

	private static DSCQueue queueWithPart(Context context, String name) throws Exception {
		// The one CATPart the queue's messages can name, name-part at revision A, created under
		// the policy given as create's second argument.
		new BusinessObject("CATPart", name + "-part", "A", "").create(context, "Design TEAM Definition");
		DSCQueue queue = new DSCQueue(context, "DSCQueue", name);
		queue.create(context, "DSCQueue");
		// The queue is opened before any message is connected to it.
		queue.open(context);
		return queue;
	}

	@Test
	void aMessageQueuedWithoutASequenceNumberIsStillHandedOut() throws Exception {
		Context context = new Context(":bos", "");
		context.resetContext("creator", "creator", "");
		DSCQueue queue = queueWithPart(context, "Unnumbered");
		DSCMessage message = submit(context, queue, "Unnumbered-1", "MxCATIAV5", "BackgroundDerivedOutput", "", "Unnumbered-part");

		assertEquals(message.getObjectId(context), queue.getNextPendingMessage(context, "MxCATIAV5").getObjectId(context));
	}

	@Test
	void anotherIntegrationsMessageOfAnotherOperationIsNotHandedOut() throws Exception {
		Context context = new Context(":bos", "");
		context.resetContext("creator", "creator", "");
		DSCQueue queue = queueWithPart(context, "OtherOperation");
		// Queued at sequence 1, ahead of the derived-output message at 2, yet it is skipped for
		// MxCATIAV5 because both its integration and its operation differ.
		submit(context, queue, "OtherOperation-1", "SolidWorks", "BatchRename", "1", "OtherOperation-part");
		DSCMessage derivedOutput = submit(context, queue, "OtherOperation-2", "MxCATIAV5", "BackgroundDerivedOutput", "2", "OtherOperation-part");

		assertEquals(derivedOutput.getObjectId(context), queue.getNextPendingMessage(context, "MxCATIAV5").getObjectId(context));
	}

	@Test
	void aMessageNamingAMissingObjectIsNotHandedOut() throws Exception {
		Context context = new Context(":bos", "");
		context.resetContext("creator", "creator", "");
		DSCQueue queue = queueWithPart(context, "Missing");
		// Names the existing part and Missing-nowhere, an object that no test creates.
		DSCMessage message = submit(context, queue, "Missing-1", "MxCATIAV5", "BackgroundDerivedOutput", "1", "Missing-part", "Missing-nowhere");

		assertNull(queue.getNextPendingMessage(context, "MxCATIAV5"));
		// The message was neither handed out nor moved on, so it stays Submitted.
		assertEquals("Submitted", DSCBackgroundProcessorUtil.getCurrentState(context, message).getName());
	}
}
