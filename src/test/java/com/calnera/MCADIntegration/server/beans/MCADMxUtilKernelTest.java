/*
 * Tests MCADMxUtil's object, connection, select, transaction and MQL calls on the seeded database.
 * Each test logs in anew, builds a utility on that context, and creates objects with unique KT-
 * names through add, which also asserts that the MQL succeeded. Results come back either as
 * executeMQL strings shaped true|... or false|..., or as select data read straight from the
 * platform.
 */
package com.calnera.MCADIntegration.server.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.SeedUser;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** MCADMxUtil on the seeded database as the server joins them: objects, connections, selects, transactions, MQL. */
class MCADMxUtilKernelTest {
	private static final String VAULT = "eService Production";
	/**
	 * Connection type used for every parent-child link in these tests.
	 */
	private static final String REL = "CAD SubComponent";

	/** Logs in as the login request does (ENOIEFCreateContext.createContext). */
	private static Context login() throws MatrixException {
		return SeedUser.login();
	}

	private static MCADMxUtil util(Context context) {
		return new MCADMxUtil(context, new MCADServerResourceBundle(""), new IEFGlobalCache());
	}

	private static String add(MCADMxUtil util, Context context, String type, String name) throws MatrixException {
		// A successful add answers exactly true| with nothing after the bar; the id is then found
		// by type, name and revision 1.
		assertEquals("true|", util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", type, name, "1", "Version", VAULT));
		return MCADMxUtil.findObject(context, type, name, "1");
	}

	@Test
	void createdObjectsAreConnectedExpandedAndReadBack() throws Exception {
		Context context = login();
		MCADMxUtil util = util(context);
		String name = "KT-" + System.nanoTime();
		String assembly = add(util, context, "MCAD Assembly", name);
		String component = add(util, context, "MCAD Component", name + "-1");
		// Sets Title to bolt, read back later through a select on the assembly.
		assertTrue(util.executeMQL(context, "modify bus $1 $2 $3", component, "Title", "bolt").startsWith("true|"));

		// Answers the named selects of the new connection as JSON keyed by the select strings.
		JSONObject rel = util.connectBusObjects(context, assembly, component, REL, true, null, null, List.of("id", "from.id", "to.name"));
		assertEquals(assembly, rel.getString("from.id"));
		assertEquals(name + "-1", rel.getString("to.name"));

		// from lists the assembly's children, to lists the component's parents; each side has one
		// entry here.
		assertEquals(component, util.getRelatedBusinessObjects(context, new BusinessObject(assembly), REL, "from").get(0).getObjectId());
		assertEquals(assembly, util.getRelatedBusinessObjects(context, new BusinessObject(component), REL, "to").get(0).getObjectId());
		// Answers true|true when the component has a CAD SubComponent in the to direction and
		// true|false when it has none from it.
		assertEquals("true|true", util.execEvalExprStringForRel(context, new BusinessObject(component), "to", REL, null));
		assertEquals("true|false", util.execEvalExprStringForRel(context, new BusinessObject(component), "from", REL, null));
		// Child counts by type come back as strings: one component, no sub-assemblies.
		assertEquals("1", util.getChildObjectCount(context, assembly, "MCAD Component"));
		assertEquals("0", util.getChildObjectCount(context, assembly, "MCAD Assembly"));

		// Four selects on the assembly: the child's Title through the connection, the connection
		// id, whether its type derives from CAD Model, and its owner.
		StringList selects = new StringList(new String[] { "from[" + REL + "].to.attribute[Title]", "from[" + REL + "].id", "type.kindof[CAD Model]", "owner" });
		BusinessObjectWithSelect read = BusinessObject.getSelectBusinessObjectData(context, new String[] { assembly }, selects).getElement(0);
		assertEquals("bolt", read.getSelectData("from[" + REL + "].to.attribute[Title]"));
		assertEquals(rel.getString("id"), read.getSelectData("from[" + REL + "].id"));
		// kindof answers TRUE in capitals, compared as a string.
		assertEquals("TRUE", read.getSelectData("type.kindof[CAD Model]"));
		assertEquals("creator", read.getSelectData("owner"));
	}

	/**
	 * A new object, a connection and a changed description made between startTransaction and
	 * abortReadWriteTransaction must all be gone after the abort.
	 */
	@Test
	void abortedTransactionLeavesNoTrace() throws Exception {
		Context context = login();
		MCADMxUtil util = util(context);
		String name = "KT-" + System.nanoTime();
		String assembly = add(util, context, "MCAD Assembly", name);

		util.startTransaction(context);
		String component = add(util, context, "MCAD Component", name + "-1");
		util.connectBusObjects(context, assembly, component, REL, true, null);
		assertTrue(util.executeMQL(context, "modify bus $1 description $2", assembly, "changed").startsWith("true|"));
		util.abortReadWriteTransaction(context);

		assertFalse(context.isTransactionActive());
		assertFalse(new BusinessObject("MCAD Component", name + "-1", "1", "").exists(context));
		assertEquals(0, util.getRelatedBusinessObjects(context, new BusinessObject(assembly), REL, "from").size());
		// The description was never set before, so a dump of only true| shows the change was
		// rolled back.
		assertEquals("true|", util.executeMQL(context, "print bus $1 select $2 dump", assembly, "description"));
	}

	/**
	 * executeMQL does not throw on a command form it rejects; it answers false| with the command
	 * text in the message.
	 */
	@Test
	void unknownMqlFormFails() throws Exception {
		Context context = login();
		MCADMxUtil util = util(context);
		String assembly = add(util, context, "MCAD Assembly", "KT-" + System.nanoTime());

		String result = util.executeMQL(context, "rename bus $1 to $2", assembly, "other");
		assertTrue(result.startsWith("false|") && result.contains("rename bus"), result);
	}
}
