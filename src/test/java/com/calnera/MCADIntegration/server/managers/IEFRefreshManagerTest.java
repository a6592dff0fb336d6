/*
 * Sets up a held, outdated assembly: check in, store files, check out and commit into the temp
 * directory, then check in again at revision A so a newer version exists. The first test asks for
 * the refresh page, then for the implicit selection over the page's rows, and gathers one line per
 * file into a sorted set. The second test feeds the same rows to RefreshHelper on the client side
 * and lists its selection as cadobjects. checkOutAndCommit is public and static, so other test
 * classes can call it.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The refresh of a held assembly that a newer version outdates, as RefreshHelper asks for it: its page, then the implicit selection. */
public class IEFRefreshManagerTest {

	/** Checks the assembly NAME out into WORKINGDIRECTORY and commits the check-out as PostCheckoutCommandHdlr does, which records it in the working set. */
	public static void checkOutAndCommit(WebApp client, String name, String workingDirectory, Path imageDir) throws Exception {
		// The ticket and actionURL attributes are removed from each checked-out node before the
		// list is placed under the commit's info node.
		IEFXmlNode list = IEFCheckoutExManagerTest.checkOut(client, name, workingDirectory, imageDir);
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			Hashtable attributes = ((IEFXmlNode) e.nextElement()).getAttributes();
			attributes.remove("ticket");
			attributes.remove("actionURL");
		}
		IEFXmlNode commit = MCADXMLUtils.parse("<command cname=\"postcheckout\"><info/></command>", "UTF8");
		commit.getChildByName("info").addNode(list);
		Hashtable<String, Object> params = WebApp.command("commitCheckoutCommand", "SolidWorks");
		params.put("IGNORELOCKFAILUER", "false");
		params.put("IsSilentMode", "true");
		params.put("isdownloadstructure", "false");
		// The commit must succeed, or the refresh tests would have no held assembly to refresh.
		assertEquals("StateSuccessful", client.send(params, commit).getResponseCode());
	}

	@Test
	void refreshOfTheHeldAssemblyBringsTheNewerVersionOfEachFile(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "hub-" + System.nanoTime();
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		checkOutAndCommit(client, name, dir.toString(), dir);
		// The second check-in, with checkinEx at revision A, adds a newer version of each file,
		// which leaves the held copies behind.
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name, "checkinEx", "A"), dir);

		// checkforupdatecurrent on the assembly the CAD tool has open
		Hashtable<String, Object> params = WebApp.command("getRefreshPageContent", "SolidWorks");
		params.put("UserHardlinkDir", "");
		params.put("IsOSWindows", "false");
		params.put("IsInteractive", "true");
		IEFServerResponse page = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"checkforupdatecurrent\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\""
				+ name + "\" filename=\"" + name + ".SLDASM\" dirname=\"" + dir + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", page.getResponseCode(), String.valueOf(page.getOutputObject()));
		// The page's table maps each object id to a row whose Values hashtable holds the file path
		// and both the held and the server version.
		Hashtable rows = ((IEFRefreshPage) page.getOutputObject()).getObjectIDNodeDataTable();
		TreeSet<String> files = new TreeSet<>();
		for (Object row : rows.values()) {
			Hashtable values = (Hashtable) ((Hashtable) row).get("Values");
			// A. is prefixed to OldVersion by hand, while MatrixVersion already carries its
			// revision, so the assembly row reads PATH/NAME.SLDASM A.0 -> A.1.
			files.add(values.get("FileNameWithPath") + " A." + values.get("OldVersion") + " -> " + values.get("MatrixVersion"));
		}
		// the assembly's components come along with their newer versions, into the same directory
		params = WebApp.command("implicitSelectForRefresh", "SolidWorks");
		params.put("UserHardlinkDir", "");
		params.put("IsOSWindows", "false");
		// The rows table itself is the request body of the implicit selection.
		IEFServerResponse implicit = client.sendAndWait(params, rows);
		assertEquals("StateSuccessful", implicit.getResponseCode(), String.valueOf(implicit.getOutputObject()));
		for (Enumeration e = ((IEFXmlNode) implicit.getOutputObject()).elements(); e.hasMoreElements();) {
			IEFXmlNode file = (IEFXmlNode) e.nextElement();
			// Each returned node holds its path and version as child text, which gives lines such
			// as PATH/NAME-bolt.SLDPRT -> A.1 with no old version.
			files.add(file.getChildByName("filenamewithpath").getFirstChild().getContent() + " -> " + file.getChildByName("mxversion").getFirstChild().getContent());
		}
		// The sorted set puts both component lines before the assembly line, because - sorts
		// before . after the shared NAME prefix.
		assertEquals("[" + dir + "/" + name + "-bolt.SLDPRT -> A.1, " + dir + "/" + name + "-nut.SLDPRT -> A.1, " + dir + "/" + name + ".SLDASM A.0 -> A.1]", files.toString());
	}

	/** RefreshHelper's implicit selection of the outdated assembly, listed as cadobjects as RefreshCommandHdlr lists the selection for the CAD tool. */
	@Test
	void theRefreshSelectionIsListedAsCadObjects(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "rim-" + System.nanoTime();
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		checkOutAndCommit(client, name, dir.toString(), dir);
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name, "checkinEx", "A"), dir);
		Hashtable<String, Object> params = WebApp.command("getRefreshPageContent", "SolidWorks");
		params.put("UserHardlinkDir", "");
		params.put("IsOSWindows", "false");
		params.put("IsInteractive", "true");
		IEFServerResponse page = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"checkforupdatecurrent\" cse=\"SolidWorks\"><cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\""
				+ name + "\" filename=\"" + name + ".SLDASM\" dirname=\"" + dir + "\"/></cadobjectlist></command>", "UTF8"));

		WireClientContext wire = WireClientContext.on(client, dir);
		wire.login();
		RefreshHelper helper = new RefreshHelper("SolidWorks", new DSCClientServerCommunicator(wire), null, wire);
		// makeImplicitSelection takes the page's rows as the server-side test did, and
		// getCadObjectListNode turns its result into cadobjects carrying filename and mxversion.
		IEFXmlNode objects = helper.getCadObjectListNode(helper.makeImplicitSelection(((IEFRefreshPage) page.getOutputObject()).getObjectIDNodeDataTable()));
		TreeSet<String> files = new TreeSet<>();
		for (Enumeration e = objects.elements(); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			files.add(object.getAttribute("filename") + " " + object.getAttribute("mxversion"));
		}
		// Only the two components are expected in the listing, each at A.1; the assembly does not
		// appear in it.
		assertEquals("[" + name + "-bolt.SLDPRT A.1, " + name + "-nut.SLDPRT A.1]", files.toString(), objects.getXmlString());
	}
}
