package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** Where-used of a checked-in component, sent as IEFGenericCommandHdlrWithPinging sends it and polled as the client does. */
class IEFWhereusedManagerTest {

	@Test
	void whereUsedOfAComponentNamesItsAssembly(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		MCADIntegrationSessionData session = client.data;
		String name = "frame-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		String bolt = MCADMxUtil.findObject(session.getContext(), "MCAD Component", name + "-bolt", "A");

		Hashtable params = new Hashtable();
		params.put("Command", "whereused");
		params.put("IntegrationName", "SolidWorks");
		params.put("TransactionUID", "whereused-" + name);
		params.put("CacheServerResponse", "true");
		IEFXmlNode request = MCADXMLUtils.parse("<command cname=\"whereused\" cse=\"SolidWorks\" level=\"1\" imagedir=\"" + dir
				+ "\"><objectlist><object busid=\"" + bolt + "\"/></objectlist></command>", "UTF8");
		IEFServerResponse response = new IEFWhereusedManager(params).handleWhereusedCommand(params, request, session);
		params.put("Command", "getCommandResponse");
		for (int i = 0; i < 500 && "StateNotCompleted".equals(response.getResponseCode()); i++) {
			Thread.sleep(20);
			response = new IEFBrowserCommandsManager(params).getCommandResponse(params, null, session);
		}
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		String objects = ((IEFXmlNode) ((List) response.getOutputObject()).get(0)).getXmlString();
		String assembly = MCADMxUtil.findObject(session.getContext(), "MCAD Assembly", name, "A");
		assertTrue(objects.contains("<busid><![CDATA[" + assembly + "]]></busid>"), objects);
	}
}
