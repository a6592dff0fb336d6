package com.calnera.MCADIntegration.server.batchprocessor;

import static org.junit.jupiter.api.Assertions.assertThrows;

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
		daytime.addPendingMessage(context, message);

		assertThrows(MatrixException.class, () -> new DSCQueue(context, "DSCQueue", "Nightly").addPendingMessage(context, message));
	}
}
