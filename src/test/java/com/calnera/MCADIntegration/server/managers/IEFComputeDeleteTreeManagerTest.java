/*
 * Checks in an assembly with two components and asks the server's computedeletetree for both
 * components. It then rebuilds the answer into a map from each deleted object's busid to the
 * references it lists. The response is a list: element 1 maps local ids to busids, and element 0
 * lists the objects with their reference children. The test joins the two through the id
 * attribute, so it depends on both elements being in that order.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** The desktop client's computedeletetree over the wire: each object to delete with the objects it references. */
class IEFComputeDeleteTreeManagerTest {

	/**
	 * Turns the enumeration of NAME children into a list so the for-each loops below can walk it;
	 * an empty enumeration gives an empty list.
	 */
	private static List<IEFXmlNode> children(IEFXmlNode node, String name) {
		return Collections.list(node.getChildrenByName(name));
	}

	@Test
	void eachComponentOfOneAssemblyReferencesIt() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		// The nanoTime suffix keeps the checked-in names of repeated runs against the same
		// database from colliding.
		String name = "tree-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		String assembly = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");
		String nut = MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A");
		String xml = "<command cname=\"computedeletetree\"><objectlist><object busid=\"" + bolt + "\" type=\"component\"/><object busid=\"" + nut
				+ "\" type=\"component\"/></objectlist></command>";
		IEFServerResponse response = client.sendAndWait(WebApp.command("computedeletetree", "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
		// The output object is the assertion's message, so a failure shows what the server
		// answered.
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		// the object list names each object once; each deleted object's references by busid@toversion
		List<IEFXmlNode> answer = (List<IEFXmlNode>) response.getOutputObject();
		HashMap<String, String> busids = new HashMap<>();
		// put returns the previous value for the key, so asserting null proves that no id appears
		// twice in the object list.
		for (IEFXmlNode object : children(answer.get(1), "object")) assertEquals(null, busids.put(object.getAttribute("id"), object.getAttribute("busid")));
		// Three ids: the two components plus the assembly they reference, which the list names
		// though it was not asked for deletion.
		assertEquals(3, busids.size());
		TreeMap<String, String> tree = new TreeMap<>();
		for (IEFXmlNode object : children(answer.get(0), "object")) {
			StringBuilder references = new StringBuilder();
			// Each reference becomes busid@toversion followed by a space, so a single reference to
			// revision A of the assembly gives "<assemblyId>@A ".
			for (IEFXmlNode reference : children(object, "reference")) references.append(busids.get(reference.getAttribute("id"))).append('@').append(reference.getAttribute("toversion")).append(' ');
			tree.put(busids.get(object.getAttribute("id")), references.toString());
		}
		// Only the two components appear as deleted objects, each with exactly that one reference;
		// a TreeMap on both sides makes the comparison independent of order.
		assertEquals(new TreeMap<>(Map.of(bolt, assembly + "@A ", nut, assembly + "@A ")), tree);
	}
}
