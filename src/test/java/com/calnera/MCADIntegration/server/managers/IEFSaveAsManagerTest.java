package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** The Save As page of a checked-in assembly, asked for as SaveAsHelper.generateSaveAsPage asks and polled as the client does. */
class IEFSaveAsManagerTest {

	@Test
	void saveAsPageOfAnAssemblyHoldsItsVersionAndComponents() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bracket-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");

		Hashtable<String, Object> params = WebApp.command("getSaveAsPageContent", "SolidWorks");
		params.put("ArgSaveAsContent", major);
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command name=\"saveas\" operation=\"GetSaveAsContent\" isfirstrequest=\"true\"><cadobjectlist><cadobject objectid=\""
				+ major + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		IEFSaveAsPage page = (IEFSaveAsPage) response.getOutputObject();
		assertEquals(MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.0"), page.rootBusID);
		String rows = page.getObjectIDObjectTNRTable().toString();
		assertTrue(rows.contains(name + "-bolt") && rows.contains(name + "-nut"), rows);
	}
}
