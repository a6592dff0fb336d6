/*
 * Asks the server for the finalization page of a checked-in assembly and inspects the tree it
 * returns. The parameterized test runs once per value source entry, so the objectid is sent both
 * bare and with |A appended; both must give the same one-assembly tree. The second test puts two
 * versions' designs in Review, takes the page object from the response and gives it a listener
 * built on the same client data. It then calls changeSelectionForAll and submitPage in that order.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFFinalizationPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** The finalization (promote) page of a checked-in assembly, asked as FinalizationHelper asks. */
class IEFFinalizationManagerTest {

	/** The entry's object id, alone or with its revision after a "|". */
	@ParameterizedTest
	@ValueSource(strings = { "", "|A" })
	void finalizationPageHoldsTheAssemblyWithItsComponents(String revisionSuffix) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hinge-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// The major object, revision A, is the one named in the request.
		String major = MCADMxUtil.findObject(client.data.getContext(), "MCAD Assembly", name, "A");

		Hashtable<String, Object> params = WebApp.command("getFinalizationPageContent", "SolidWorks");
		// ArgIsMultiPromote is false here because one object is asked for.
		params.put("ArgIsMultiPromote", "false");
		String xml = "<command name=\"finalize\" operation=\"getFinalizationPageContent\" isfirstrequest=\"true\" navigationlevel=\"all\">"
				+ "<cadobjectlist><cadobject objectid=\"" + major + revisionSuffix + "\"/></cadobjectlist></command>";
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse(xml, "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		// The page's root node has the requested objects as children, each with its components
		// under it.
		IEFTreeTableNode root = ((IEFFinalizationPage) response.getOutputObject()).getRootNode();
		assertEquals(1, root.childNodes.size());
		IEFTreeTableNode assembly = (IEFTreeTableNode) root.childNodes.get(0);
		assertEquals(name, assembly.name);
		Set<String> components = new TreeSet<>();
		// A TreeSet makes the comparison independent of the order the children come in.
		for (Object child : assembly.childNodes) components.add(((IEFTreeTableNode) child).name);
		assertEquals(Set.of(name + "-bolt", name + "-nut"), components);
	}

	@Test
	void submittingTwoVersionsOfTheDesignsForPromotionNamesEachDesign() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hinge-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// A second checkinEx on revision A adds the version A.1 next to A.0, which the request
		// below names.
		IEFCheckinExManagerTest.checkIn(client, name, "checkinEx", "A");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// the designs wait in Review, the state before the one promotion finalizes them in
		for (String[] design : new String[][] { { "MCAD Assembly", name }, { "MCAD Component", name + "-bolt" }, { "MCAD Component", name + "-nut" } })
			assertEquals("true|", util.executeMQL(context, "modify bus $1 current $2", MCADMxUtil.findObject(context, design[0], design[1], "A"), "Review"));

		// FinalizationHelper.generateFinalizationPage for the assembly's versions A.1 and A.0
		Hashtable<String, Object> params = WebApp.command("getFinalizationPageContent", "SolidWorks");
		// With multi-promote on, the objectid attribute carries both version ids joined by a
		// comma.
		params.put("ArgIsMultiPromote", "true");
		String xml = "<command name=\"finalize\" operation=\"getFinalizationPageContent\" isfirstrequest=\"true\" navigationlevel=\"all\"><cadobjectlist><cadobject objectid=\""
				+ MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.1") + "," + MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.0") + "\"/></cadobjectlist></command>";
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse(xml, "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		IEFFinalizationPage page = (IEFFinalizationPage) response.getOutputObject();
		// The listener is attached before the page is changed or submitted.
		page.setListener(new IEFServerUIObjectHelper(client.data));
		page.changeSelectionForAll("true");

		// The submit argument is two flags joined by |; the answer is text in which each design
		// follows "Design : ".
		String answer = page.submitPage("true|false");
		// The names form a set, so a design named more than once still matches; the full answer is
		// the failure message.
		assertEquals(Set.of(name, name + "-bolt", name + "-nut"), Pattern.compile("Design : (\\S+)").matcher(answer).results().map(m -> m.group(1)).collect(Collectors.toSet()), answer);
	}
}
