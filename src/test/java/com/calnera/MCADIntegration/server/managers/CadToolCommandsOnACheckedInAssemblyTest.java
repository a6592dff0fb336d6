/*
 * Runs CAD-tool commands over the wire against one assembly checked in once for the whole class:
 * file checkout with download, user lock status, lock and unlock, thumbnail preview and paged
 * notifications. The static client, context, util and name and the class-wide temporary directory
 * are set in checkIn and shared by every test, so files or locks a test leaves behind are seen by
 * the tests after it. Helpers build the request XML and place files into objects.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.client.fcs.DSCFcsOutputStreamSource;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.client.fcs.FcsClient;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The CAD tool's file, lock, preview and notification commands on a checked-in assembly, sent over the wire as their client handlers send them. */
class CadToolCommandsOnACheckedInAssemblyTest {
	/**
	 * Static, so the directory lasts for the whole class like the checked-in assembly.
	 */
	@TempDir
	static Path dir;
	private static WebApp client;
	private static Context context;
	private static MCADMxUtil util;
	private static String name;

	/**
	 * Runs once before all tests: the assembly NAME with components NAME-bolt and NAME-nut is
	 * checked in here.
	 */
	@BeforeAll
	static void checkIn() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		context = client.data.getContext();
		util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		name = "bracket-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
	}

	private static IEFXmlNode xml(String xml) throws Exception {
		// All request XML is parsed as UTF8 into the node tree the handlers take.
		return MCADXMLUtils.parse(xml, "UTF8");
	}

	/** Puts the file FILE (its bytes "bytes of FILE") in the object, as the file server does. */
	private static void putFile(String oid, String format, String file) throws Exception {
		// The file is written under dir first, because the check-in below reads it from that
		// directory by name.
		Files.writeString(dir.resolve(file), "bytes of " + file);
		new BusinessObject(oid).checkinFile(context, true, true, "", format, file, dir.toString());
	}

	/** IEFFileCheckoutCommandHdlr: the files' places, then IEFEFCSClientHelper's ticket request, then the download as DSCFileTransferHandlerImpl does it. */
	@Test
	void fileCheckoutDownloadsTheFileIntoTheCheckoutDirectory() throws Exception {
		// The bolt's major gets notes.txt in format generic; the checkout request names the same
		// type, name, format and file.
		putFile(MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A"), "generic", "notes.txt");
		// A separate out directory, so the downloaded copy is not the file putFile wrote.
		Path out = Files.createDirectory(dir.resolve("out"));
		Hashtable<String, Object> params = WebApp.command("handleFileCheckoutCommand", "SolidWorks");
		params.put("FileSeparator", "/");
		// %s is the revision: first B, which does not exist, then A.
		String request = "<command cname=\"filecheckout\" cse=\"SolidWorks\"><file><type>MCAD Component</type><name>" + name + "-bolt</name><revision>%s</revision>"
				+ "<format>generic</format><filename>notes.txt</filename><checkoutdirectory>" + out + "</checkoutdirectory></file></command>";
		// For a missing object the output object is the error text itself, compared whole.
		assertEquals("Business Object 'MCAD Component " + name + "-bolt B' does not exist", client.send(params, xml(String.format(request, "B"))).getOutputObject());
		IEFServerResponse files = client.send(params, xml(String.format(request, "A")));
		assertEquals("StateSuccessful", files.getResponseCode(), String.valueOf(files.getOutputObject()));

		// The checkout answer's output object is passed unchanged as the input of the ticket
		// request.
		IEFServerResponse tickets = client.send(WebApp.command("getSingleTicketForFCSCheckout", "SolidWorks"), files.getOutputObject());
		// The ticket answer is a table whose ticketinfolist is a vector of tables of locations; a
		// location is taken from its first entry.
		Hashtable locations = (Hashtable) ((Vector) ((Hashtable) tickets.getOutputObject()).get("ticketinfolist")).get(0);
		Hashtable location = (Hashtable) locations.values().iterator().next();
		// The first local path of that location gives the directory and file name that feed the
		// two maps below.
		File local = new File((String) ((Vector) location.get("locationFilesList")).get(0));
		// Two maps for the stream source: local file name to its directory, and stored file name
		// to local file name.
		LinkedHashMap directories = new LinkedHashMap(), names = new LinkedHashMap();
		directories.put(local.getName(), local.getParent());
		names.put(((Vector) location.get("locationMxFilesList")).get(0), local.getName());
		FcsClient.checkout((String) location.get("locationTicketInfo"), (String) location.get("locationURL"), null, null, new DSCFcsOutputStreamSource("", directories, names, false), WebApp.base);
		assertEquals("bytes of notes.txt", Files.readString(out.resolve("notes.txt")));
	}

	private static String cadObject(String cadName, String more) {
		// One component cadobject with cadid and name both CADNAME and file CADNAME.SLDPRT; MORE
		// is added verbatim as extra attributes.
		return "<cadobject cadid=\"" + cadName + "\" type=\"component\" name=\"" + cadName + "\" filename=\"" + cadName + ".SLDPRT\" dirname=\"/home/designer/work\" " + more + "/>";
	}

	/** IEFUserLockStatusCommandHdlr: a file whose object the user locked, and one the server has no object for. */
	@Test
	void userLockStatusTellsTheFilesTheUserHoldsLocked() throws Exception {
		// Locks the nut's major directly in the client's session, so this user is its locker.
		new BusinessObject(MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A")).lock(context);
		// The second cadobject names an object called washer, for which the answer is expected to
		// be unknown.
		IEFServerResponse response = client.send(WebApp.command("handleUserLockStatusCommand", "SolidWorks"), xml("<command cname=\"userlockstatus\" cse=\"SolidWorks\"><cadobjectlist>"
				+ cadObject(name + "-nut", "bustype=\"MCAD Component\" busname=\"" + name + "-nut\" busrevision=\"A\"") + cadObject("washer", "bustype=\"MCAD Component\" busname=\"washer\" busrevision=\"A\"") + "</cadobjectlist></command>"));
		// The answer is an XML tree; the cadobject nodes under cadobjectlist are read in order as
		// a list.
		List<IEFXmlNode> objects = Collections.list(((IEFXmlNode) response.getOutputObject()).getChildByName("cadobjectlist").getChildrenByName("cadobject"));
		assertEquals("true unknown", objects.get(0).getAttribute("islocked") + " " + objects.get(1).getAttribute("islocked"), response.getOutputObject().toString());
	}

	/** IEFLockUnlockExCommandHdlr for the CAD tool's cdmlockunlockEx, polled as the client polls: the lock state of the assembly (named as TYPE REVISION: its major or its version), and a file it does not name; the lockers of the major and of its active version. */
	private static String cdmLockUnlock(String action, String type, String revision) throws Exception {
		IEFServerResponse response = client.sendAndWait(WebApp.command("handleLockUnlockExCommand", "SolidWorks"), xml("<command cname=\"cdmlockunlockEx\" cse=\"SolidWorks\"><cadobjectlist>"
				+ "<cadobject cadid=\"1\" type=\"assembly\" name=\"" + name + "\" filename=\"" + name + ".SLDASM\" dirname=\"/home/designer/work\" busid=\"" + MCADMxUtil.findObject(context, type, name, revision)
				+ "\" bustype=\"" + type + "\" busname=\"" + name + "\" busrevision=\"" + revision + "\" action=\"" + action + "\" download=\"false\"/>"
				+ cadObject("ghost", "busid=\"\" action=\"" + action + "\" download=\"false\"") + "</cadobjectlist></command>"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// Here the cadobject nodes are direct children of the output root, unlike in the lock
		// status answer.
		List<IEFXmlNode> objects = Collections.list(((IEFXmlNode) response.getOutputObject()).getChildrenByName("cadobject"));
		// The result is the assembly's status, the ghost's status, then the dump
		// true|MAJORLOCKER|VERSIONLOCKER; so success failure true||creator means the active
		// version is locked by creator and the major is not.
		return objects.get(0).getAttribute("status") + " " + objects.get(1).getAttribute("status") + " "
				+ util.executeMQL(context, "print bus $1 $2 $3 select $4 $5 dump $6", "MCAD Assembly", name, "A", "locker", "from[Active Version].to.locker", "|");
	}

	/** The assembly is versionable (IEFCDMUtil): named by its version or its major, the lock goes to the version whose Title is the file. */
	@Test
	void cdmLockThenUnlockChangesTheActiveVersionsLocker() throws Exception {
		// Lock is named by the version A.0 and unlock by the major A; both reach the same active
		// version, whose locker empties again.
		assertEquals("success failure true||creator", cdmLockUnlock("lock", "MCADVersionedAssembly", "A.0"));
		assertEquals("success failure true||", cdmLockUnlock("unlock", "MCAD Assembly", "A"));
	}

	/** IEFPreviewCommandHdlr: the address (preview mode "url") of the thumbnail checked in with the component's version, readable there. */
	@Test
	void previewGivesTheAddressOfTheThumbnail() throws Exception {
		// The preview request names the bolt's major; the thumbnail itself is put on its active
		// version.
		String bolt = MCADMxUtil.findObject(context, "MCAD Component", name + "-bolt", "A");
		// substring(5) strips executeMQL's true| so only the version id remains.
		putFile(util.executeMQL(context, "print bus $1 select $2 dump", bolt, "from[Active Version].to.id").substring(5), "THUMBNAIL", "bolt.jpg");
		IEFServerResponse response = client.send(WebApp.command("handlePreviewForObjects", "SolidWorks"), xml("<command cname=\"previewfiledownload\" cse=\"SolidWorks\" imagedir=\"" + dir
				+ "\"><objectlist><object busid=\"" + bolt + "\" type=\"component\" format=\"THUMBNAIL\"/></objectlist></command>"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// The URL is the content of the first child of the object's preview node.
		String url = ((IEFXmlNode) response.getOutputObject()).getChildByName("object").getChildByName("preview").getFirstChild().getContent();
		// Reading the URL back shows the address serves the thumbnail's bytes; try-with-resources
		// closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals("bytes of bolt.jpg", new String(in.readAllBytes()));
		}
	}

	/** IEFNotificationCommandHdlr's "execute": the user's notification records; an output with no pagination leaves the paging to the client. */
	@Test
	void pagedNotificationsAnswerTheUsersRecords() throws Exception {
		// Details XML stored as the record's IEFNotificationDetails attribute and compared as
		// plain text below.
		String details = "<notification event=\"DocumentFilesUploaded\" file=\"" + name + ".SLDASM\"/>";
		// A notification record named NAME, revision 1, in its own policy and the production
		// vault, carrying the details.
		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5 $6 $7", "IEFNotificationRecord", name, "1", "IEFNotificationRecord", "eService Production", "IEFNotificationDetails", details);
		// Connects the Person creator, the logged-in user, to the record by the event relationship
		// for DocumentFilesUploaded.
		util.executeMQL(context, "connect bus $1 relationship $2 to $3", MCADMxUtil.findObject(context, "Person", "creator", "-"), "IEFEvent-DocumentFilesUploaded",
				MCADMxUtil.findObject(context, "IEFNotificationRecord", name, "1"));
		IEFServerResponse response = client.send(WebApp.command("handlenotificationsgetpaged", "SolidWorks"),
				xml("<command cname=\"usernotificationsgetpaged\" cse=\"SolidWorks\" action=\"execute\"><filters><events/><filterid/></filters><output/></command>"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		// The output is a list of records, each a list whose element 1 is the details text; other
		// records may also be present, so only one has to match.
		assertTrue(((List<List>) response.getOutputObject()).stream().anyMatch(record -> details.equals(record.get(1))), String.valueOf(response.getOutputObject()));
	}
}
