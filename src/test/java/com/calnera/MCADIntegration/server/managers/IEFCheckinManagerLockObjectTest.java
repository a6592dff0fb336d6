/*
 * Checks that lockObject, sent after a check-in and after the files have been stored in DIR, does
 * two things. It must lock the component's revision A in the database and record the lock in the
 * session's working set.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

import matrix.db.Context;

/** The check-in page's lock of a checked-in design, sent as CheckinCommandHdlr.lockObject sends it. */
class IEFCheckinManagerLockObjectTest {

	@Test
	void theLockIsKeptInTheWorkingSet(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "latch-" + System.nanoTime(), bolt = name + "-bolt";
		// The design is checked in and its files are stored before the lock, so the bolt has a
		// file in the working set.
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		Hashtable<String, Object> params = WebApp.command("lockObject", "SolidWorks");
		// identity|type|name|revision|intended status|cadid|name|version|cad type|latest revision
		params.put("NodeDetails", "2|MCAD Component|" + bolt + "|A|unlocked|2|" + bolt + "|A|component|false");
		client.send(params, null);

		Context context = client.data.getContext();
		String locker = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "print bus $1 select $2 dump", MCADMxUtil.findObject(context, "MCAD Component", bolt, "A"), "locker");
		// Both checks share one string. locker must read "true|creator", and the working-set key
		// is the name, UNIT_SEPERATOR, then the lower-case file name in the check-in's directory.
		assertEquals("true|creator true", locker + " " + client.data.getSessionData().getLockStatus(bolt + MCADAppletServletProtocol.UNIT_SEPERATOR + bolt + ".sldprt", "/home/designer/work", false));
	}
}
