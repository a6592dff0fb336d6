/*
 * Checks where-used for a freshly checked-in component. IEFCheckinExManagerTest.checkIn builds a
 * frame assembly with a bolt, and the test sends whereused for the bolt at the given level. It
 * expects the assembly's object id in the first node of the answer.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** Where-used of a checked-in component, sent as IEFGenericCommandHdlrWithPinging sends it and polled as the client does. */
class IEFWhereusedManagerTest {

	/** Level 1 and the highest level both reach the one assembly above the bolt. */
	@ParameterizedTest
	@ValueSource(strings = { "1", "highest" })
	void whereUsedOfAComponentNamesItsAssembly(String level, @TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// The nanoTime suffix gives each run, and each level of the parameterized test, its own
		// object names, so earlier check-ins do not collide.
		String name = "frame-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");

		Hashtable<String, Object> params = WebApp.command("whereused", "SolidWorks");
		// With IsUseZipOn set to false, the answer's output object is read directly as a List of
		// nodes.
		params.put("IsUseZipOn", "false");
		// imagedir is the per-test temporary directory; level is inserted as given, either 1 or
		// highest.
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"whereused\" cse=\"SolidWorks\" level=\"" + level + "\" imagedir=\"" + dir
				+ "\"><objectlist><object busid=\"" + bolt + "\"/></objectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// Only the first node of the answer list is searched, for the assembly's busid wrapped in
		// CDATA.
		String objects = ((IEFXmlNode) ((List) response.getOutputObject()).get(0)).getXmlString();
		assertTrue(objects.contains("<busid><![CDATA[" + MCADMxUtil.findObject(context, "MCAD Assembly", name, "A") + "]]></busid>"), objects);
	}
}
