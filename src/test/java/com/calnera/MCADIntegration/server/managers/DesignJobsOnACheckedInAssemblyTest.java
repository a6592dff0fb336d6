/*
 * Checks in one assembly once for the whole class, then sends four desktop-client jobs against it
 * through WebApp: the revision-stamp cache check, the delete-tree computation for one of its
 * components, the start-design page content, and favourite add and remove. checkIn must run before
 * any test, since every test reads the static client, context, util, name and assembly that it
 * sets. Each answer is first checked for StateSuccessful, with its output object as the failure
 * message, and only then is its content checked.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFStartDesignPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** Jobs the desktop client runs on a checked-in assembly, each request as its handler builds it, over the wire. */
class DesignJobsOnACheckedInAssemblyTest {
	private static WebApp client;
	private static Context context;
	private static MCADMxUtil util;
	/**
	 * name is the check-in's base name, made unique per run by System.nanoTime so repeated runs
	 * don't collide; assembly is the id of the MCAD Assembly at revision A that the check-in
	 * created under that name.
	 */
	private static String name, assembly;

	@BeforeAll
	static void checkIn() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		context = client.data.getContext();
		util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		name = "jobs-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		assembly = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
	}

	/**
	 * Runs an MQL print of one select on the object and drops the first five characters, the
	 * "true|" that executeMQL puts before its result. So "revisions[A].cestamp" yields the bare
	 * stamp, and a multi-valued select yields its values joined by "|".
	 */
	private static String select(String id, String select) {
		return util.executeMQL(context, "print bus $1 select $2 dump $3", id, select, "|").substring(5);
	}

	/**
	 * Turns the node's child enumeration into a list so the for-each loops below can walk it.
	 */
	private static List<IEFXmlNode> children(IEFXmlNode node, String name) {
		return Collections.list(node.getChildrenByName(name));
	}

	/** getInvalidCacheKeys as IEFCADObjDetailsCacheDataValidator asks it: the revision stamps the client holds against the database's. */
	private static Set invalidKeys(String revisionStamp) throws Exception {
		// Builds the nested request: EXISTS_NODE_CACHE_KEYS maps the client's key to a node
		// holding the object to check and a map from revision to the stamp the client cached,
		// while NEW_NODE_CACHE_KEYS is sent empty.
		HashMap stamps = new HashMap(), node = new HashMap(), existing = new HashMap(), request = new HashMap();
		stamps.put("A", revisionStamp);
		node.put("toberevisedid", assembly);
		node.put("revisioncestamp", stamps);
		existing.put("assembly-key", node);
		request.put("NEW_NODE_CACHE_KEYS", new HashMap());
		request.put("EXISTS_NODE_CACHE_KEYS", existing);
		Hashtable<String, Object> params = WebApp.command("getInvalidCacheKeys", "SolidWorks");
		params.put("USE_CLONED_CONTEXT", "false");
		IEFServerResponse response = client.send(params, request);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// The output is the set of keys whose cached stamp no longer matches the database; an
		// empty set means the client's cache still holds.
		return (Set) response.getOutputObject();
	}

	@Test
	void cachedRevisionStampHoldsUntilTheAssemblyChanges() throws Exception {
		String stamp = select(assembly, "revisions[A].cestamp");
		assertEquals(Set.of(), invalidKeys(stamp));
		// Changing the description makes the database's stamp differ from the one read above,
		// which the test sends again, so the same key must now come back as invalid; the MQL
		// modify itself answers just "true|".
		assertEquals("true|", util.executeMQL(context, "modify bus $1 description $2", assembly, "changed " + stamp));
		assertEquals(Set.of("assembly-key"), invalidKeys(stamp));
	}

	@Test
	void deleteTreeNamesWhereAComponentIsUsed() throws Exception {
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");
		// Only the bolt is listed for deletion; the expected tree below names the assembly as its
		// one user.
		String xml = "<command cname=\"computedeletetree\" imagedir=\"/home/designer/thumbnails\"><objectlist><object busid=\"" + bolt + "\" type=\"component\"/></objectlist></command>";
		IEFServerResponse response = client.sendAndWait(WebApp.command("computedeletetree", "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		// the delete list's objects by the busid the object list gives their id, each with the objects (busid@version) using it
		List<IEFXmlNode> answer = (List<IEFXmlNode>) response.getOutputObject();
		// Index 1 of the answer is the object list, mapping each answer-local id to a busid, so
		// the references in the delete list can be read as database ids.
		HashMap<String, String> busids = new HashMap<>();
		for (IEFXmlNode object : children(answer.get(1), "object")) busids.put(object.getAttribute("id"), object.getAttribute("busid"));
		TreeMap<String, String> tree = new TreeMap<>();
		// Index 0 is the delete list; each object's reference children name, by the same local
		// ids, the objects that use it and the version at which they use it.
		for (IEFXmlNode object : children(answer.get(0), "object")) {
			StringBuilder users = new StringBuilder();
			// Each user is written as busid@version followed by a space, so one user of the bolt
			// at version A gives "assemblyId@A ".
			for (IEFXmlNode reference : children(object, "reference")) users.append(busids.get(reference.getAttribute("id"))).append('@').append(reference.getAttribute("toversion")).append(' ');
			tree.put(busids.get(object.getAttribute("id")), users.toString());
		}
		// The TreeMap's toString gives "{key=value}" in key order, so the expected string says the
		// bolt is the only object in the tree and the assembly at A is its only user, trailing
		// space included.
		assertEquals("{" + bolt + "=" + assembly + "@A }", tree.toString());
	}

	@Test
	void startDesignPageOffersTheTemplatesOfEachMappedType() throws Exception {
		String template = "template-" + System.nanoTime();
		// Adds a SW Assembly Template object at revision A with a unique name, so that its id can
		// be looked up in the page's table afterwards.
		assertEquals("true|", util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", "SW Assembly Template", template, "A", "Design TEAM Definition", "eService Production"));
		Hashtable<String, Object> params = WebApp.command("getStartDesignPageContent", "SolidWorks");
		params.put("sourceDetails", "");
		IEFServerResponse response = client.send(params, null);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		IEFStartDesignPage page = (IEFStartDesignPage) response.getOutputObject();
		// The tabs table must hold exactly these four keys, no more and no fewer.
		assertEquals(Set.of("assembly", "component", "drawing", "CustomView"), page.getTabsDataTable().keySet());
		String id = MCADMxUtil.findObject(context, "SW Assembly Template", template, "A");
		// The template appears under its id as a list of "major", its type, name and revision, and
		// an empty last entry.
		assertEquals(List.of("major", "SW Assembly Template", template, "A", ""), page.getObjectIDObjectTNRTable().get(id));
	}

	@Test
	void favoriteLinksTheDesignToTheUserOnceAndUnlinksIt() throws Exception {
		// Adding twice and then removing checks that a repeated add still leaves one link and that
		// remove takes it away; the order of the array matters.
		for (String action : new String[] { "add", "add", "remove" }) {
			String xml = "<command cname=\"favorite\" action=\"" + action + "\"><cadobjectlist><cadobject busid=\"" + assembly + "\"/></cadobjectlist></command>";
			IEFServerResponse response = client.send(WebApp.command("favorite", "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
			assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
			// After each add the select must return just "creator", because a second FavouriteOf
			// link would be dumped as "creator|creator"; after remove it returns nothing.
			assertEquals(action.equals("add") ? "creator" : "", select(assembly, "to[FavouriteOf].from.name"));
		}
	}
}
