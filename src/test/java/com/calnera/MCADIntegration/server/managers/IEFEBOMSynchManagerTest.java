/*
 * Checks in an assembly with two components and asks for the EBOM synch page of the assembly's
 * major object. It checks that each of the three designs is listed as new under its own name. It
 * then submits the synchronisation and checks its pipe-separated answer and the EBOM links the new
 * parts get in the store.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.ui.IEFEBOMSynchPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;

import matrix.db.Context;

/** EBOM synchronisation of a checked-in assembly: the EBOM page as EBOMSynchHelper asks for it, then the synchronisation it submits. */
class IEFEBOMSynchManagerTest {

	@Test
	void pageShowsThePartsToMakeAndSynchronisationMakesThemWithTheirEBOM() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bracket-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String[] designs = { name, name + "-bolt", name + "-nut" };
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");

		Hashtable<String, Object> page = WebApp.command("getEBOMSynchPageContent", "SolidWorks");
		// Three fields joined by pipes: the major id, the vault and false.
		page.put("ArgEBOMSynchContent", major + "|eService Production|false");
		IEFServerResponse content = client.sendAndWait(page, null);
		assertEquals("StateSuccessful", content.getResponseCode(), String.valueOf(content.getOutputObject()));
		for (String design : designs) {
			// The top design is the assembly and the other two are components, all at revision A.
			String id = MCADMxUtil.findObject(context, design.equals(name) ? "MCAD Assembly" : "MCAD Component", design, "A");
			Hashtable values = (Hashtable) ((IEFEBOMSynchPage) content.getOutputObject()).getObjectNodeData(id).get("Values");
			// For example, "bracket-1-bolt New" for the bolt.
			assertEquals(design + " New", values.get("EBOM") + " " + values.get("ActionStatus"));
		}

		Hashtable<String, Object> sync = WebApp.command("handleEBOMSynchCommand", "SolidWorks");
		sync.put("busId", major);
		// Splits on "|": field 1 is the success flag, field 3 holds one line per created part, and
		// the last field serves as the failure message.
		String[] answer = ((String) client.sendAndWait(sync, "some data").getOutputObject()).split("\\|");
		assertEquals("true", answer[1], answer[answer.length - 1]);
		assertEquals(Set.of(name + ".SLDASM: Part " + name + " A created", name + "-bolt.SLDPRT: Part " + name + "-bolt A created", name + "-nut.SLDPRT: Part "
				+ name + "-nut A created"), Set.of(answer[3].split("\n")));
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// Goes from the major to its part through PartSpecification, then to that part's EBOM
		// children.
		String ebom = util.executeMQL(context, "print bus $1 select $2 dump $3", major, "to[PartSpecification].from.from[EBOM].to.name", "|");
		// Drops the five-character "true|" prefix; the children are only the two component parts,
		// because the assembly's part is their parent.
		assertEquals(Set.of(designs[1], designs[2]), Set.of(ebom.substring(5).split("\\|")));
	}
}
