/*
 * Drives the client-side prefilecheckin and postfilecheckin handlers against a live session.
 * storeFile writes a file, asks prefilecheckin for a ticket, uploads with FcsClient under it, then
 * builds postfilecheckin from the receipt plus the checkindetails prefilecheckin returned. One
 * test checks that the uploaded file lands in the object. The other checks in two components,
 * keeping each transaction id, and only then commits both in turn.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.fcs.DSCFcsInputStreamSource;
import com.calnera.MCADIntegration.client.handlers.PostFileCheckinCommandHdlr;
import com.calnera.MCADIntegration.client.handlers.PreFileCheckinCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.client.fcs.FcsClient;
import com.calnera.client.fcs.StatusMonitor;

import matrix.db.Context;

/** A checked-in object's file stored as the CAD tool stores it: prefilecheckin, upload by ticket, postfilecheckin (commitEFCSReceiptsForCheckin). */
public class IEFCheckinManagerPostFileCheckinTest {

	/**
	 * Stores FILE (written in DIR) in the object TYPE NAME REVISION as the CAD tool does it, through the client's handlers:
	 * prefilecheckin gives the file's details and a ticket, the CAD tool uploads the file by it, postfilecheckin commits the
	 * receipt. Answers postfilecheckin's response.
	 */
	public static String storeFile(WireClientContext context, Path dir, String file, String type, String name, String revision, String format) throws Exception {
		// The file's content is its own name.
		Path path = Files.writeString(dir.resolve(file), file);
		// STORE is the store named in the request. The answer's info element carries the ticket
		// list and the checkindetails reused below.
		String pre = new PreFileCheckinCommandHdlr("SolidWorks", context).execute(context.command("<command cname=\"prefilecheckin\" cse=\"SolidWorks\"><checkindetails><filename>"
				+ file + "</filename><checkindirectory>" + dir + "</checkindirectory><type>" + type + "</type><name>" + name
				+ "</name><revision>" + revision + "</revision><format>" + format + "</format><store>STORE</store></checkindetails></command>")).getResponse();
		IEFXmlNode info = MCADXMLUtils.parse(pre, "UTF8").getChildByName("info");
		// Only the first store and its first location are read, which is enough for a single file.
		IEFXmlNode store = info.getChildByName("ticketlist").getChildByName("store"), location = store.getChildByName("location");
		// The one file goes up with index "0". The monitor passed below ignores every progress
		// call.
		String receipt = FcsClient.checkin(location.getChildByName("ticketinfo").getFirstChild().getContent(), location.getChildByName("locationurl").getFirstChild().getContent(), null,
				null, new DSCFcsInputStreamSource(new String[] { path.toString() }, new String[] { file }, new String[] { format }, new String[] { "0" }, "SolidWorks"), WebApp.base, new StatusMonitor() {
					public void start(long totalBytes, int numberOfFiles) { }
					public void startFile(String file, long totalFileBytes) { }
					public void updateStatus(int progress) { }
					public void endFile() { }
					public void end() { }
				});
		// The receipt list names the store and location the ticket came from. The file is given by
		// its full local path and by its name in the object.
		IEFXmlNode post = MCADXMLUtils.parse("<command cname=\"postfilecheckin\" cse=\"SolidWorks\"><receiptlist><store name=\"" + store.getAttribute("name") + "\"><location name=\""
				+ location.getAttribute("name") + "\"><receipt>" + receipt + "</receipt><filelist><file filename=\"" + path + "\" mxfilename=\"" + file
				+ "\"/></filelist></location></store></receiptlist></command>", "UTF8");
		// The checkindetails from prefilecheckin are added to the command, so postfilecheckin gets
		// the same type, name, revision and format.
		post.addNode(info.getChildByName("checkindetails"));
		return new PostFileCheckinCommandHdlr("SolidWorks", context).execute(new DSCCommand(post, context)).getResponse();
	}

	@Test
	void postfilecheckinStoresTheUploadedFileInTheObject(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "pfc-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		// The assembly's file goes into revision A as format asm, through handlers bound to this
		// client and DIR.
		String answer = storeFile(WireClientContext.on(client, dir), dir, name + ".SLDASM", "MCAD Assembly", name, "A", "asm");
		// The response's root element must carry result="success".
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);
		Context context = client.data.getContext();
		assertEquals("true|" + name + ".SLDASM", new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "print bus $1 select $2 dump",
				MCADMxUtil.findObject(context, "MCAD Assembly", name, "A"), "format[asm].file.name"));
	}

	/**
	 * Two check-ins of one session both have their answers cached before either commits; each commit finds its own. They run outside
	 * a transaction (transactionlevel false), as a session's context holds one transaction at a time.
	 */
	@Test
	void twoCheckinsInOneSessionEachCommitTheirOwnCachedAnswer() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		List<Object> transactions = new ArrayList<>();
		// Each name takes its own nanoTime reading, and both check-ins finish before any commit.
		for (String name : new String[] { "pin-" + System.nanoTime(), "pin-" + System.nanoTime() }) {
			Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "SolidWorks");
			params.put("FileName", "checkinfiles.xml");
			params.put("TransactionStatus", "Continue");
			params.put("CacheServerResponse", "true");
			params.put("IsOSWindows", "false");
			// CacheServerResponse "true" keeps each answer for the commit sent later under the
			// same TransactionUID.
			IEFServerResponse checkin = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"checkinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\""
					+ " backgroundcheckin=\"false\" deletefiles=\"false\" transactionlevel=\"false\"><cadobjectlist><cadobject cadid=\"1\" type=\"component\" name=\"" + name + "\" title=\"" + name + ".SLDPRT\" filename=\"" + name
					+ ".SLDPRT\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"next\"/></cadobjectlist><structure><active><cadobject cadid=\"1\"/></active><family/></structure>"
					+ "<relationshiplist/></command>", "UTF8"));
			assertEquals("StateSuccessful", checkin.getResponseCode(), String.valueOf(checkin.getOutputObject()));
			// sendAndWait has put the transaction id in params. Keeping both ids lets the commits
			// run only after both check-ins.
			transactions.add(params.get("TransactionUID"));
		}
		for (Object transaction : transactions) {
			Hashtable<String, Object> commit = WebApp.command("commitEFCSCheckin", "SolidWorks");
			commit.put("TransactionUID", transaction);
			commit.put("IsSilentMode", "true");
			// The commit repeats transactionlevel "false". Its body is one list holding one empty
			// receipt table, as in checkIn.
			commit.put("transactionlevel", "false");
			IEFServerResponse committed = client.send(commit, new Vector<>(List.of(new ArrayList<>(List.of(new Hashtable<>())))));
			assertEquals("StateSuccessful", committed.getResponseCode(), transaction + ": " + committed.getOutputObject());
		}
	}
}
