/*
 * Checks IEFCueTip on a live store: one session defines two cues inside a transaction, a second
 * session applies only the ConfigRed cue to one object of each cued type, and the test reads the
 * colours and font set on the returned list. The owner's transaction is aborted in finally
 * whatever the outcome.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnera.MCADIntegration.uicomponents.util.IEF_INFBusinessObject;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.BusinessObjectList;
import matrix.db.Context;

import org.junit.jupiter.api.Test;

class IEFCueTipTest {

	/**
	 * Each call opens a new connection as creator, so owner and context are separate sessions.
	 */
	private static Context login() throws Exception {
		Context context = new Context(":bos");
		context.setUser("creator");
		context.setPassword("creator");
		context.connect();
		return context;
	}

	@Test
	void theCueTaskColoursTheObjectsThatTheChosenCuesTake() throws Exception {
		Context owner = login();
		owner.start(true); // the cues go again when it aborts
		try {
			MqlUtil.mqlCommand(owner, "add cue $1 type $2 color $3 highlight $4 font $5", "ConfigRed", "MCADInteg-LocalConfig", "red", "yellow", "Arial-BOLD-12");
			MqlUtil.mqlCommand(owner, "add cue $1 type $2 color $3", "RegistryBlue", "IEF-UnassignedIntegRegistry", "blue");
			// The config is the object named creator, revision 1; the registry is found by its
			// fixed type, name and revision.
			String config = MqlUtil.mqlCommand(owner, "print bus MCADInteg-LocalConfig creator 1 select id dump").trim();
			String registry = MqlUtil.mqlCommand(owner, "print bus IEF-UnassignedIntegRegistry IEF-UnassignedIntegRegistry - select id dump").trim();

			Context context = login();
			IEFCueTip cueTip = new IEFCueTip(context, "cue");
			cueTip.setCueTips(context, "ConfigRed");
			// The assertions read index 0 as the config and index 1 as the registry, in the order
			// passed here.
			cueTip.setVals(context, new String[] { config, registry }, null);
			cueTip.applyCueChange(context);

			BusinessObjectList objects = cueTip.getBusList();
			assertEquals("red", objects.get(0).getForeground());
			assertEquals("yellow", objects.get(0).getHighlight());
			// The cue's font Arial-BOLD-12 comes back as CSS: family Arial, weight bold, size
			// 12pt.
			assertEquals("font-family:Arial; font-weight:bold; font-size:12pt;", ((IEF_INFBusinessObject) objects.get(0)).INFGetFont());
			assertNull(objects.get(1).getForeground()); // its cue was not chosen
		} finally {
			owner.abort();
		}
	}
}
