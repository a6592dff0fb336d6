/*
 * Checks in an assembly, looks up the major ids of its two components, and runs the client's
 * promote handler over a wire context with both busids in one cadobjectlist. The handler's
 * response must carry result success. Each component, read back by MQL, must then be in Review.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.IEFPromoteDemoteCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** Promote of the two components the CAD tool selected, through the client's IEFPromoteDemoteCommandHdlr: both move on. */
class IEFPromoteDemoteManagerSelectionTest {

	@Test
	void promoteMovesEverySelectedObject(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "promote-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		// Both components are looked up by name at revision A.
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A"), nut = MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A");

		WireClientContext wire = WireClientContext.on(client, dir);
		String answer = new IEFPromoteDemoteCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"promote\" cse=\"SolidWorks\"><cadobjectlist><cadobject busid=\""
				+ bolt + "\"/><cadobject busid=\"" + nut + "\"/></cadobjectlist></command>")).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// The lambda reads one object's state; joining both results with a space lets one
		// assertion cover the two components.
		Function<String, String> current = id -> util.executeMQL(context, "print bus $1 select $2 dump", id, "current");
		assertEquals("true|Review true|Review", current.apply(bolt) + " " + current.apply(nut));
	}
}
