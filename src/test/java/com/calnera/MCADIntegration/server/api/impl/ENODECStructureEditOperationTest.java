/*
 * Runs the structure-edit operations (insert new, remove, replace, reorder, re-parent, insert
 * existing) against assemblies checked in fresh for each test, each with two components. A new
 * client, session and utility are set up before every test; checkIn returns the ids the operations
 * take, and select reads the results back with MQL. The assertions read the tree order and the
 * modification status the edits leave on the connections, which are marked new, modified or
 * deleted.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECStructureEditOperation;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.server.managers.IEFCreateUsingTemplateManagerTest;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.Context;

/** The design API's structure edits on a checked-in assembly (two components), as a caller takes them from the factory. */
class ENODECStructureEditOperationTest {
	/**
	 * Select of the attribute holding each connection's edit state: new, modified or deleted in
	 * the assertions below.
	 */
	private static final String STATUS = "attribute[Relationship Modification Status in Matrix]";
	/**
	 * JUnit's temporary directory for the test, handed to the template helper.
	 */
	@TempDir
	Path dir;
	private WebApp client;
	private Context context;
	private MCADMxUtil util;
	/**
	 * Fetched once per test instance; JUnit creates a new instance for each test method by
	 * default.
	 */
	private final ENOIDECStructureEditOperation api = ENODECAPIFactory.instance().getENODECStructureEditOperation();

	/**
	 * Runs before each test, so every test has its own session and a utility bound to it.
	 */
	@BeforeEach
	void logIn() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		context = client.data.getContext();
		util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
	}

	/** The checked-in assembly NAME's major, and its components' majors (-bolt, -nut) with their connections to it. */
	private String[] checkIn(String name) throws Exception {
		IEFCheckinExManagerTest.checkIn(client, name);
		// Array layout: 0 the assembly, 1 the -bolt component, 2 the -nut component (all revision
		// A), 3 and 4 the connections leading into 1 and 2; slots 3 and 4 start empty and are
		// filled next.
		String[] ids = { MCADMxUtil.findObject(context, "MCAD Assembly", name, "A"), MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A"),
				MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A"), "", "" };
		// Each component has this assembly as its parent, so to[CAD SubComponent] gives its
		// connection id.
		ids[3] = select(ids[1], "to[CAD SubComponent].physicalid");
		ids[4] = select(ids[2], "to[CAD SubComponent].physicalid");
		return ids;
	}

	private String select(String id, String select) throws Exception {
		// Ids with a dot are printed as objects with print bus, others as connections with print
		// connection; substring(5) drops the leading true| of executeMQL's answer, so true|a,b
		// yields a,b, with several values joined by commas.
		return util.executeMQL(context, (id.contains(".") ? "print bus" : "print connection") + " $1 select $2 dump $3", id, select, ",").substring(5);
	}

	private String operations(String operation) {
		// Wraps one or more operation objects into the request body the API parses, for example
		// {"operations":[{...}]}.
		return "{\"operations\":[" + operation + "]}";
	}

	/**
	 * Inserts a new component, removes connections of each kind, then replaces a child, checking
	 * the major and its active version after each step.
	 */
	@Test
	void insertNewRemoveAndReplaceEditTheMajorsAndTheActiveVersionsStructure() throws Exception {
		String[] hinge = checkIn("hinge-" + System.nanoTime());
		// Sets up a component template file in the temporary directory before insertNew is called.
		IEFCreateUsingTemplateManagerTest.template(util, context, "SW Component Template", "prt", "template-1.SLDPRT", dir);

		// The first result carries the new object's id under busAttributes and the new
		// connection's physical id under relAttributes.
		JSONObject inserted = api.insertNew(context, "SolidWorks", new JSONObject(operations("{\"objectId\":\"" + hinge[0] + "\",\"cadType\":\"component\"}")));
		assertEquals("success", inserted.getString("status"), inserted.toString());
		String part = inserted.getJSONArray("results").getJSONObject(0).getJSONObject("busAttributes").getString("id");
		String rel = inserted.getJSONArray("results").getJSONObject(0).getJSONObject("relAttributes").getString("physicalid");
		// The new connection runs from the assembly to the new part and is marked new; the three
		// selects are compared joined by commas.
		assertEquals(hinge[0] + "," + part + ",new", select(rel, "from.id") + "," + select(rel, "to.id") + "," + select(rel, STATUS));
		// Selects, on the assembly's active version, the CAD SubComponent whose logicalid is the
		// new connection, that is the version-side copy; it must lead to the new part's active
		// version.
		String copy = "from[Active Version].to.from[CAD SubComponent|logicalid==" + rel + "].to.id";
		assertEquals(select(part, "from[Active Version].to.id"), select(hinge[0], copy));

		// a new connection goes with its copy; one checked in stays, marked deleted; an unknown one is refused
		for (String removed : new String[] { rel, hinge[3], "1.2.3" })
			assertEquals(removed.equals("1.2.3") ? "failure" : "success", api.remove(context, "SolidWorks", new JSONObject(operations("{\"relId\":\"" + removed + "\"}"))).getString("status"));
		// The major still lists both original components, since the checked-in connection to the
		// bolt remains as a deleted mark.
		assertEquals(Set.of(hinge[1], hinge[2]), Set.of(select(hinge[0], "from[CAD SubComponent].to.id").split(",")));
		// An empty answer means the version-side copy of the new connection is gone as well.
		assertEquals("", select(hinge[0], copy));
		assertEquals("deleted", select(hinge[3], STATUS));

		// Replace swaps the child at the nut's connection for the new part: the old connection is
		// marked deleted, a new one to the part is marked new.
		JSONObject replaced = api.replace(context, new JSONObject(operations("{\"relId\":\"" + hinge[4] + "\",\"childBus\":\"" + hinge[2] + "\",\"newChildBus\":\"" + part + "\"}")));
		assertEquals("success", replaced.getString("status"), replaced.toString());
		assertEquals("deleted", select(hinge[4], STATUS));
		assertEquals("new", select(hinge[0], "from[CAD SubComponent|to.id==" + part + "]." + STATUS));
	}

	/**
	 * Reorders the two children of one assembly, then moves one and adds the other under a second
	 * assembly.
	 */
	@Test
	void reorderReParentAndInsertExistingPlaceTheChildren() throws Exception {
		String[] hinge = checkIn("hinge-" + System.nanoTime()), frame = checkIn("frame-" + System.nanoTime());
		// Reorder template: the parent's physical id, a count filled in by format, and the nut's
		// connection at index 1, the bolt's at index 2; count 3 with two children is refused,
		// count 2 accepted.
		String order = "{\"parent\":\"" + select(hinge[0], "physicalid") + "\",\"count\":\"%d\",\"children\":[{\"child\":\"" + hinge[4] + "\",\"index\":\"1\"},{\"child\":\"" + hinge[3] + "\",\"index\":\"2\"}]}";
		assertEquals("failure", api.reorder(context, new JSONObject(String.format(order, 3))).getString("status"));
		// This operation reports success as SUCCESS in capitals, unlike the others.
		assertEquals("SUCCESS", api.reorder(context, new JSONObject(String.format(order, 2))).getString("status"));
		// Each connection gets its new TreeOrder and is marked modified: the bolt's 2, the nut's
		// 1.
		assertEquals("2,modified|1,modified", select(hinge[3], "attribute[TreeOrder]") + "," + select(hinge[3], STATUS) + "|" + select(hinge[4], "attribute[TreeOrder]") + "," + select(hinge[4], STATUS));

		// reParent moves the bolt from the hinge to the frame, naming the connection it leaves.
		JSONObject moved = api.reParent(context, new JSONObject(operations("{\"newParentBus\":\"" + frame[0] + "\",\"childBus\":\"" + hinge[1] + "\",\"oldParentRel\":\"" + hinge[3] + "\"}")));
		assertEquals("success", moved.getString("status"), moved.toString());
		// insertExisting adds the nut under the frame without naming a connection, so the hinge's
		// link to the nut stays.
		JSONObject added = api.insertExisting(context, new JSONObject(operations("{\"newParentBus\":\"" + frame[0] + "\",\"childBus\":\"" + hinge[2] + "\"}")));
		assertEquals("success", added.getString("status"), added.toString());
		// The bolt's old link is now deleted, while the nut's keeps the modified mark from the
		// reorder.
		assertEquals("deleted|modified", select(hinge[3], STATUS) + "|" + select(hinge[4], STATUS));
		for (String child : new String[] { hinge[1], hinge[2] })
			assertEquals("new", select(frame[0], "from[CAD SubComponent|to.id==" + child + "]." + STATUS));
	}
}
