package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;

import matrix.db.Context;

/** A second check-in of a checked-in assembly into its revision, over the wire: the check-in asks whether the held copy is obsolete. */
class IEFCheckinExManagerSecondCheckinTest {

	@Test
	void secondCheckinIntoTheRevisionMakesItsNextVersion() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "again-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// Targeting the design's own revision "A" makes a new version in it, not a new revision.
		IEFCheckinExManagerTest.checkIn(client, name, "checkinEx", "A");

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// revisions still lists only A; the active version is now A.1 (a first check-in gives
		// A.0), and its VersionOf leads back to the same major.
		assertEquals("true|A|A.1|" + major, util.executeMQL(context, "print bus $1 select $2 $3 $4 dump $5", major, "revisions",
				"from[Active Version].to.revision", "from[Active Version].to.from[VersionOf].to.id", "|"));
	}
}
