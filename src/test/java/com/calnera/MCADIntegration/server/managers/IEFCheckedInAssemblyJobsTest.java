/*
 * Checks in one assembly with its two components once for the whole class, then runs four jobs
 * against it over the wire: a search by name, an item-history request, a synch from the store to
 * the CAD side under two command names, and a synch from the CAD side into the store. The
 * @BeforeAll method sets the static client, context, util and object ids, and every test reads
 * them. Each request goes through send, which fails the test unless the code is StateSuccessful.
 * Only the store-to-CAD test writes the bolt and only the CAD-to-store test writes the nut, so the
 * tests' assertions do not depend on their order.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Jobs on a checked-in assembly, each sent over the wire as its client handler sends the CAD tool's command. */
class IEFCheckedInAssemblyJobsTest {

	/**
	 * Set once by checkIn before any test runs, then only read; the three ids below are the object
	 * ids findObject returns.
	 */
	static WebApp client;
	static Context context;
	static MCADMxUtil util;
	static String name, assembly, bolt, nut;

	@BeforeAll
	static void checkIn() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		// The nanoTime suffix keeps names unique across runs, so looking up revision A finds only
		// the objects this class made.
		name = "gear-" + System.nanoTime();
		// The check-in names the components name-bolt and name-nut, which is why the lookups below
		// append those suffixes.
		IEFCheckinExManagerTest.checkIn(client, name);
		context = client.data.getContext();
		util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// The first check-in targets "next", which gives these new designs revision A.
		assembly = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");
		nut = MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A");
	}

	/** The command XML under the server command's name (the handlers add nothing else to the parameters); answers the manager's output. */
	static Object send(String command, String xml) throws Exception {
		IEFServerResponse response = client.send(WebApp.command(command, "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
		// The output object is the failure message, so a refused request shows the server's
		// answer.
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		return response.getOutputObject();
	}

	/** A cadobject of the synch commands for the component, as AttributeSynchCommandHdlr marks it (localcheckout). */
	static String cadObject(String component, String attributes) {
		// ATTRIBUTES goes in raw between the tags; the store-to-CAD test passes an empty string,
		// which leaves the element empty.
		return "<cadobject type=\"component\" name=\"" + component + "\" filename=\"" + component + ".SLDPRT\" dirname=\"/home/designer/work\" localcheckout=\"true\" bustype=\"MCAD Component\" busname=\""
				+ component + "\" busrevision=\"A\">" + attributes + "</cadobject>";
	}

	@Test
	void searchByNameFindsTheAssembly() throws Exception {
		String answer = ((IEFXmlNode) send("handleSearchCommand", "<command cname=\"search\" cse=\"SolidWorks\" imagedir=\"/tmp\"><criteria name=\"query\" action=\"execute\"><type>MCAD Assembly</type><name>"
				+ name + "</name></criteria></command>")).getXmlString();
		// The unique name means the search must match exactly one object, the assembly.
		assertTrue(answer.contains("total=\"1\"") && answer.contains("oid=\"" + assembly + "\""), answer);
	}

	@Test
	void itemHistoryOfTwoObjectsBeginsWithTheirCreation() throws Exception {
		IEFXmlNode answer = (IEFXmlNode) send("getitemhistory", "<command cname=\"getitemhistory\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" busid=\"" + assembly
				+ "\"/><cadobject cadid=\"2\" busid=\"" + bolt + "\"/></cadobjectlist></command>");
		int objects = 0;
		// The count rises in the loop's update, so it counts every answered cadobject, including
		// those that fail an assertion.
		for (Enumeration e = answer.getChildrenByName("cadobject"); e.hasMoreElements(); objects++) {
			IEFXmlNode revision = ((IEFXmlNode) e.nextElement()).getChildByName("cadobject");
			assertNotNull(revision, answer.getXmlString());
			// The first history entry is the object's creation, even after later changes.
			IEFXmlNode created = revision.getChildByName("history").getFirstChild();
			assertEquals("create|creator|Preliminary", created.getAttribute("action") + "|" + created.getAttribute("username") + "|" + created.getAttribute("state"));
			// The date is in seconds and must lie within an hour of now; for example, a date 1800
			// seconds old passes.
			assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(created.getAttribute("date"))) < 3600, created.getAttribute("date"));
		}
		// Two objects were asked for, so exactly two answers are expected.
		assertEquals(2, objects);
	}

	@ParameterizedTest
	@ValueSource(strings = { "attributesynch", "cdmattributesynchEx" })
	void synchToCadAnswersTheMappedAttribute(String command) throws Exception {
		// The value is set straight in the store first, so the answer can only carry it through
		// the mapping; both parameterised runs set the same value.
		util.executeMQL(context, "modify bus $1 $2 $3", bolt, "Comment", "zinc plated");
		String answer = (String) send("handleAttributeSynch", "<command cname=\"" + command + "\" cse=\"SolidWorks\" direction=\"matrix-to-cad\"><cadobjectlist>"
				+ cadObject(name + "-bolt", "") + "</cadobjectlist></command>");
		// The answer carries the value inside CDATA.
		assertTrue(answer.contains("<name>Comment</name><value><![CDATA[zinc plated]]></value>"), answer);
	}

	@Test
	void synchToMatrixSetsTheMappedAttribute() throws Exception {
		new BusinessObject(nut).lock(context);
		String answer = (String) send("handleAttributeSynch", "<command cname=\"attributesynch\" cse=\"SolidWorks\" direction=\"cad-to-matrix\"><cadobjectlist>"
				+ cadObject(name + "-nut", "<attribute><name>Comment</name><value>brass</value></attribute>") + "</cadobjectlist></command>");
		// The string answer is parsed back to XML so that the success attribute of its first
		// cadobject can be read.
		assertEquals("true", MCADXMLUtils.parse(answer, "UTF8").getChildByName("cadobject").getAttribute("success"), answer);
		// executeMQL puts the five characters "true|" ahead of the dump, as the other tests'
		// expected strings show; substring(5) drops them.
		assertEquals("brass", util.executeMQL(context, "print bus $1 select $2 dump", nut, "attribute[Comment]").substring(5));
	}
}
