package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;

import matrix.db.Context;

/** cdmcheckinEx of an assembly with two components, sent as CheckinCommandHdlr sends it: documents with versions. */
class IEFCheckinExManagerCdmTest {

	@Test
	void cdmCheckinMakesVersionedDocumentsWithTheirStructure() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "cdm-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name, "cdmcheckinEx", "next");

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String document = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		assertEquals("true|" + name + ".1|Version", util.executeMQL(context, "print bus $1 select $2 $3 dump $4", document, "from[Active Version].to.name", "from[Active Version].to.policy", "|"));
		// the components' documents, under the assembly's document and (through their versions) under its version
		for (String select : new String[] { "from[CAD SubComponent].to.name", "from[Active Version].to.from[CAD SubComponent].to.from[VersionOf].to.name" }) {
			assertEquals(Set.of(name + "-bolt", name + "-nut"), Set.of(util.executeMQL(context, "print bus $1 select $2 dump $3", document, select, "|").substring(5).split("\\|")));
		}
	}
}
