/*
 * Checks the design API's getProperties on a freshly checked-in assembly, called through the
 * factory. The assembly is looked up by its physicalid and asked for its name plus the computed
 * count. The third attribute returned must be count with the value 2, one for each of the
 * assembly's two components.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.Context;

/** The design API's getProperties of a checked-in assembly, called through the factory. */
class ENODECObjectOperationPropertiesTest {

	@Test
	void theChildCountCountsTheAssemblysComponents() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hinge-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String assembly = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache())
				.executeMQL(context, "print bus $1 $2 $3 select $4 dump", "MCAD Assembly", name, "A", "physicalid").substring(5);

		JSONObject output = ENODECAPIFactory.instance().getENODECObjectOperation().getProperties(context,
				new JSONObject("{\"physicalid_bo\":[\"" + assembly + "\"],\"select_bo\":[\"name\"],\"compute_select_bo\":[\"count\"]}"));
		JSONArray attributes = output.getJSONArray("results").getJSONObject(0).getJSONArray("attributes");
		// The checked-in assembly has a bolt and a nut, so the entry at index 2 must read count=2.
		assertEquals("count=2", attributes.getJSONObject(2).getString("name") + "=" + attributes.getJSONObject(2).getString("value"), output.toString());
	}
}
