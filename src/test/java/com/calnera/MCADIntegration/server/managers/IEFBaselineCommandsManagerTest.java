/*
 * Checks in an assembly with two components, stores the files of their A.0 versions through a wire
 * client, and runs the client's BaselineCommandHandler on the assembly's file. The baseline must
 * succeed, record the assembly version as its root, and be connected to exactly the three
 * versions. The same command run again must fail with a fixed error code.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.BaselineCommandHandler;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** baseline of a checked-in assembly (its root found in the working set), through the client's BaselineCommandHandler. */
class IEFBaselineCommandsManagerTest {

	@Test
	void baselineTakesTheAssemblyAndItsComponentsOnce(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bl-" + System.nanoTime();
		// The check-in creates the assembly together with name-bolt and name-nut, which the stored
		// files and the expected versions below name.
		IEFCheckinExManagerTest.checkIn(client, name);
		// The wire client is bound to the checked-in session and to the temporary directory that
		// the files are stored in.
		WireClientContext wire = WireClientContext.on(client, dir);
		// the files of the active versions, which the design's structure joins
		IEFCheckinManagerPostFileCheckinTest.storeFile(wire, dir, name + ".SLDASM", "MCADVersionedAssembly", name, "A.0", "asm");
		for (String component : new String[] { name + "-bolt", name + "-nut" })
			IEFCheckinManagerPostFileCheckinTest.storeFile(wire, dir, component + ".SLDPRT", "MCADVersionedComponent", component, "A.0", "prt");

		// The baseline is named "BL-" plus the unique name, and the assembly is given only by its
		// type, name, directory and file name, with no busid.
		String xml = "<command cname=\"baseline\" cse=\"SolidWorks\" iid=\"" + System.nanoTime() + "\"><baseline name=\"BL-" + name + "\" overwrite=\"false\"><cadobjectlist><cadobject type=\"assembly\" name=\""
				+ name + "\" mxdirname=\"/home/designer/work\" mxfilename=\"" + name + ".SLDASM\"/></cadobjectlist></baseline></command>";
		String answer = new BaselineCommandHandler("SolidWorks", wire).execute(wire.command(xml)).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// The baseline object is looked up with revision "-".
		String baseline = MCADMxUtil.findObject(context, "DECBaseline", "BL-" + name, "-");
		assertEquals("true|MCADVersionedAssembly|" + name + "|A.0", util.executeMQL(context, "print bus $1 select $2 dump", baseline, "attribute[RootNodeDetails]"));
		Set<String> versions = Set.of(MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.0"), MCADMxUtil.findObject(context, "MCADVersionedComponent", name + "-bolt", "A.0"),
				MCADMxUtil.findObject(context, "MCADVersionedComponent", name + "-nut", "A.0"));
		// The connected ids come back joined by "|" after the "true|" prefix. They are split on an
		// escaped pipe, since split takes a regex, and compared as sets so their order doesn't
		// matter.
		assertEquals(versions, Set.of(util.executeMQL(context, "print bus $1 select $2 dump $3", baseline, "to[Design Baseline].from.id", "|").substring(5).split("\\|")));

		// the same name again: the client's check finds it taken
		IEFXmlNode again = MCADXMLUtils.parse(new BaselineCommandHandler("SolidWorks", wire).execute(wire.command(xml)).getResponse(), "UTF8");
		// A second handler on the same wire with the same XML answers failure with this error code
		// instead of success.
		assertEquals("failure IEF0141200203", again.getAttribute("result") + " " + again.getAttribute("errorcode"));
	}
}
