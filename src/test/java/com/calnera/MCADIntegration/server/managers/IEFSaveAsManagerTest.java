/*
 * Checks in an assembly with two components and stores their files, then asks for the Save As
 * page. It selects every row, types a new name into each row, submits, and sends the page's
 * selected data as the save request. The first test then checks in the database that each original
 * and each copy has its components and its file names. The second sets a file name character rule
 * that the typed names break, and expects the save to report false and leave no copied assembly.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFSaveAsPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Save As of a checked-in assembly: the page asked for as SaveAsHelper.generateSaveAsPage asks and polled as the client does, the
 * user's steps on it (select all, new names typed), then the save as SaveAsHelper.saveAsSelectedObjects sends it.
 */
class IEFSaveAsManagerTest {

	/**
	 * Splits on |, sorts the parts and joins them again, so "b|a|c" becomes "a|b|c" and lists that
	 * differ only in order compare equal.
	 */
	private static String sorted(String fields) {
		return String.join("|", Arrays.stream(fields.split("\\|")).sorted().toList());
	}

	/** Types NAME+SUFFIX into the Save As cell of the node and of those under it, as the page's edit box hands it to the page object. */
	private static void typeNewNames(IEFSaveAsPage page, IEFTreeTableNode node, String suffix) {
		for (Object child : node.childNodes) {
			IEFTreeTableNode row = (IEFTreeTableNode) child;
			// The cell value is nodeID|SaveAs|text|newName; for a row named bracket-1 and the
			// suffix -copy, the new name is bracket-1-copy.
			page.changeNodeCellValue(row.nodeID + "|SaveAs|text|" + row.name + suffix);
			// Recurses so every level below the root gets a name, not just the root's children.
			typeNewNames(page, row, suffix);
		}
	}

	@Test
	void saveAsCopiesTheAssemblyAndItsComponentsUnderTheTypedNames(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bracket-" + System.nanoTime();
		// The check-in's result goes straight to storeFiles, which works in dir.
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		Context context = client.data.getContext();
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");

		Hashtable<String, Object> params = WebApp.command("getSaveAsPageContent", "SolidWorks");
		// The major's id goes both into ArgSaveAsContent and into the request's cadobject.
		params.put("ArgSaveAsContent", major);
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command name=\"saveas\" operation=\"GetSaveAsContent\" isfirstrequest=\"true\"><cadobjectlist><cadobject objectid=\""
				+ major + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		IEFSaveAsPage page = (IEFSaveAsPage) response.getOutputObject();
		// Though the major was asked for, the page's root is the versioned object A.0.
		assertEquals(MCADMxUtil.findObject(context, "MCADVersionedAssembly", name, "A.0"), page.rootBusID);

		page.setListener(new IEFServerUIObjectHelper(client.data));
		assertEquals("true", page.changeSelectionForAll("true"));
		typeNewNames(page, page.getRootNode(), "-copy");
		// submitPage with false must return true before the page data are read.
		assertEquals("true", page.submitPage("false"));
		Hashtable<String, Object> save = (Hashtable<String, Object>) page.getSelectedPageData();
		// The page data become the request table, with the command's own keys put on top and
		// overwriting any of the same name.
		save.putAll(WebApp.command("handleSaveAsCommand", "SolidWorks"));
		// The input object is a plain string; the request's content is in the table.
		IEFServerResponse saved = client.sendAndWait(save, "some data");
		assertEquals("StateSuccessful", saved.getResponseCode(), String.valueOf(saved.getOutputObject()));
		// The output text begins with |true| on success.
		assertTrue(String.valueOf(saved.getOutputObject()).startsWith("|true|"), String.valueOf(saved.getOutputObject()));

		// each design's major: its components, and its file and its active version's (sorted: the components come in no set order)
		Map<String, String> designs = new TreeMap<>();
		// One query over revision A of every MCAD* type whose name starts with the run's name,
		// printing each object's subcomponent names, its file names and its active version's file
		// names, dumped with |.
		String found = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context,
				"temp query bus $1 $2 $3 select $4 $5 $6 dump $7", "MCAD*", name + "*", "A", "from[CAD SubComponent].to.name", "format.file.name",
				"from[Active Version].to.format.file.name", "|");
		// After the first five characters are dropped, each line is type|name|A|fields; the key is
		// the text between the first | and the last |A|, so "MCAD
		// Component|n-bolt|A|n-bolt.SLDPRT|n-bolt.SLDPRT" maps n-bolt to the two file names.
		for (String line : found.substring(5).split("\n")) designs.put(line.substring(line.indexOf('|') + 1, line.lastIndexOf("|A|")), sorted(line.substring(line.lastIndexOf("|A|") + 3)));
		Map<String, String> expected = new TreeMap<>();
		for (String copy : new String[] { "", "-copy" }) {
			// An assembly lists both components and its file twice, once its own and once its
			// active version's, all sorted; a component has no subcomponents, only the two file
			// names.
			expected.put(name + copy, sorted(name + "-bolt" + copy + "|" + name + "-nut" + copy + "|" + name + copy + ".SLDASM|" + name + copy + ".SLDASM"));
			for (String part : new String[] { "-bolt", "-nut" }) expected.put(name + part + copy, name + part + copy + ".SLDPRT|" + name + part + copy + ".SLDPRT");
		}
		// Six designs: the original assembly and its components, and their three copies.
		assertEquals(expected, designs);
	}

	@Test
	void saveAsFailsWhenTheCopiesFilesCannotTakeTheTypedNames(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bracket-" + System.nanoTime();
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		Context context = client.data.getContext();
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// the site allows '#' in names but not in file names
		client.data.getGlobalConfigObject("SolidWorks", context).setEntityTypeUnsupportedCharMapping("filename|#");

		Hashtable<String, Object> params = WebApp.command("getSaveAsPageContent", "SolidWorks");
		params.put("ArgSaveAsContent", major);
		IEFSaveAsPage page = (IEFSaveAsPage) client.sendAndWait(params, MCADXMLUtils.parse("<command name=\"saveas\" operation=\"GetSaveAsContent\" isfirstrequest=\"true\"><cadobjectlist><cadobject objectid=\""
				+ major + "\"/></cadobjectlist></command>", "UTF8")).getOutputObject();
		page.setListener(new IEFServerUIObjectHelper(client.data));
		page.changeSelectionForAll("true");
		// The # in every typed name breaks the file name rule set above.
		typeNewNames(page, page.getRootNode(), "#copy");
		// The page still accepts the names; the failure comes only from the save.
		assertEquals("true", page.submitPage("false"));
		Hashtable<String, Object> save = (Hashtable<String, Object>) page.getSelectedPageData();
		save.putAll(WebApp.command("handleSaveAsCommand", "SolidWorks"));
		String saved = String.valueOf(client.sendAndWait(save, "some data").getOutputObject());
		// |false| at the start marks the failed save.
		assertTrue(saved.startsWith("|false|"), saved);
		assertFalse(new BusinessObject("MCAD Assembly", name + "#copy", "A", "").exists(context), "the copies are rolled back");
	}
}
