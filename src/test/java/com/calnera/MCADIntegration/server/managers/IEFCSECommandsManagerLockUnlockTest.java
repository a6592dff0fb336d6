/*
 * Checks in an assembly, then sends lockunlockEx for its bolt component twice, first lock and then
 * unlock, waiting for each answer. After each action it reads the locker from the database.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** Lock then unlock of a checked-in design object, sent as IEFLockUnlockExCommandHdlr sends it and polled as the client polls. */
class IEFCSECommandsManagerLockUnlockTest {

	@Test
	void lockThenUnlockChangesTheLocker() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bolt-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String oid = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");

		// Each pair holds the action and the expected locker dump. Unlock must follow lock, since
		// it expects creator's lock to be gone and the dump to be just "true|".
		for (String[] action : new String[][] { { "lock", "true|creator" }, { "unlock", "true|" } }) {
			Hashtable<String, Object> params = WebApp.command("handleLockUnlockExCommand", "SolidWorks");
			params.put("IsUseZipOn", "false");
			// cadid, type and busid identify the component, and download="false" is sent with each
			// action.
			IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"lockunlockEx\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"component\" busid=\""
					+ oid + "\" action=\"" + action[0] + "\" download=\"false\"/></cadobjectlist></command>", "UTF8"));
			assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
			// The print has no dump separator, so the locker follows "true|", and an empty locker
			// leaves just the prefix.
			assertEquals(action[1], util.executeMQL(context, "print bus $1 select $2 dump", oid, "locker"));
		}
	}
}
