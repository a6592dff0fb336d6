/*
 * Runs integration tests of CDM check-in against a live session. Each test builds the check-in
 * command XML, sends it through handleCheckinExCommand, commits it with commitEFCSCheckin, then
 * reads the objects back with MQL. checkInWithFiles walks the full path with real uploads in this
 * order: tickets, upload to the file server, metadata, then a commit. The commit pairs each
 * location's receipt with the file details the metadata answer returned. Names carry a
 * System.nanoTime() suffix so each run creates fresh objects.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.client.fcs.DSCFcsInputStreamSource;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.client.fcs.FcsClient;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** cdmcheckinEx of an assembly with two components, sent as CheckinCommandHdlr sends it: documents with versions. */
class IEFCheckinExManagerCdmTest {

	@Test
	void cdmCheckinMakesVersionedDocumentsWithTheirStructure() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// The suffix keeps this run's objects apart from those of earlier runs in the same
		// database.
		String name = "cdm-" + System.nanoTime();
		// With targetrev "next" and no earlier objects, each node becomes revision A, which
		// findObject looks up below.
		IEFCheckinExManagerTest.checkIn(client, name, "cdmcheckinEx", "next");

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String document = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// executeMQL's answer starts with "true|", then the two selects joined by the dump
		// separator "|". The active version must be named NAME.1 and be governed by the Version
		// policy.
		assertEquals("true|" + name + ".1|Version", util.executeMQL(context, "print bus $1 select $2 $3 dump $4", document, "from[Active Version].to.name", "from[Active Version].to.policy", "|"));
		// the components' documents, under the assembly's document and (through their versions) under its version
		for (String select : new String[] { "from[CAD SubComponent].to.name", "from[Active Version].to.from[CAD SubComponent].to.from[VersionOf].to.name" }) {
			// substring(5) drops the five-character "true|" prefix before splitting on "|".
			// Comparing sets ignores the order in which MQL lists the two components.
			assertEquals(Set.of(name + "-bolt", name + "-nut"), Set.of(util.executeMQL(context, "print bus $1 select $2 dump $3", document, select, "|").substring(5).split("\\|")));
		}
	}

	/**
	 * Checks in the assembly NAME with its components NAME-bolt and NAME-nut (files in DIR, each holding BYTES and its file name)
	 * as CheckinCommandHdlr does it with files: tickets for the files, upload to the file server, the metadata (COMMAND into
	 * TARGETREV, keeping the lock or not), then the commit with the receipts of the files where the metadata answer puts them.
	 */
	public static void checkInWithFiles(WebApp client, Path dir, String name, String command, String targetRev, boolean maintainLock, String bytes) throws Exception {
		// objects collects the cadobject elements for the command XML. details maps each file's
		// full path to the seven values sent with the ticket request.
		StringBuilder objects = new StringBuilder();
		Hashtable<String, Vector> details = new Hashtable<>();
		// Each row holds cadid, node type, node name, extension and file format. The cadids 1 to 3
		// match the structure element below, where 1 holds 2 and 3.
		String[][] files = { { "1", "assembly", name, ".SLDASM", "asm" }, { "2", "component", name + "-bolt", ".SLDPRT", "prt" }, { "3", "component", name + "-nut", ".SLDPRT", "prt" } };
		for (String[] f : files) {
			String file = f[2] + f[3];
			// Each file holds BYTES followed by its own name, for example "first NAME.SLDASM", so
			// a later check-out can tell which upload a version holds.
			Files.writeString(dir.resolve(file), bytes + " " + file);
			objects.append("<cadobject cadid=\"" + f[0] + "\" type=\"" + f[1] + "\" name=\"" + f[2] + "\" title=\"" + file + "\" filename=\"" + file + "\" mxfilename=\"" + file + "\" dirname=\"" + dir
					+ "\" mxdirname=\"" + dir + "\" store=\"\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"" + targetRev + "\"/>");
			details.put(dir.resolve(file).toString(), new Vector(List.of(file, f[0], "", "Design TEAM Definition", "0", f[1], f[4])));
		}
		// The ticket answer is a list of tables. Each table maps a location key to that location's
		// ticket, URL, store name and the files to send there.
		IEFServerResponse tickets = client.send(WebApp.command("getMultipleTicketForFCSCheckin", "SolidWorks"), details);
		assertEquals("StateSuccessful", tickets.getResponseCode(), String.valueOf(tickets.getOutputObject()));
		// receipts keeps the order of the ticket list, so the commit can pair entry i of both
		// lists.
		ArrayList<Hashtable> receipts = new ArrayList<>();
		for (Hashtable<String, Hashtable> locations : (ArrayList<Hashtable>) tickets.getOutputObject()) { // as DSCFileTransferHandlerImpl.uploadFilesArray
			Hashtable<String, Vector> located = new Hashtable<>();
			for (Map.Entry<String, Hashtable> e : locations.entrySet()) {
				Vector<String> paths = (Vector) e.getValue().get("locationFilesList");
				String[] index = new String[paths.size()];
				Hashtable<String, String> indexes = new Hashtable<>();
				// Each file's index is its position in the location's list, as a string, and
				// indexes maps the path back to it. For example, the second path gets "1".
				for (int i = 0; i < index.length; i++) indexes.put(paths.get(i), index[i] = String.valueOf(i));
				// The location's files are uploaded under its ticket and URL, and the returned
				// receipt is kept for the commit.
				String receipt = FcsClient.checkin((String) e.getValue().get("locationTicketInfo"), (String) e.getValue().get("locationURL"), null, null,
						new DSCFcsInputStreamSource(paths.toArray(new String[0]), ((Vector<String>) e.getValue().get("locationMxFilesList")).toArray(new String[0]),
								((Vector<String>) e.getValue().get("locationFileFormatsList")).toArray(new String[0]), index, "SolidWorks"), WebApp.base, IEFCheckinManagerFcsTest.MONITOR);
				// Each location's entry holds the receipt, the store name and the path-to-index
				// table, in that order.
				located.put(e.getKey(), new Vector(List.of(receipt, e.getValue().get("storeName"), indexes)));
			}
			receipts.add(located);
		}

		// The XML matches IEFCheckinExManagerTest.checkIn except for three things: maintainlock
		// comes from MAINTAINLOCK, the mxfilename and mxdirname attributes name the real files in
		// DIR, and store is empty.
		String xml = "<command cname=\"" + command + "\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"" + maintainLock + "\" backgroundcheckin=\"false\" deletefiles=\"false\">"
				+ "<cadobjectlist>" + objects + "</cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject><cadobject cadid=\"3\"><relationship rid=\"2\"/></cadobject></cadobject></active><family/></structure>"
				+ "<relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/><relationship rid=\"2\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/></relationshiplist></command>";
		// These are the same parameters checkIn sends. sendAndWait leaves a TransactionUID in
		// params, which the commit reads back below.
		Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "SolidWorks");
		params.put("FileName", "checkinfiles.xml");
		params.put("TransactionStatus", "Continue");
		params.put("CacheServerResponse", "true");
		params.put("IsOSWindows", "false");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse(xml, "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		// as CheckinCommandHdlr.getLocationNameObjectDetailsReceiptTable: each location's files where the answer's filelist puts them, with its receipt
		Hashtable<String, Vector> placed = new Hashtable<>();
		// Each file element of the answer's filelist gives the server-side file name, the object
		// id, the store and the format. A store element without text becomes an empty string.
		for (Object node : Collections.list(((IEFXmlNode) response.getOutputObject()).getChildByName("filelist").getChildrenByName("file"))) {
			IEFXmlNode file = (IEFXmlNode) node;
			String path = file.getChildByName("filename").getFirstChild().getContent();
			// The seven values are, in order: file name, object id, store, an empty slot, format,
			// local path and "0".
			placed.put(path, new Vector(List.of(file.getChildByName("mxfilename").getFirstChild().getContent(), file.getChildByName("busid").getFirstChild().getContent(),
					file.getChildByName("store").getFirstChild() == null ? "" : file.getChildByName("store").getFirstChild().getContent(), "",
					file.getChildByName("format").getFirstChild().getContent(), path, "0")));
		}
		// committed mirrors the ticket list. For entry i and each location key, it pairs the
		// files' details (in locationFilesList order) with the receipt entry built for the same
		// location.
		ArrayList<Hashtable> committed = new ArrayList<>();
		for (int i = 0; i < receipts.size(); i++) {
			Hashtable<String, Vector> located = new Hashtable<>();
			for (Map.Entry<String, Hashtable> e : ((Hashtable<String, Hashtable>) ((ArrayList) tickets.getOutputObject()).get(i)).entrySet()) {
				Vector fileDetails = new Vector();
				// The lookup works because the answer's filename holds the same full path the
				// ticket list gave for that file.
				for (Object path : (Vector) e.getValue().get("locationFilesList")) fileDetails.add(placed.get(path));
				located.put(e.getKey(), new Vector(List.of(fileDetails, receipts.get(i).get(e.getKey()))));
			}
			committed.add(located);
		}
		Hashtable<String, Object> commit = WebApp.command("commitEFCSCheckin", "SolidWorks");
		commit.put("TransactionUID", params.get("TransactionUID"));
		// IsCDMCommand is "true" only for cdmcheckinEx. IsSilentMode is set only for checkinEx, so
		// a CDM commit goes without it.
		commit.put("IsCDMCommand", String.valueOf(command.equals("cdmcheckinEx")));
		commit.put("isReviseMode", "false");
		if (command.equals("checkinEx")) commit.put("IsSilentMode", "true");
		// The commit body is the per-location list followed by an empty string.
		IEFServerResponse done = client.send(commit, new Vector(List.of(committed, "")));
		assertEquals("StateSuccessful", done.getResponseCode(), String.valueOf(done.getOutputObject()));
	}

	@Test
	void secondCdmCheckinsGoIntoTheRevisionThenIntoTheNext(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "cdm2-" + System.nanoTime();
		// The three check-ins run in order: "next" makes revision A with version .1, "A" adds
		// version .2 to it, and the second "next" makes revision B with its own .1. Each writes
		// different bytes into the same file names.
		checkInWithFiles(client, dir, name, "cdmcheckinEx", "next", true, "first");
		checkInWithFiles(client, dir, name, "cdmcheckinEx", "A", true, "second");
		checkInWithFiles(client, dir, name, "cdmcheckinEx", "next", true, "third");

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		for (String[] d : new String[][] { { "MCAD Assembly", name, ".SLDASM", "asm" }, { "MCAD Component", name + "-bolt", ".SLDPRT", "prt" }, { "MCAD Component", name + "-nut", ".SLDPRT", "prt" } }) {
			// revision A keeps its two versions (the second active), revision B has its first
			assertEquals("true|B|" + d[1] + ".2", util.executeMQL(context, "print bus $1 $2 $3 select $4 $5 dump $6", d[0], d[1], "A", "next", "from[Active Version].to.name", "|"));
			assertEquals("true|" + d[1] + ".1", util.executeMQL(context, "print bus $1 $2 $3 select $4 dump", d[0], d[1], "B", "from[Active Version].to.name"));
			for (String[] version : new String[][] { { "A", ".1", "first" }, { "A", ".2", "second" }, { "B", ".1", "third" } }) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The file of format d[3] is read out of each version object into the buffer. Its
				// content tells which check-in stored it; for example, bolt version .2 of A holds
				// "second NAME-bolt.SLDPRT".
				new BusinessObject(MCADMxUtil.findObject(context, d[0], d[1] + version[1], version[0])).checkoutFile(context, false, d[3], d[1] + d[2], bytes);
				assertEquals(version[2] + " " + d[1] + d[2], bytes.toString());
			}
		}
	}

	@Test
	void cdmCheckinIntoTheNextRevisionStoresTheCheckinCommentOnItsVersion() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "cdmrev-" + System.nanoTime();
		// Both check-ins use targetrev "next", so the first makes revision A and the second makes
		// B. Only the second carries the comment.
		IEFCheckinExManagerTest.checkIn(client, "cdmcheckinEx", part(name, name + ".SLDPRT", ""));
		IEFCheckinExManagerTest.checkIn(client, "cdmcheckinEx", part(name, name + ".SLDPRT", " checkincomment=\"reworked\""));

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// The comment is read from revision B's active version, as its Checkin Reason attribute,
		// not from B itself.
		assertEquals("true|reworked", util.executeMQL(context, "print bus $1 $2 $3 select $4 dump", "MCAD Component", name, "B", "from[Active Version].to.attribute[Checkin Reason]"));
	}

	@Test
	void cdmCheckinIntoTheNextRevisionGivesItTheNodesTitle() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "cdmtitle-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, "cdmcheckinEx", part(name, name + ".SLDPRT", ""));
		// The second check-in changes only the node's title, and revision B must take it as its
		// Title attribute.
		IEFCheckinExManagerTest.checkIn(client, "cdmcheckinEx", part(name, "Bracket plate", ""));

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		assertEquals("true|Bracket plate", util.executeMQL(context, "print bus $1 $2 $3 select $4 dump", "MCAD Component", name, "B", "attribute[Title]"));
	}

	/** The CDM check-in of the lone component NAME, titled TITLE, into a new revision, with the node's further ATTRIBUTES. */
	private static IEFXmlNode part(String name, String title, String attributes) throws Exception {
		// The node is alone, with targetrev "next" and maintainlock false. ATTRIBUTES is spliced
		// raw into the cadobject tag, so it must start with a space, as " checkincomment=..."
		// does.
		return MCADXMLUtils.parse("<command cname=\"cdmcheckinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\" backgroundcheckin=\"false\" deletefiles=\"false\">"
				+ "<cadobjectlist><cadobject cadid=\"1\" type=\"component\" name=\"" + name + "\" title=\"" + title + "\" filename=\"" + name + ".SLDPRT\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"next\"" + attributes + "/></cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"/></active><family/></structure><relationshiplist/></command>", "UTF8");
	}
}
