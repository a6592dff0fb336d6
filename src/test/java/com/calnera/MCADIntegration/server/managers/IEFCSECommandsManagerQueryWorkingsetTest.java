/*
 * Checks in a document and a component, stores their files in the temp directory, logs a wire
 * client in, and runs the client's queryworkingset handler on both files. The document is sent by
 * file and folder only, and the component with its version's bus type, name and revision; each
 * must come back EXISTS with its object id, type and version. A final attribute synch from matrix
 * to CAD, again with no bus details, must carry a Comment value that was just set in the database.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.IEFQueryWorkingsetCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** queryworkingset through the client's IEFQueryWorkingsetCommandHdlr, on files the session checked in as CheckinCommandHdlr sends them. */
class IEFCSECommandsManagerQueryWorkingsetTest {

	@Test
	void queryWorkingsetAnswersTheObjectsOfTheCheckedInFiles(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// spec names the document and is made unique by building it from the run's name.
		String name = "query-" + System.nanoTime(), spec = name + "-spec";
		// a document (a TYPE_DOCUMENT_LIKE type): the working set keeps its file by file and folder, where the query looks it up
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, "checkinEx", MCADXMLUtils.parse("<command cname=\"checkinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\""
				+ " backgroundcheckin=\"false\" deletefiles=\"false\"><cadobjectlist><cadobject cadid=\"1\" type=\"document\" name=\"" + spec + "\" title=\"" + spec + ".txt\" filename=\"" + spec
				+ ".txt\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"next\"/></cadobjectlist><structure><active><cadobject cadid=\"1\"/></active><family/></structure>"
				+ "<relationshiplist/></command>", "UTF8")), dir);
		// a component, sent with the bus details of its version
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);

		// The wire client works on the same session and on the temporary directory that the files
		// were stored in.
		WireClientContext wire = WireClientContext.on(client, dir);
		wire.login();
		// The query lists the document with its file name and folder only, and the component with
		// bus type MCADVersionedComponent, its name and revision A.0 as well.
		String answer = new IEFQueryWorkingsetCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"queryworkingset\" cse=\"SolidWorks\" iid=\"1\"><cadobjectlist>"
				+ "<cadobject type=\"document\" name=\"" + spec + "\" filename=\"" + spec + ".txt\" dirname=\"/home/designer/work\"/><cadobject type=\"component\" name=\"" + name + "-bolt\" filename=\""
				+ name + "-bolt.SLDPRT\" dirname=\"/home/designer/work\" bustype=\"MCADVersionedComponent\" busname=\"" + name + "-bolt\" busrevision=\"A.0\"/></cadobjectlist></command>")).getResponse();
		// Each returned cadobject is reduced to its status, busid, mx_type and mxversion joined by
		// spaces, kept in answer order.
		List<String> objects = new ArrayList<>();
		for (Enumeration e = MCADXMLUtils.parse(answer, "UTF8").getChildByName("info").getChildByName("cadobjectlist").getChildrenByName("cadobject"); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			objects.add(object.getAttribute("status") + " " + object.getAttribute("busid") + " " + object.getAttribute("mx_type") + " " + object.getAttribute("mxversion"));
		}
		Context context = client.data.getContext();
		String document = MCADMxUtil.findObject(context, "Document", spec, "A");
		// The document is expected first, as type Document at version A. The component is expected
		// second, as MCAD Component A.0, with the id of its MCAD Component at revision A rather
		// than of its versioned object. The whole answer is the failure message.
		assertEquals(List.of("EXISTS " + document + " Document A", "EXISTS " + MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A")
				+ " MCAD Component A.0"), objects, answer);

		// cdmattributesynchEx finds the document sent without bus details by the same lookup
		new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "modify bus $1 $2 $3", document, "Comment", "draft");
		// Comment was set to "draft" just before, so finding that value in the answer shows that
		// the synch read the document's current database attributes.
		IEFServerResponse synch = client.send(WebApp.command("handleAttributeSynch", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"cdmattributesynchEx\" cse=\"SolidWorks\" direction=\"matrix-to-cad\">"
				+ "<cadobjectlist><cadobject type=\"document\" name=\"" + spec + "\" filename=\"" + spec + ".txt\" dirname=\"/home/designer/work\" localcheckout=\"true\"/></cadobjectlist></command>", "UTF8"));
		assertTrue(String.valueOf(synch.getOutputObject()).contains("<name>Comment</name><value><![CDATA[draft]]></value>"), String.valueOf(synch.getOutputObject()));
	}
}
