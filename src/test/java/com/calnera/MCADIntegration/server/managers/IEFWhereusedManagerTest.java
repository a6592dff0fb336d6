package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** Where-used of a checked-in component, sent as IEFGenericCommandHdlrWithPinging sends it and polled as the client does. */
class IEFWhereusedManagerTest {

	@Test
	void whereUsedOfAComponentNamesItsAssembly(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "frame-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");

		Hashtable<String, Object> params = WebApp.command("whereused", "SolidWorks");
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"whereused\" cse=\"SolidWorks\" level=\"1\" imagedir=\"" + dir
				+ "\"><objectlist><object busid=\"" + bolt + "\"/></objectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		String objects = ((IEFXmlNode) ((List) response.getOutputObject()).get(0)).getXmlString();
		assertTrue(objects.contains("<busid><![CDATA[" + MCADMxUtil.findObject(context, "MCAD Assembly", name, "A") + "]]></busid>"), objects);
	}

	@Test
	void highestWhereUsedOfAComponentNamesItsTopAssembly(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "frame-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");

		Hashtable<String, Object> params = WebApp.command("whereused", "SolidWorks");
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"whereused\" cse=\"SolidWorks\" level=\"highest\" imagedir=\"" + dir
				+ "\"><objectlist><object busid=\"" + bolt + "\"/></objectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		String objects = ((IEFXmlNode) ((List) response.getOutputObject()).get(0)).getXmlString();
		assertTrue(objects.contains("<busid><![CDATA[" + MCADMxUtil.findObject(context, "MCAD Assembly", name, "A") + "]]></busid>"), objects);
	}
}
