/*
 * Checks the design API's expand of a freshly checked-in assembly, one level deep, with physicalid
 * and name selected for both objects and relationships. Results come in two kinds. Entries with a
 * path list the physical ids from the root to a node. The other entries carry attributes, from
 * which the name values are collected. The test expects the names of the assembly, its two
 * components and their two relationships. It also expects exactly one path from the root to each
 * component.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/** The design API's expand of a checked-in assembly, asked as its REST callers ask. */
class ENODECExpandOperationTest {

	private static String physicalId(Context context, String type, String name) throws Exception {
		// Looks the object up by type, name and revision A and reads its physicalid, which is the
		// id the expand request and the paths use.
		return new BusinessObject(type, name, "A", "").select(context, new StringList(new String[] { "physicalid" })).getSelectData("physicalid");
	}

	@Test
	void expandAnswersTheStructureAsJson() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		MCADIntegrationSessionData session = client.data;
		String name = "hinge-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = session.getContext();
		String root = physicalId(context, "MCAD Assembly", name);

		JSONObject output = new ENODECExpandOperation().expand(context, new JSONObject("{\"operations\":[{\"busId\":\"" + root
				+ "\",\"expandLevel\":\"1\",\"select_bo\":[\"physicalid\",\"name\"],\"select_rel\":[\"physicalid\",\"name\"],\"compute_select_bo\":[]}]}"));
		assertEquals("success", output.getString("status"), output.toString());
		List<String> names = new ArrayList<>(), paths = new ArrayList<>();
		JSONArray results = output.getJSONArray("results");
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			// Entries without a path are read as attribute lists; only the attribute named name is
			// kept.
			if (result.contains("path")) paths.add(result.getJSONArray("path").toString());
			else for (int a = 0; a < result.getJSONArray("attributes").length(); a++) {
				JSONObject attribute = result.getJSONArray("attributes").getJSONObject(a);
				if (attribute.getString("name").equals("name")) names.add(attribute.getString("value"));
			}
		}
		names.sort(null);
		// After sorting, the two "CAD SubComponent" relationship names come first, because
		// uppercase C sorts before the lowercase start of names like "hinge-123".
		assertEquals(List.of("CAD SubComponent", "CAD SubComponent", name, name + "-bolt", name + "-nut"), names);
		for (String component : new String[] { "-bolt", "-nut" }) {
			String child = physicalId(context, "MCAD Component", name + component);
			// For the bolt, a path counts only if it starts with the root's id and ends with the
			// bolt's id, and exactly one path must do so.
			assertEquals(1, paths.stream().filter(path -> path.startsWith("[\"" + root + "\",") && path.endsWith(",\"" + child + "\"]")).count(), paths.toString());
		}
	}
}
