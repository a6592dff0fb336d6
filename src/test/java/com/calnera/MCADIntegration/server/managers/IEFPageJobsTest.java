/*
 * Plays four page-driven jobs end to end, each with its own client: check-in, check-out,
 * lock/unlock and modified status. For the first three, page sends the page request and returns
 * the page object the server built. The test then attaches a server UI helper as its listener,
 * changes the selection, submits it, and sends the page's selected data as the follow-up command.
 * cadCommand builds the shared request for a three-object assembly, and byName flattens a
 * cadobject list into a sorted name-to-attribute map for comparison. The modified-status job skips
 * the page and sends its command directly.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFCheckinPage;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.ui.IEFLockUnlockPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

/**
 * Page jobs over the wire: the page the server builds for the client's request, then the command the client sends with what the
 * page returns (the host page's part is played through the page object, with the server's UI helper as its listener).
 */
class IEFPageJobsTest {

	/** The CAD tool's command for the assembly NAME with the components NAME-bolt and NAME-nut, as it sends it for the older commands. */
	private static String cadCommand(String cname, String name) {
		// Each row is cadid, CAD type, object name and file extension. The structure section nests
		// cadids 2 and 3 under 1 through relationships 1 and 2.
		StringBuilder objects = new StringBuilder();
		String[][] parts = { { "1", "assembly", name, ".SLDASM" }, { "2", "component", name + "-bolt", ".SLDPRT" }, { "3", "component", name + "-nut", ".SLDPRT" } };
		for (String[] p : parts)
			objects.append("<cadobject cadid=\"" + p[0] + "\" type=\"" + p[1] + "\" name=\"" + p[2] + "\" title=\"" + p[2] + p[3] + "\" filename=\"" + p[2] + p[3]
					+ "\" dirname=\"/home/designer/work\" modified=\"true\" selectable=\"true\"/>");
		return "<command cname=\"" + cname + "\" cse=\"SolidWorks\" csever=\"2024\"><cadobjectlist>" + objects + "</cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject><cadobject cadid=\"3\"><relationship rid=\"2\"/></cadobject></cadobject></active><family/></structure>"
				+ "<relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\" mustinstructure=\"true\"/>"
				+ "<relationship rid=\"2\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\" mustinstructure=\"true\"/></relationshiplist></command>";
	}

	/**
	 * Uses sendAndWait and fails the test unless the response is StateSuccessful, putting the
	 * output in the failure message; callers cast the returned object to the page type they asked
	 * for.
	 */
	private static Object page(WebApp client, String command, IEFXmlNode request) throws Exception {
		IEFServerResponse response = client.sendAndWait(WebApp.command(command, "SolidWorks"), request);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		return response.getOutputObject();
	}

	/** name → ATTRIBUTE of each cadobject under the node. */
	private static Map<String, String> byName(IEFXmlNode objects, String attribute) {
		// A TreeMap keeps the names sorted; a duplicate name keeps only its last attribute value.
		Map<String, String> out = new TreeMap<>();
		for (Enumeration e = objects.getChildrenByName("cadobject"); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			out.put(object.getAttribute("name"), object.getAttribute(attribute));
		}
		return out;
	}

	@Test
	void checkinPageThenTheCheckinOfWhatThePageChose() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hinge-" + System.nanoTime();
		IEFCheckinPage page = (IEFCheckinPage) page(client, "getCheckinPageContent", MCADXMLUtils.parse(cadCommand("checkin", name), "UTF8"));
		page.setListener(new IEFServerUIObjectHelper(client.data));
		// Selects the objects flagged modified, which is all three, since cadCommand marks each
		// one modified="true".
		page.changeSelectionForModified("true");
		// The submit string holds pipe-separated page options, and the page answers true when it
		// accepts them.
		assertEquals("true", page.submitPage("|false|true|false|false"));

		// CheckinCommandHdlr.checkinSelected: the page's lists, the chosen ones with their targets from the server, go to the CAD tool
		Vector lists = (Vector) page.getSelectedPageData();
		// Element 0 of the selected data is the chosen node that the CAD tool's answer is built
		// from; element 1 is sent as the request for auto-recognition data.
		IEFXmlNodeImpl chosen = (IEFXmlNodeImpl) lists.elementAt(0);
		Hashtable<String, Object> auto = WebApp.command("getAutoRecognitionData", "SolidWorks");
		auto.put("TransactionStatus", "Continue");
		IEFServerResponse targets = client.send(auto, lists.elementAt(1));
		// Each node returned for the targets is appended to the chosen node.
		for (Enumeration e = ((IEFXmlNode) targets.getOutputObject()).elements(); e.hasMoreElements();) chosen.addNode((IEFXmlNodeImpl) e.nextElement());

		// the CAD tool saves and answers with its objects carrying what was chosen for each; the client sends it with the page's options
		IEFXmlNodeImpl saved = (IEFXmlNodeImpl) MCADXMLUtils.parse(cadCommand("checkin", name), "UTF8");
		// Copies the chosen node's attributes onto a fresh parse of the same command. It then
		// merges each chosen cadobject's attributes onto the saved cadobject with the same cadid,
		// so the command sent carries the page's choices object by object.
		saved.getAttributes().putAll(chosen.getAttributes());
		for (Enumeration e = saved.getChildByName("cadobjectlist").elements(); e.hasMoreElements();) {
			IEFXmlNodeImpl object = (IEFXmlNodeImpl) e.nextElement();
			for (Enumeration c = chosen.getChildrenByName("cadobject"); c.hasMoreElements();) {
				IEFXmlNodeImpl choice = (IEFXmlNodeImpl) c.nextElement();
				if (choice.getAttribute("cadid").equals(object.getAttribute("cadid"))) object.getAttributes().putAll(choice.getAttributes());
			}
		}
		Hashtable<String, Object> checkin = WebApp.command("handleCheckinCommand", "SolidWorks");
		checkin.put("FileName", "checkinfiles.xml");
		checkin.put("TransactionStatus", "Continue");
		checkin.put("CacheServerResponse", "true");
		checkin.put("IsOSWindows", "false");
		IEFServerResponse answer = client.sendAndWait(checkin, saved);
		assertEquals("StateSuccessful", answer.getResponseCode(), String.valueOf(answer.getOutputObject()));
		// The answer's cadobjectlist must map the assembly to MCAD Assembly and each component to
		// MCAD Component through its mxtype attribute.
		assertEquals(Map.of(name, "MCAD Assembly", name + "-bolt", "MCAD Component", name + "-nut", "MCAD Component"),
				byName(((IEFXmlNode) answer.getOutputObject()).getChildByName("cadobjectlist"), "mxtype"));
	}

	@Test
	void checkoutPageThenTheCheckoutOfWhatThePageSelected(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "frame-" + System.nanoTime();
		// The assembly is checked in and its files stored in dir before its major id is looked up
		// at revision A.
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		String major = MCADMxUtil.findObject(client.data.getContext(), "MCAD Assembly", name, "A");
		// CheckoutHelper.getCheckoutPageRequestPacket for "As-Built|ID|NAME||"
		String request = "<command name=\"checkout\" operation=\"GetCheckoutContent\" isfirstrequest=\"true\" navigationlevel=\"all\" isdownloadstructure=\"false\"><cadobjectlist>"
				+ "<cadobject objectid=\"" + major + "\" instancename=\"" + name + "\" representationname=\"\" dmusessionname=\"\" appliedlateralview=\"As-Built\" appliedverticalview=\"None\" isversionedobject=\"\"/></cadobjectlist></command>";
		IEFCheckoutPage page = (IEFCheckoutPage) page(client, "getCheckoutPageContent", MCADXMLUtils.parse(request, "UTF8"));
		page.setListener(new IEFServerUIObjectHelper(client.data));
		page.changeSelectionForAll("true");
		// The submit string starts with the target directory dir, followed by pipe-separated page
		// options.
		page.submitPage(dir + "|false|true|false|true");

		// CheckoutCommandHdlr.setAttributesOnCheckoutRequestPacket, then CheckoutHelper.checkoutFiles
		IEFXmlNode selection = (IEFXmlNode) page.getSelectedPageData();
		selection.getAttributes().putAll(Map.of("cname", "checkout", "cse", "SolidWorks", "csever", "2024", "iid", "1"));
		Hashtable<String, Object> checkout = WebApp.command("handleCheckoutCommand", "SolidWorks");
		checkout.put("TransactionStatus", "Continue");
		checkout.put("IsCDMCommand", "false");
		checkout.put("isdownloadstructure", "false");
		checkout.put("CacheServerResponse", "true");
		IEFServerResponse answer = client.sendAndWait(checkout, selection);
		assertEquals("StateSuccessful", answer.getResponseCode(), String.valueOf(answer.getOutputObject()));
		IEFXmlNode objects = ((IEFXmlNode) answer.getOutputObject()).getChildByName("info").getChildByName("cadobjectlist");
		// Each checked-out object comes back under info/cadobjectlist with its file name, one
		// entry for each object of the checked-in assembly.
		assertEquals(Map.of(name, name + ".SLDASM", name + "-bolt", name + "-bolt.SLDPRT", name + "-nut", name + "-nut.SLDPRT"), byName(objects, "filename"));
	}

	@Test
	void lockUnlockPageLocksTheCheckedInObjectsBesideANewOne() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "clamp-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// the nut was swapped in the CAD tool for a washer that is not checked in yet
		String request = cadCommand("lock-unlock", name).replace(name + "-nut", name + "-washer");
		IEFLockUnlockPage page = (IEFLockUnlockPage) page(client, "getLockUnlockPageContent", MCADXMLUtils.parse(request, "UTF8"));
		page.setListener(new IEFServerUIObjectHelper(client.data));
		page.changeSelectionForAll("true");
		assertEquals("true", page.submitPage(""));

		IEFXmlNode answer = (IEFXmlNode) page(client, "handleLockUnlockCommand", (IEFXmlNode) page.getSelectedPageData());
		// Only the two checked-in objects appear in the successlist, both locked by creator; the
		// washer is absent from it.
		assertEquals(Map.of(name, "creator", name + "-bolt", "creator"), byName(answer.getChildByName("successlist"), "lockedby"));
	}

	@Test
	void modifiedStatusTellsUnchangedChangedAndNewFiles() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "pin-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// IEFModifiedStatusCommandHdlr, with the hash code the client adds when the integration computes hash codes
		StringBuilder request = new StringBuilder("<command cname=\"modifiedstatus\" cse=\"SolidWorks\"><cadobjectlist>");
		// Each row is a file name and the hash code sent for it. checkIn creates only the
		// assembly, bolt and nut, so the pin is expected to come back as new.
		for (String[] file : new String[][] { { name + "-bolt", "4f2a" }, { name + "-nut", "77c0" }, { name + "-pin", "4f2a" } })
			request.append("<cadobject type=\"component\" name=\"" + file[0] + "\" filename=\"" + file[0] + ".SLDPRT\" dirname=\"/home/designer/work\" mxfilename=\"" + file[0]
					+ ".SLDPRT\" mxdirname=\"/home/designer/work\" hashcode=\"" + file[1] + "\"/>");
		IEFServerResponse answer = client.send(WebApp.command("handleFileModifiedStatusCommand", "SolidWorks"), MCADXMLUtils.parse(request + "</cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", answer.getResponseCode(), String.valueOf(answer.getOutputObject()));
		assertEquals(Map.of(name + "-bolt", "false", name + "-nut", "true", name + "-pin", "new"), byName(((IEFXmlNode) answer.getOutputObject()).getChildByName("cadobjectlist"), "modified"));
	}
}
