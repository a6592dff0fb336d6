/*
 * Checks in an assembly with a component from a temporary directory, then asks the server about
 * that directory the way the desktop handler would. The tests cover the listing and directory
 * table, the revert packet, the checkout information, and the revert packet under read-only file
 * behaviour. The private checkIn builds the request from cadobject strings whose hash codes come
 * from the files written, commits the transaction with an empty receipt, and returns the
 * assembly's name; each test starts from it. The assertions compare whole rows, lists and maps, so
 * a change in column order or field layout fails them.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** The desktop's iefdesktopaction getdirectorycontents, revert and checkout, sent as IEFDesktopCommandHdlr sends them, on the directory a check-in came from. */
class IEFDesktopCommandManagerTest {

	/** The file, written into the directory, as a check-in's cadobject with the hash code DSCClientHashCodeUtil gives it. */
	private static String cadobject(Path dir, String cadid, String type, String name, String file) throws Exception {
		// Writes the file first, creating the directory as needed, since the hash code below is
		// computed from its bytes on disk.
		Files.writeString(Files.createDirectories(dir).resolve(file), "bytes of " + file);
		// dirname is the absolute directory the later tests query; selected true and targetrev
		// next go with each file.
		return "<cadobject cadid=\"" + cadid + "\" type=\"" + type + "\" name=\"" + name + "\" title=\"" + file + "\" filename=\"" + file + "\" dirname=\"" + dir
				+ "\" hashcode=\"" + IEFFileMessageDigest.computeHashCodeForFile(dir.resolve(file).toString()) + "\" selected=\"true\" targetrev=\"next\"/>";
	}

	/** CheckinCommandHdlr's check-in of an assembly from the directory and, from its parts directory, its component; then its commit. Gives the assembly's name. */
	private static String checkIn(WebApp client, Path dir) throws Exception {
		String name = "plate-" + System.nanoTime(), file = name + ".SLDASM";
		// The server fills TransactionUID into this same table, and the commit below reads it back
		// from there.
		Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "SolidWorks");
		params.put("FileName", "checkinfiles.xml");
		params.put("TransactionStatus", "Continue");
		params.put("CacheServerResponse", "true");
		params.put("IsOSWindows", "false");
		// The component file goes into the parts subdirectory, so the top directory holds only the
		// assembly file and one child directory; the structure nests cadid 2 under cadid 1 through
		// relationship rid 1.
		IEFServerResponse checkin = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"checkinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\""
				+ " backgroundcheckin=\"false\" deletefiles=\"false\"><cadobjectlist>" + cadobject(dir, "1", "assembly", name, file) + cadobject(dir.resolve("parts"), "2", "component", name + "-bolt", name + "-bolt.SLDPRT")
				+ "</cadobjectlist><structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject></cadobject></active><family/></structure>"
				+ "<relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/></relationshiplist></command>", "UTF8"));
		assertEquals("StateSuccessful", checkin.getResponseCode(), String.valueOf(checkin.getOutputObject()));
		Hashtable<String, Object> commit = WebApp.command("commitEFCSCheckin", "SolidWorks");
		// The commit names the transaction the check-in started.
		commit.put("TransactionUID", params.get("TransactionUID"));
		commit.put("IsSilentMode", "true");
		Vector<Object> receipts = new Vector<>();
		// The receipts are a vector holding one list with one empty table.
		receipts.add(new ArrayList<>(List.of(new Hashtable<>())));
		assertEquals("StateSuccessful", client.send(commit, receipts).getResponseCode());
		return name;
	}

	@Test
	void directoryContentsAnswerTheTableOfTheCheckedInFiles(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = checkIn(client, dir), file = name + ".SLDASM";

		// IEFDesktopCommandHdlr.getDirectoryContents for the CAD tool's cadobject: the directory's working set files and
		// directories, then, with the files' local details as InitiateWSMHelper.getWSMDirectoryContents lists them, its table
		IEFXmlNode cadobject = MCADXMLUtils.parse("<cadobject directoryPath=\"" + dir + "\" name=\"" + dir.getFileName() + "\" iefaction=\"getdirectorycontents\" _fetchContentCmd=\"getdirectorycontents\""
				+ " _program=\"IEFDesktopDataGenerator:getTableData\" _table=\"IEFDesktopTable\" toolbar=\"IEFDesktopToolbar\"/>", "UTF8");
		Hashtable<String, Object> in = new Hashtable<>();
		in.put("directoryName", dir.toString());
		// The listing gives the directory's file names as a list and its child directories as a
		// map from path to name.
		Hashtable listing = (Hashtable) client.sendAndWait(WebApp.command("getDirectoryAndFilesInformation", "SolidWorks"), in).getOutputObject();
		// Only the assembly is listed, because the component sits in parts.
		assertEquals(List.of(file), listing.get("files"));
		assertEquals(Map.of(dir.resolve("parts").toString(), "parts"), listing.get("directories"));
		File local = dir.resolve(file).toFile();
		in = new Hashtable<>();
		in.put("dirPath", dir.toString());
		// dirContents joins the one file's fields with |: 1, the path separator, the name, its
		// length, its last-modified time in the default locale's long date-time form and its hash
		// code.
		in.put("dirContents", "1|" + File.separator + "|" + file + "|" + local.length() + "|" + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(local.lastModified()))
				+ "|" + IEFFileMessageDigest.computeHashCodeForFile(local.getPath()));
		in.put("childDirectoryInfo", listing.get("directories"));
		in.put("filesInSession", "");
		in.put("isCSECommand", "false");
		// The fetch command, action and all attributes come from the cadobject parsed above, so
		// the table request carries what the desktop's node holds.
		in.put("fetchContentCmd", cadobject.getAttribute("_fetchContentCmd"));
		in.put("action", cadobject.getAttribute("iefaction"));
		in.put("commandAttributes", cadobject.getAttributes());
		IEFServerResponse response = client.sendAndWait(WebApp.command("getDirectoryTableOutput", "SolidWorks"), in);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		// The output is XML text holding rows and an actionmenu.
		IEFXmlNode table = MCADXMLUtils.parse((String) response.getOutputObject(), "UTF8");
		List<String> rows = new ArrayList<>(), commands = new ArrayList<>();
		for (Enumeration e = table.getChildByName("rows").getChildrenByName("row"); e.hasMoreElements();) {
			IEFXmlNode row = (IEFXmlNode) e.nextElement();
			// Each row becomes its id followed by |column=content for each cell; a cell with no
			// child gives column= with nothing after it, as in |Type= for the directory row.
			StringBuilder b = new StringBuilder(row.getAttribute("id"));
			for (Enumeration c = row.getChildrenByName("cell"); c.hasMoreElements();) {
				IEFXmlNode cell = (IEFXmlNode) c.nextElement();
				b.append("|").append(cell.getAttribute("column")).append("=").append(cell.getFirstChild() == null ? "" : cell.getFirstChild().getContent());
			}
			rows.add(b.toString());
		}
		for (Enumeration e = table.getChildByName("actionmenu").getChildrenByName("command"); e.hasMoreElements();)
			commands.add(((IEFXmlNode) e.nextElement()).getAttribute("href"));
		// The directory row has an empty id and empty object columns; the file row's id is the
		// versioned object A.0, and Locked By is empty, since the check-in sent maintainlock
		// false.
		assertEquals(List.of("|Kind=directory|File=parts|Type=|Name=|Revision=|Version=|State=|Status=|Locked By=",
				MCADMxUtil.findObject(client.data.getContext(), "MCADVersionedAssembly", name, "A.0") + "|Kind=file|File=" + file + "|Type=MCAD Assembly|Name=" + name
						+ "|Revision=A|Version=0|State=Preliminary|Status=Current|Locked By="), rows);
		// The action menu's commands are compared by href, in order.
		assertEquals(List.of("open", "checkout", "refresh", "revert", "lock", "unlock", "copy", "move", "delete"), commands);
	}

	@Test
	void revertAndCheckoutAnswerForTheCheckedInFile(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = checkIn(client, dir), file = name + ".SLDASM";
		// The revert and checkout requests name this version object A.0, not the major.
		String version = MCADMxUtil.findObject(client.data.getContext(), "MCADVersionedAssembly", name, "A.0");
		// IEFDesktopCommandHdlr.wsmDownloadFiles: the CAD tool's command on the table's row, its directory as getModifiedDirPath leaves it
		IEFServerResponse revert = client.sendAndWait(WebApp.command("getObjectPacketForRevert", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"iefdesktopaction\" cse=\"SolidWorks\""
				+ " action=\"revert\"><cadobjectlist><cadobject integrationname=\"SolidWorks\" directoryPath=\"" + dir + "\" fileKey=\"" + file + "|\" id=\"" + version + "\"/></cadobjectlist></command>", "UTF8"));
		// The output object is the assertion's message, so a failure shows the server's answer.
		assertEquals("StateSuccessful", revert.getResponseCode(), String.valueOf(revert.getOutputObject()));
		// The packet's file node holds one child per field; a field with no text child reads as
		// empty.
		IEFXmlNode packet = MCADXMLUtils.parse((String) revert.getOutputObject(), "UTF8").getChildByName("file");
		List<String> fields = new ArrayList<>();
		for (String child : List.of("busid", "familyid", "filename", "mxversion", "filepath"))
			fields.add(packet.getChildByName(child).getFirstChild() == null ? "" : packet.getChildByName(child).getFirstChild().getContent());
		// familyid comes back empty for this design, and filepath is the directory sent as
		// directoryPath.
		assertEquals(List.of(version, "", file, "A.0", dir.toString()), fields);

		// IEFDesktopCommandHdlr.doCheckout: the row's object; the handler goes on with its status and hands its objects to doSilentCheckout
		Hashtable<String, Object> object = new Hashtable<>(Map.of("objectid", version, "integrationname", "SolidWorks"));
		IEFServerResponse checkout = client.sendAndWait(WebApp.command("getObjectInfoForDesktopCheckoutCommand", "SolidWorks"), object);
		// objectsInfo is id|name followed by two empty fields; checkoutMessage is empty with the
		// status true.
		assertEquals(Map.of("checkoutStatus", "true", "objectsInfo", version + "|" + name + "||", "checkoutMessage", ""), checkout.getOutputObject());
	}

	@Test
	void revertUnderReadOnlyFilesAnswersTheFlagAndTheWorkingSetLocations(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = checkIn(client, dir), file = name + ".SLDASM";
		// the integration makes the files of objects the user has not locked read-only
		client.data.getGlobalConfigObject("SolidWorks", client.data.getContext()).setFileReadOnlyBehaviour("true");
		// This cadobject carries no id, only the directory and the fileKey.
		IEFServerResponse revert = client.sendAndWait(WebApp.command("getObjectPacketForRevert", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"iefdesktopaction\" cse=\"SolidWorks\""
				+ " action=\"revert\"><cadobjectlist><cadobject integrationname=\"SolidWorks\" directoryPath=\"" + dir + "\" fileKey=\"" + file + "|\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", revert.getResponseCode(), String.valueOf(revert.getOutputObject()));
		// IEFDesktopCommandHdlr.wsmDownloadFiles reads the flag and the locations by name
		IEFXmlNode packet = MCADXMLUtils.parse((String) revert.getOutputObject(), "UTF8").getChildByName("file");
		List<String> names = new ArrayList<>();
		// Collects the names of all children of the file node, in order.
		for (Enumeration e = packet.elements(); e.hasMoreElements();) names.add(((IEFXmlNode) e.nextElement()).getName());
		// Only the last three names are checked: filepath, then the read-only flag, then the
		// working set locations, in that order.
		assertEquals(List.of("filepath", "makefilereadonly", "workingsetlocationlist"), names.subList(names.size() - 3, names.size()));
		// The flag's text is true, following the global config set above.
		assertEquals("true", packet.getChildByName("makefilereadonly").getFirstChild().getContent());
	}
}
