/*
 * Checks in an assembly with its two component files, then sends renameormove for both components
 * in one objectlist and waits for the polled response. The result is read back with one MQL print
 * per component. Its pipe-joined fields must show the new name on the major object, on its file,
 * on the active version and on that version's file.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** Rename of checked-in designs, sent as IEFGenericCommandHdlrWithPinging sends renameormove and polled as the client does. */
class IEFMoveOrRenameCommandsManagerTest {

	@Test
	void renameRenamesBothComponentsOfAnAssemblyAndTheirFiles(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hinge-" + System.nanoTime();
		IEFCheckinExManagerCdmTest.checkInWithFiles(client, dir, name, "checkinEx", "next", false, "first");
		Context context = client.data.getContext();
		// parts and renamed are paired by index, so bolt becomes screw and nut becomes washer; ids
		// collects each major's id in the same order.
		String[] parts = { "-bolt", "-nut" }, renamed = { "-screw", "-washer" }, ids = new String[2];
		StringBuilder objects = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			ids[i] = MCADMxUtil.findObject(context, "MCAD Component", name + parts[i], "A");
			objects.append("<object type=\"component\" busid=\"" + ids[i] + "\" newname=\"" + name + renamed[i] + "\"/>");
		}

		Hashtable<String, Object> params = WebApp.command("renameormove", "SolidWorks");
		params.put("IsOSWindows", "false");
		IEFServerResponse response = client.sendAndWait(params,
				MCADXMLUtils.parse("<command cname=\"renameormove\" cse=\"SolidWorks\"><objectlist>" + objects + "</objectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// dump $6 joins the selected values with | after the leading true. For i=0 the expected
		// line is therefore true|NAME-screw|NAME-screw.SLDPRT|NAME-screw|NAME-screw.SLDPRT.
		for (int i = 0; i < 2; i++) // the major and, through it, its version, each with its file under the new name
			assertEquals("true|" + name + renamed[i] + "|" + name + renamed[i] + ".SLDPRT|" + name + renamed[i] + "|" + name + renamed[i] + ".SLDPRT",
					util.executeMQL(context, "print bus $1 select $2 $3 $4 $5 dump $6", ids[i], "name", "format.file.name", "from[Active Version].to.name",
							"from[Active Version].to.format.file.name", "|"), response.getOutputObject().toString());
	}
}
