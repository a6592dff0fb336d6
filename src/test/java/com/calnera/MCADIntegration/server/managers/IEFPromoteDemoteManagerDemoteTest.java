/*
 * Checks in an assembly, forces its major object into the Release state with MQL, then sends a
 * demote command naming it by busid. The test checks that the state read back afterwards is
 * Review.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** Demote (undo finalization) of a checked-in assembly, sent over the wire as IEFPromoteDemoteCommandHdlr sends it. */
class IEFPromoteDemoteManagerDemoteTest {

	@Test
	void demoteTakesAFinalizedAssemblyBackAState() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "clamp-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// The state is set straight through MQL, so the demote has a finalized object to take
		// back.
		util.executeMQL(context, "modify bus $1 current $2", major, "Release");

		IEFServerResponse response = client.send(WebApp.command("handlePromoteDemoteCommand", "SolidWorks"),
				MCADXMLUtils.parse("<command cname=\"demote\" cse=\"SolidWorks\"><cadobjectlist><cadobject busid=\"" + major + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// The dump answer carries true| before the value, so the expected text is true|Review, one
		// state back from Release.
		assertEquals("true|Review", util.executeMQL(context, "print bus $1 select $2 dump", major, "current"), String.valueOf(response.getOutputObject()));
	}
}
