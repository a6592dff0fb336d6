package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		return new BusinessObject(type, name, "A", "").select(context, new StringList(new String[] { "physicalid" })).getSelectData("physicalid");
	}

	@Test
	void expandAnswersTheStructureAsJson(@TempDir Path dir) throws Exception {
		Server fileServer = IEFCheckinExManagerTest.fileServer();
		try {
			MCADIntegrationSessionData session = IEFCheckinExManagerTest.login(dir, fileServer);
			String name = "hinge-" + System.nanoTime();
			IEFCheckinExManagerTest.checkIn(session, name);
			Context context = session.getContext();
			String root = physicalId(context, "MCAD Assembly", name), child = physicalId(context, "MCAD Component", name + "-bolt");

			JSONObject output = new ENODECExpandOperation().expand(context, new JSONObject("{\"operations\":[{\"busId\":\"" + root
					+ "\",\"expandLevel\":\"1\",\"select_bo\":[\"physicalid\",\"name\"],\"select_rel\":[\"physicalid\",\"name\"],\"compute_select_bo\":[]}]}"));
			assertEquals("success", output.getString("status"), output.toString());
			List<String> names = new ArrayList<>();
			String path = "";
			JSONArray results = output.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				if (result.contains("path")) path = result.getJSONArray("path").toString();
				else for (int a = 0; a < result.getJSONArray("attributes").length(); a++) {
					JSONObject attribute = result.getJSONArray("attributes").getJSONObject(a);
					if (attribute.getString("name").equals("name")) names.add(attribute.getString("value"));
				}
			}
			assertEquals(List.of("CAD SubComponent", name + "-bolt", name), names);
			assertEquals(true, path.startsWith("[\"" + root + "\",") && path.endsWith(",\"" + child + "\"]"), path);
		} finally {
			fileServer.stop();
		}
	}
}
