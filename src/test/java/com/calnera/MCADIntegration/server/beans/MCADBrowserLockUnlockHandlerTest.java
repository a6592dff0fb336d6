/*
 * Locks a checked-in bolt through the check-in's context, then has a separate User Agent context
 * ask MCADBrowserLockUnlockHandler to lock it, and expects an MCADException that names the object
 * and its locker.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.utils.MCADException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The lock and unlock of a design outside an integration session (the handler built without session data). */
class MCADBrowserLockUnlockHandlerTest {

	@Test
	void aDesignLockedByAnotherUserIsRefusedWithTheLocker() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "clamp-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		String oid = MCADMxUtil.findObject(client.data.getContext(), "MCAD Component", name + "-bolt", "A");
		// The lock is taken through the check-in's context, whose user, creator, is the locker
		// named in the expected message.
		new BusinessObject(oid).lock(client.data.getContext());
		Context agent = new Context(":bos", "");
		// A second context logged in as User Agent with an empty password, a user other than the
		// one holding the lock.
		agent.resetContext("User Agent", "", "");
		MCADBrowserLockUnlockHandler handler = new MCADBrowserLockUnlockHandler(agent, client.data.getGlobalConfigObject("SolidWorks", agent),
				new MCADMxUtil(agent, client.data.getResourceBundle(), client.data.getGlobalCache()), "SolidWorks", false);

		MCADException refusal = assertThrows(MCADException.class, () -> handler.doLockUnlock(agent, oid, true));
		assertEquals("Cannot lock or unlock " + name + "-bolt. Locked by creator.", refusal.getMessage());
	}
}
