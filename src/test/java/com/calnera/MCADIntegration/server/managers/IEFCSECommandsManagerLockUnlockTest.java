package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** Lock then unlock of a design object, sent as IEFLockUnlockExCommandHdlr sends it and polled as the client polls. */
class IEFCSECommandsManagerLockUnlockTest {

	private static IEFServerResponse lockUnlock(MCADIntegrationSessionData session, String oid, String action) throws Exception {
		Hashtable params = new Hashtable();
		params.put("Command", "handleLockUnlockExCommand");
		params.put("IntegrationName", "SolidWorks");
		params.put("TransactionUID", action + oid);
		String xml = "<command cname=\"lockunlockEx\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"component\" busid=\"" + oid
				+ "\" action=\"" + action + "\" download=\"false\"/></cadobjectlist></command>";
		IEFServerResponse response = new IEFCSECommandsManager(params).handleLockUnlockExCommand(params, MCADXMLUtils.parse(xml, "UTF8"), session);
		for (int i = 0; i < 500 && "StateNotCompleted".equals(response.getResponseCode()); i++) {
			Thread.sleep(20);
			response = new IEFBrowserCommandsManager(params).getCommandResponse(params, null, session);
		}
		return response;
	}

	@Test
	void lockThenUnlockChangesTheLocker(@TempDir Path dir) throws Exception {
		Server fileServer = IEFBrowserCommandsManagerLoginTest.fileServer();
		try {
			MCADIntegrationSessionData[] session = new MCADIntegrationSessionData[1];
			assertEquals("StateSuccessful", IEFBrowserCommandsManagerLoginTest.login(dir, fileServer, session).getResponseCode());
			MCADMxUtil util = new MCADMxUtil(session[0].getContext(), session[0].getResourceBundle(), session[0].getGlobalCache());
			String name = "bolt-" + System.nanoTime();
			util.executeMQL(session[0].getContext(), "add bus $1 $2 $3 policy $4 vault $5 $6 $7 $8 $9", "MCAD Component", name, "A",
					"Design TEAM Definition", "eService Production", "Source", "SolidWorks|", "CAD Type", "component");
			String oid = MCADMxUtil.findObject(session[0].getContext(), "MCAD Component", name, "A");

			IEFServerResponse locked = lockUnlock(session[0], oid, "lock");
			assertEquals("StateSuccessful", locked.getResponseCode(), String.valueOf(locked.getOutputObject()));
			assertEquals("true|creator", util.executeMQL(session[0].getContext(), "print bus $1 select $2 dump", oid, "locker"));
			IEFServerResponse unlocked = lockUnlock(session[0], oid, "unlock");
			assertEquals("StateSuccessful", unlocked.getResponseCode(), String.valueOf(unlocked.getOutputObject()));
			assertEquals("true|", util.executeMQL(session[0].getContext(), "print bus $1 select $2 dump", oid, "locker"));
		} finally {
			fileServer.stop();
		}
	}
}
