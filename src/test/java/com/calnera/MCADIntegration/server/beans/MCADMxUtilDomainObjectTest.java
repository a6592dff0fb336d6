/*
 * Creates a fresh MCAD Component with MQL, wraps it in a DomainObject, and checks that MCADMxUtil
 * writes an attribute and the description and reads both back. A missing attribute or a missing
 * object must raise MCADException.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.MCADIntegration.SeedUser;
import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;

/** Attributes of a platform DomainObject set and read through MCADMxUtil, as the server does, on the seeded store. */
class MCADMxUtilDomainObjectTest {
	@Test
	void attributeAndDescriptionSetOnDomainObjectReadBack() throws Exception {
		Context context = SeedUser.login();
		MCADMxUtil util = new MCADMxUtil(context, new MCADServerResourceBundle(""), new IEFGlobalCache());
		String name = "DO-" + System.nanoTime();
		// Revision 1, Version policy, production vault; the nanoTime name keeps each run's object
		// unique.
		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", "MCAD Component", name, "1", "Version", "eService Production");
		DomainObject object = DomainObject.newInstance(context, MCADMxUtil.findObject(context, "MCAD Component", name, "1"));

		util.setAttributeValue(context, object, "Title", "bolt M6");
		// The $$Description$$ name sets the basic description, read back below as description.
		util.setAttributeValue(context, object, "$$Description$$", "a bolt");
		assertEquals("bolt M6", util.getAttributeForBO(context, object, "Title"));
		// The platform's own read confirms the value reached the object itself, not only the
		// utility.
		assertEquals("bolt M6", object.getAttribute(context, "Title"));
		assertEquals("a bolt", util.getBasicsValueForBO(context, object, "description"));

		assertThrows(MCADException.class, () -> util.setAttributeValue(context, object, "No Such Attribute", "x"));
		// An id that matches no object makes the read fail with MCADException.
		assertThrows(MCADException.class, () -> util.getAttributeForBO(context, new DomainObject("0.0.0.0"), "Title"));
	}
}
