/*
 * Checks in an assembly, reads its logical id, then runs the client-side generic command handler
 * over a wire context to ask which objects still exist. Three objects go out: the checked-in
 * assembly by its lid, one with an unknown lid, and one with no lid at all. Each reply object is
 * folded into a title=isexist,busid string, so the set comparison ignores order. A second command
 * leaves out the objectlist, and the test checks that the reply reports failure with the
 * null-pointer cause text.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.IEFGenericCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** getobjectstatus through the client's IEFGenericCommandHdlr: which of the client's objects (by logical id) still exist. */
class IEFGetObjectUpdatedStatusManagerTest {

	@Test
	void getobjectstatusTellsWhichObjectsExist(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "status-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String assembly = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// executeMQL answers with a true| prefix on success, so substring(5) drops those five
		// characters and keeps only the logical id.
		String lid = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "print bus $1 select $2 dump", assembly, "logicalid").substring(5);
		WireClientContext wire = WireClientContext.on(client, dir);
		// a file the client has not checked in yet has no logical id
		String answer = new IEFGenericCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"getobjectstatus\" cse=\"SolidWorks\"><objectlist><object lid=\""
				+ lid + "\" type=\"assembly\" title=\"" + name + ".SLDASM\" path=\"\"/><object lid=\"gone\" type=\"assembly\" title=\"gone.SLDASM\" path=\"\"/>"
				+ "<object type=\"component\" title=\"new.SLDPRT\" path=\"\"/></objectlist></command>")).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
		IEFXmlNode objects = MCADXMLUtils.parse(answer, "UTF8").getChildByName("info").getChildByName("objectlist");
		Set<String> found = new HashSet<>();
		for (Enumeration e = objects.getChildrenByName("object"); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			// A missing busid attribute is concatenated as the string null, which the expected set
			// relies on for the two objects that do not exist.
			found.add(object.getAttribute("title") + "=" + object.getAttribute("isexist") + "," + object.getAttribute("busid"));
		}
		assertEquals(Set.of(name + ".SLDASM=true," + assembly, "gone.SLDASM=false,null", "new.SLDPRT=false,null"), found, answer);

		// a command without its object list: the manager's own failure, with the cause
		answer = new IEFGenericCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"getobjectstatus\" cse=\"SolidWorks\"><object lid=\"gone\"/></command>")).getResponse();
		IEFXmlNode failure = MCADXMLUtils.parse(answer, "UTF8");
		assertEquals("failure", failure.getAttribute("result"));
		// Only the end of the reason is checked: it carries Java's detailed null-pointer message
		// for the getChildByName call on the absent objectlist.
		assertTrue(failure.getChildByName("info").getChildByName("reason").getFirstChild().getContent().endsWith("getChildByName(String)\" is null"), answer);
	}
}
