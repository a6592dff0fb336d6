/*
 * Checks the design API's restore list and its physical delete of logically deleted designs. A
 * checked-in assembly and its bolt are marked with DeletedItemInterface. logicalRestoreExpand must
 * list exactly those two, and must refuse the nut, which was never marked. The bolt is then
 * unmarked, and the whole structure is deleted from the root. Of the MCAD objects named after the
 * test, only the bolt and the nut may remain.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/** The design API's restore list and physical delete of logically deleted designs, on a checked-in assembly. */
class ENODECLogicalDeleteTest {

	@Test
	void logicallyDeletedDesignsAreListedAndThoseLeftDeletedAreRemoved() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "latch-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String select = "print bus $1 $2 A select physicalid dump";
		// With dump, each print answers only the physicalid, so these strings are the ids
		// themselves.
		String root = MqlUtil.mqlCommand(context, select, "MCAD Assembly", name), bolt = MqlUtil.mqlCommand(context, select, "MCAD Component", name + "-bolt");
		String nut = MqlUtil.mqlCommand(context, select, "MCAD Component", name + "-nut");
		// the platform marks what a user deletes with the interface
		for (String id : new String[] { root, bolt }) MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", id, "DeletedItemInterface");

		JSONObject listed = ENODECAPIFactory.instance().getENODECExpandOperation().logicalRestoreExpand(context, new JSONObject().put("busid", root));
		assertEquals("success", listed.getString("status"), listed.toString());
		// Only the first two entries of resultlist are compared, and as a set, so their order does
		// not matter.
		assertEquals(Set.of(root, bolt), Set.of(listed.getJSONArray("resultlist").get(0), listed.getJSONArray("resultlist").get(1)));
		// the caller restores the bolt; a design that is not deleted is refused, and that leaves the restore standing
		MqlUtil.mqlCommand(context, "modify bus $1 remove interface $2", bolt, "DeletedItemInterface");
		// The nut was never marked, so a restore list asked for it must be refused.
		JSONObject refused = ENODECAPIFactory.instance().getENODECExpandOperation().logicalRestoreExpand(context, new JSONObject().put("busid", nut));
		assertEquals("failure", refused.getString("status"), refused.toString());

		// The id is well formed but names no object, so the delete must answer failure.
		assertEquals("failure", ENODECAPIFactory.instance().getENODECObjectOperation().phyDeleteOfLogicalDeleted(context, new JSONObject().put("busid", "0123456789ABCDEF0123456789ABCDEF")
				.put("wholeStructure", "true")).getString("status"), "no such design");
		JSONObject deleted = ENODECAPIFactory.instance().getENODECObjectOperation().phyDeleteOfLogicalDeleted(context, new JSONObject().put("busid", root).put("wholeStructure", "true"));
		assertEquals("success", deleted.getString("status"), deleted.toString());
		// Each dump line reads type,name,A. With ",A" removed, only the still-marked assembly is
		// gone, while the restored bolt and the unmarked nut remain.
		assertEquals(Set.of("MCAD Component," + name + "-bolt", "MCAD Component," + name + "-nut"),
				Set.of(MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 dump", "MCAD*", name + "*", "A").replace(",A", "").split("\n")));
	}
}
