package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;

/** The rules the check-in rests on: how revisions and versions are named, and how instances are named from their family. */
class MCADServerRulesTest {

	/** After a check-in (A with version A.0), each version of stream A goes to the next number, A.10 after A.9; a new major to B. */
	@Test
	void versionsAndRevisionsFollowTheirStreams() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		MCADIntegrationSessionData session = client.data;
		Context context = session.getContext();
		String name = "plate-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		MCADMxUtil util = new MCADMxUtil(context, session.getResourceBundle(), session.getGlobalCache());

		BusinessObject version = new BusinessObject(MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.0"));
		String revision = "A.0";
		// Eleven rounds pass A.9, so A.10 shows the number counts up and is not sorted as text.
		// Even rounds pass the major and odd rounds the last version; both give the next one. For
		// example, round 1 from "A.0" gives A.1 and round 2 from "A" gives A.2.
		for (int i = 1; i <= 11; i++) {
			revision = util.getBusRevToReviseWithinStream(context, "MCADVersionedAssembly", name, i % 2 == 0 ? "A" : revision);
			assertEquals("A." + i, revision);
			// Each revise makes the new version exist, so the next lookup moves past it.
			version = util.reviseBusinessObject(context, version, revision, false, false, new AttributeList());
		}
		assertEquals("A", MCADUtil.getMajorRevisionFromVersion(revision));
		// Stream B has no versions, so the answer is empty.
		assertEquals("", util.getBusRevToReviseWithinStream(context, "MCADVersionedAssembly", name, "B"));

		BusinessObject major = new BusinessObject(MCADMxUtil.findObject(context, "MCAD Assembly", name, "A"));
		assertEquals("B", util.getNextAvailableSequenceInStream(context, major.getRevisions(context)));
		// "next" starts a major at .0, and a number is used as given.
		assertEquals("B.0", MCADUtil.getVersionString("next", "B"));
		assertEquals("B.3", MCADUtil.getVersionString("3", "B"));
	}

	/** An instance is named "instance(family)" unless names are unique in the database; the instance's own name comes back from it. */
	@Test
	void instanceNamesComeFromTheirFamily() {
		MCADGlobalConfigObject gco = new MCADGlobalConfigObject();
		// By default the stored name is the instance's own name, with no family.
		assertEquals("M6", MCADUtil.getNameForInstance(gco, "bolt", "M6"));
		assertEquals("M6(x20)", MCADUtil.getIndivisualInstanceName(gco, "M6(x20)"));

		// With names not unique in the database, the family is appended in brackets.
		gco.setUniqueInstanceNameInDB("false");
		String stored = MCADUtil.getNameForInstance(gco, "bolt", "M6(x20)");
		assertEquals("M6(x20)(bolt)", stored);
		assertEquals("M6(x20)", MCADUtil.getIndivisualInstanceName(gco, stored));
		// A name that is only a bracket group is left as it is.
		assertEquals("(bolt)", MCADUtil.getIndivisualInstanceName(gco, "(bolt)"));
		// The given suffix is stripped together with its "_".
		assertEquals("M6", MCADUtil.getIndivisualInstanceName(gco, "M6_PRE", "PRE"));
	}
}
