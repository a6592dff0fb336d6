/*
 * Loads the seeded global configuration object from the store and checks the type rules read from
 * it: mapped bus types, major and minor types, their correspondence both ways, the default policy,
 * formats and type classes. createGlobalConfigObject reads the object, and
 * setTypeCorrespondingTypeTable is called on it before any check. The utility is built with an
 * empty resource bundle and a new cache.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.SeedUser;
import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import matrix.db.Context;

/** The seed's global configuration read by the loader: the major/minor type rules the jobs rest on. */
class MCADConfigObjectLoaderTest {

	@Test
	void seededGlobalConfigurationGivesMajorAndMinorTypes() throws Exception {
		Context context = SeedUser.login();
		MCADMxUtil util = new MCADMxUtil(context, new MCADServerResourceBundle(""), new IEFGlobalCache());
		MCADConfigObjectLoader loader = new MCADConfigObjectLoader(new MCADServerLogger("test"));
		// The config object is looked up by type, name and revision 1 in the seeded data.
		MCADGlobalConfigObject gco = loader.createGlobalConfigObject(context, util,
				MCADMxUtil.findObject(context, "MCADInteg-GlobalConfig", "SolidWorks-GlobalConfig", "1"));
		loader.setTypeCorrespondingTypeTable(context, gco);

		assertEquals("MCAD Assembly", gco.getMappedBusTypes("assembly").get(0));
		assertTrue(gco.isMajorType("MCAD Component"));
		assertTrue(gco.isMinorType("MCADVersionedComponent"));
		assertFalse(gco.isMinorType("MCAD Component"));
		// Correspondence runs both ways: the major MCAD Component to MCADVersionedComponent, and a
		// versioned drawing back to MCAD Drawing.
		assertEquals("MCADVersionedComponent", gco.getCorrespondingType("MCAD Component"));
		assertEquals("MCAD Drawing", gco.getCorrespondingType("MCADVersionedDrawing"));
		// MCADMxUtil answers the same kind of mapping through its own call, here for the assembly.
		assertEquals("MCADVersionedAssembly", util.getCorrespondingType(context, "MCAD Assembly"));
		assertEquals("Versioned Design TEAM Policy", gco.getDefaultPolicyForType("MCADVersionedAssembly"));
		assertEquals("prt", gco.getFormatsForType("MCADVersionedComponent", "component"));
		assertTrue(gco.isTypeOfClass("assembly", "TYPE_ASSEMBLY_LIKE"));
		// In the AssemblyLike class, CAD SubComponent maps to the direction "to".
		assertEquals("to", gco.getRelationshipsOfClass("AssemblyLike").get("CAD SubComponent"));
	}
}
