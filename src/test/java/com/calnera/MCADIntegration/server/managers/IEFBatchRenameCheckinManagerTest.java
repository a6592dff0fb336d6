/*
 * Checks in an assembly and marks the connection from its active version to the bolt with a
 * Renamed From value. It then sends batchCheckinForRename, listing the assembly as the where-used
 * parent and naming the bolt as the renamed object. The answer must be a table keyed by the two
 * full file paths, and the marker attribute must be empty afterwards.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** The check-in after a rename, sent as BatchRenameCheckinCommandHandler sends it, on a checked-in assembly. */
class IEFBatchRenameCheckinManagerTest {
	@Test
	void answersTheFileTableAndClearsTheParentsRenameMarker() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String name = "rn-" + System.nanoTime(), dir = "/home/designer/work/";
		IEFCheckinExManagerTest.checkIn(client, name);
		// The select follows Active Version from the assembly to its version, then takes the CAD
		// SubComponent connection whose other end is named name-bolt and prints that connection's
		// id; substring(5) drops the "true|" prefix.
		String link = util.executeMQL(context, "print bus $1 $2 $3 select $4 dump", "MCAD Assembly", name, "A", "from[Active Version].to.from[CAD SubComponent|to.name==\"" + name + "-bolt\"].id").substring(5);
		// Setting Renamed From to "old-bolt" places the marker that the rename check-in must
		// clear.
		util.executeMQL(context, "modify connection $1 $2 $3", link, "Renamed From", "old-bolt");

		// In this format template, %s fills the type and %s the name, then %2$s%3$s reuses the
		// name with the extension in every file attribute, and %4$s fills iswhereusedparent. For
		// "component", name+"-bolt" and ".SLDPRT", filenamewithpath becomes
		// /home/designer/work/name-bolt.SLDPRT.
		String obj = "<cadobject type=\"%s\" name=\"%s\" filename=\"%2$s%3$s\" mxdirname=\"" + dir + "\" mxfilename=\"%2$s%3$s\" filenamewithpath=\"" + dir + "%2$s%3$s\" hashcode=\"77\" selected=\"true\" iswhereusedparent=\"%4$s\"/>";
		String xml = "<command cname=\"batchcheckinforrename\" cse=\"SolidWorks\"><cadobjectlist>" + String.format(obj, "assembly", name, ".SLDASM", "true")
				+ String.format(obj, "component", name + "-bolt", ".SLDPRT", "false") + "</cadobjectlist><renamedobjectdetails><type>component</type><name>" + name + "-bolt</name></renamedobjectdetails></command>";
		IEFServerResponse response = client.send(WebApp.command("batchCheckinForRename", "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		assertEquals(Set.of(dir + name + ".SLDASM", dir + name + "-bolt.SLDPRT"), ((Hashtable) response.getOutputObject()).keySet());
		assertEquals("true|", util.executeMQL(context, "print connection $1 select $2 dump", link, "attribute[Renamed From]"));
	}
}
