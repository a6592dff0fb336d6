/*
 * Drives the snapshot API end to end on a live store. Each test first checks in a three-object
 * product through the web command path and commits it, then reads the root's physical id and its
 * active version with MQL, and creates a snapshot titled "before the fork". The tests then check
 * what the snapshot records, how list and expand report it, and that a restore of the selected
 * root node makes a new active version. The fields context, name, root and version are filled by
 * snapshotOfACheckedInProduct, so each test must call it before reading them.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECSnapshot;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/** The design API's snapshots of a CATIA product with two parts, checked in over the wire as the CAD tool does. */
class ENODECSnapshotTest {

	/**
	 * Session of the client that did the check-in; set in snapshotOfACheckedInProduct and used for
	 * every later MQL query and API call in the same test.
	 */
	private Context context;
	/**
	 * The unique product name, the physical id of its revision A, and the physical id of A's
	 * active version, in that order.
	 */
	private String name, root, version;

	/** Checks the product NAME with its parts NAME-wheel and NAME-frame in (MxCATIAV5), then snapshots it; answers the create's result. */
	private JSONObject snapshotOfACheckedInProduct() throws Exception {
		// The same integration string is the cse of the XML command and the integration argument
		// of both commands sent below.
		WebApp client = WebApp.behindTheCheck("MxCATIAV5");
		// nanoTime keeps the name unique per run, so the revision-A lookups below find only this
		// test's product.
		name = "bike-" + System.nanoTime();
		// The command attributes ask for a new version, no kept lock, no background check-in and
		// no deletion of local files.
		StringBuilder xml = new StringBuilder("<command cname=\"checkinEx\" cse=\"MxCATIAV5\" csever=\"V5\" createversion=\"true\" maintainlock=\"false\" backgroundcheckin=\"false\""
				+ " deletefiles=\"false\"><cadobjectlist>");
		// One cadobject per row {cadid, type, name}: cadid 1 is the product, 2 and 3 its parts;
		// title and filename are NAME.TYPE, for example bike-123-wheel.CATPart, and every object
		// is selected for the next revision.
		for (String[] o : new String[][] { { "1", "CATProduct", name }, { "2", "CATPart", name + "-wheel" }, { "3", "CATPart", name + "-frame" } })
			xml.append("<cadobject cadid=\"" + o[0] + "\" type=\"" + o[1] + "\" name=\"" + o[2] + "\" title=\"" + o[2] + "." + o[1] + "\" filename=\"" + o[2] + "." + o[1]
					+ "\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"next\"/>");
		// The structure nests cadids 2 and 3 under cadid 1, each through a relationship rid that
		// the relationshiplist defines as assemblyComponent; this nesting is what makes the parts
		// children of the product.
		xml.append("</cadobjectlist><structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject><cadobject cadid=\"3\"><relationship rid=\"2\"/>"
				+ "</cadobject></cadobject></active><family/></structure><relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/>"
				+ "<relationship rid=\"2\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/></relationshiplist></command>");
		Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "MxCATIAV5");
		// The XML is sent as if read from checkinfiles.xml, with the transaction marked to
		// continue.
		params.put("FileName", "checkinfiles.xml");
		params.put("TransactionStatus", "Continue");
		params.put("CacheServerResponse", "true");
		params.put("IsOSWindows", "false");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse(xml.toString(), "UTF8"));
		// The output object is the failure message, so a refused check-in shows the server's own
		// answer.
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		Hashtable<String, Object> commit = WebApp.command("commitEFCSCheckin", "MxCATIAV5");
		// TransactionUID is read from params after the send, so the check-in call filled it in;
		// the commit must name that same transaction.
		commit.put("TransactionUID", params.get("TransactionUID"));
		commit.put("IsCDMCommand", "false");
		commit.put("isReviseMode", "false");
		commit.put("IsSilentMode", "true");
		Vector<Object> receipts = new Vector<>(List.of(new ArrayList<>(List.of(new Hashtable<>()))));
		assertEquals("StateSuccessful", client.send(commit, receipts).getResponseCode());

		// The queries after the commit run in the client's own session, so they see what the
		// commit wrote.
		context = client.data.getContext();
		// Dump of a single select gives the bare physical id, usable directly as the busid of the
		// API calls.
		root = MqlUtil.mqlCommand(context, "print bus $1 $2 A select physicalid dump", "CATProduct", name);
		// The active version is the object the snapshot records as its root; the tests compare
		// against this id.
		version = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", root, "from[Active Version].to.physicalid");
		// The snapshot is taken from revision A, not from its version; callers read status and
		// baselineid from the answer.
		return snapshots().create(context, new JSONObject().put("busid", root).put("Title", "before the fork").put("Description", "first ride"));
	}

	/**
	 * Each call goes back to the factory rather than keeping the API in a field.
	 */
	private static ENOIDECSnapshot snapshots() throws Exception {
		return ENODECAPIFactory.instance().getENODECSnapshot();
	}

	/**
	 * Checks the baseline object, its three member links, and that an untitled create fails
	 * without replacing the first baseline.
	 */
	@Test
	void createKeepsTheActiveVersionsOfTheProductAndItsParts() throws Exception {
		JSONObject created = snapshotOfACheckedInProduct();
		assertEquals("success", created.getString("status"), created.toString());
		// Type, title and root-node details come back in one dump joined by |, split into three
		// strings; RootNodeDetails must hold the active version's physical id.
		String[] baseline = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 dump $5", created.getString("baselineid"), "type", "attribute[Title]",
				"attribute[RootNodeDetails]", "|").split("\\|");
		assertEquals(List.of("DECBaseline", "before the fork", version), List.of(baseline));
		// The member names come back joined by |; the regex takes each NAME-prefixed name and
		// rewrites it as NAME|A.0 followed by a comma, so bike-1|bike-1-wheel|bike-1-frame becomes
		// bike-1|A.0,bike-1-wheel|A.0,bike-1-frame|A.0, and split drops the trailing empty piece;
		// the A.0 is added by the replacement, so only the names are compared.
		assertEquals(Set.of(name + "|A.0", name + "-wheel|A.0", name + "-frame|A.0"), Set.of(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",
				created.getString("baselineid"), "to[Design Baseline].from.name", "|").replaceAll("\\|?(" + name + "[a-z-]*)", "$1|A.0,").split(",")));

		// A second create on the same root with an empty title must fail, and the next assertion
		// shows the version still points to the first baseline.
		JSONObject untitled = snapshots().create(context, new JSONObject().put("busid", root).put("Title", "").put("Description", ""));
		assertEquals("failure", untitled.getString("status"), untitled.toString());
		assertEquals(created.getString("baselineid"), MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", version, "from[Design Baseline].to.physicalid"));
	}

	/**
	 * Lists the product's snapshots, then expands the one found into its nodes and its
	 * parent-child links.
	 */
	@Test
	void listAndExpandAnswerTheSnapshotsOfTheProduct() throws Exception {
		String baseline = snapshotOfACheckedInProduct().getString("baselineid");
		JSONObject listed = snapshots().list(context, new JSONObject().put("busid", root));
		assertEquals("success", listed.getString("status"), listed.toString());
		// The product was checked in fresh in this test, so exactly one snapshot is expected.
		JSONObject snapshot = listed.getJSONArray("baselines").getJSONObject(0);
		// rootNode is TYPE|NAME|REVISION of the recorded version, here CATProduct
		// Version|NAME|A.0.
		assertEquals(List.of(1, baseline, "before the fork", "CATProduct Version|" + name + "|A.0"), List.of(listed.getJSONArray("baselines").length(), snapshot.getString("id"),
				snapshot.getString("title"), snapshot.getString("rootNode")));
		// creationDateInMillis must be a Long within one hour (3,600,000 ms) of now; the cast
		// throws if the API answers another number type.
		assertTrue(Math.abs(System.currentTimeMillis() - (Long) snapshot.get("creationDateInMillis")) < 3600_000, snapshot.toString());
		assertEquals("failure", snapshots().list(context, new JSONObject().put("busid", version)).getString("status"), "a version has no snapshots of its own");

		// Expand asks only for the name select, with no relationship or computed selects; all
		// three arrays are still passed.
		JSONObject expanded = snapshots().expand(context, new JSONObject().put("busid", baseline).put("bus_attribute_selects", new JSONArray().put("name"))
				.put("rel_attribute_selects", new JSONArray()).put("computed", new JSONArray()));
		assertEquals("success", expanded.getString("status"), expanded.toString());
		// Three nodes (the product version and two parts) and two structure entries, one per
		// parent-child link, rooted at the version.
		assertEquals(List.of(version, 3, 2), List.of(expanded.getString("rootid"), expanded.getJSONArray("nodes").length(), expanded.getJSONArray("structure").length()));
		// Entry 1 is a part's link, and its parent must be the product version rather than
		// revision A.
		assertEquals(version, expanded.getJSONArray("structure").getJSONObject(1).getString("parent"));
	}

	/**
	 * Builds a restore request for the snapshot's structure, checks that a malformed selected flag
	 * is refused, then restores only the root.
	 */
	@Test
	void restoreMakesTheSnapshotTheActiveVersionAgain() throws Exception {
		String baseline = snapshotOfACheckedInProduct().getString("baselineid");
		// The structure entries from expand supply the child ids the restore input lists.
		JSONObject structure = snapshots().expand(context, new JSONObject().put("busid", baseline)
				.put("bus_attribute_selects", new JSONArray()).put("rel_attribute_selects", new JSONArray()).put("computed", new JSONArray()));
		// getRestoreTargets answers, per node, the targets it can be restored to; the only node
		// asked about is the version.
		JSONArray targets = snapshots().getRestoreTargets(context, new JSONObject().put("nodes", new JSONArray().put(new JSONObject().put("id", version))))
				.getJSONArray("nodes").getJSONObject(0).getJSONArray("targets");
		// The target whose target_iterseries is current is picked; if the first is not current,
		// the second is taken.
		JSONObject current = targets.getJSONObject(0).getString("target_iterseries").equals("current") ? targets.getJSONObject(0) : targets.getJSONObject(1);
		// The root node carries the chosen target's iteration and info, with target_name left
		// empty.
		JSONArray nodes = new JSONArray().put(new JSONObject().put("id", version).put("selected", "yes").put("target_name", "").put("target_iter", current.getString("target_iter"))
				.put("target_iterseries", "current").put("target_iterseries_info", current.getString("target_iterseries_info")));
		// The two children, taken from the two structure entries, are added unselected with empty
		// targets, so only the root is restored.
		for (int i = 0; i < 2; i++)
			nodes.put(new JSONObject().put("id", structure.getJSONArray("structure").getJSONObject(i).getString("child")).put("selected", "false").put("target_name", "")
					.put("target_iter", "").put("target_iterseries", "").put("target_iterseries_info", ""));
		JSONObject input = new JSONObject().put("rootid", version).put("nodes", nodes).put("structure", structure.getJSONArray("structure"));
		// The same input object is reused below with only the root's selected flag changed.
		assertEquals("failure", snapshots().restore(context, input).getString("status"), "selected is true or false");

		// nodes is the very array inside input, so this change is what the second restore sees.
		nodes.getJSONObject(0).put("selected", "true");
		JSONObject restored = snapshots().restore(context, input);
		assertEquals("success", restored.getString("status"), restored.toString());
		assertEquals("failure", snapshots().list(context, new JSONObject().put("busid", version)).getString("status"));
		// The root's active version is now revision A.1 and its CAD SubComponent children are
		// still the two parts; all three values come back in one dump split on |.
		assertEquals(Set.of("A.1", name + "-wheel", name + "-frame"), Set.of(MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", root,
				"from[Active Version].to.revision", "from[Active Version].to.from[CAD SubComponent].to.name", "|").split("\\|")));
	}
}
