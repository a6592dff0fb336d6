/*
 * Gives other tests two helpers. storeFiles does the files' part of a check-in: it writes each
 * file the check-in answer lists into a directory and checks it straight into the object the
 * answer names. checkOut runs the two-step check-out and passes the cadobjectlist from the expand
 * answer's info to the ticket request. The test chains the check-in, storeFiles and checkOut, then
 * compares each returned object's format, file name and version.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;

/** Check-out (expand mode, then the tickets) of what a check-in made, sent over the wire as the client sends them. */
public class IEFCheckoutExManagerTest {

	private static String text(IEFXmlNode node, String child) {
		// Reads the text of the named child's first child.
		return node.getChildByName(child).getFirstChild().getContent();
	}

	/** The uploaded files (made in DIR) land in the objects and formats the check-in answer CHECKIN named, as the file server puts them. */
	public static void storeFiles(WebApp client, IEFXmlNode checkin, Path dir) throws Exception {
		for (Enumeration files = checkin.getChildByName("filelist").getChildrenByName("file"); files.hasMoreElements();) {
			IEFXmlNode file = (IEFXmlNode) files.nextElement();
			String fileName = text(file, "mxfilename");
			// Each file holds its own name, so the contents differ from file to file.
			Files.writeString(dir.resolve(fileName), "bytes of " + fileName);
			// Checks the file named by mxfilename from DIR into the object busid, under the format
			// the answer gave.
			new BusinessObject(text(file, "busid")).checkinFile(client.data.getContext(), true, true, "", text(file, "format"), fileName, dir.toString());
		}
	}

	/**
	 * The check-out of the assembly NAME (revision A) into WORKINGDIRECTORY: the expand request of
	 * CheckoutExHelper.getCheckoutExExpandResponse, then the ticket request of WebserviceCheckoutExHelper; answers the
	 * cadobjectlist with the tickets.
	 */
	public static IEFXmlNode checkOut(WebApp client, String name, String workingDirectory, Path imageDir) throws Exception {
		Hashtable<String, Object> params = WebApp.command("handleCheckoutExExpandMode", "SolidWorks");
		params.put("ArgCheckoutContent", "all|");
		IEFServerResponse expanded = client.send(params, MCADXMLUtils.parse("<command cname=\"checkoutEx\" cse=\"SolidWorks\" workingdirectory=\"" + workingDirectory + "\" imagedir=\"" + imageDir
				+ "\"><cadobjectlist><cadobject cadid=\"0\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"" + name + "\" revision=\"A\" lock=\"false\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", expanded.getResponseCode(), String.valueOf(expanded.getOutputObject()));

		params = WebApp.command("getCheckoutResponseWithTicket", "SolidWorks");
		params.put("IsUseZipOn", "false");
		// Only the cadobjectlist under the expand answer's info goes on to the ticket request.
		IEFServerResponse withTickets = client.send(params, ((IEFXmlNode) expanded.getOutputObject()).getChildByName("info").getChildByName("cadobjectlist"));
		assertEquals("StateSuccessful", withTickets.getResponseCode(), String.valueOf(withTickets.getOutputObject()));
		return (IEFXmlNode) withTickets.getOutputObject();
	}

	@Test
	void checkoutAnswersTheCheckedInObjectsWithTheirFiles(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "frame-" + System.nanoTime();
		storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		// The TreeMap sorts by name, so toString is fixed: the assembly first, then its -bolt,
		// then its -nut, since a prefix sorts ahead of longer names.
		TreeMap<String, String> files = new TreeMap<>();
		for (Enumeration e = checkOut(client, name, "/home/designer/out", dir).getChildrenByName("cadobject"); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			files.put(object.getAttribute("name"), object.getAttribute("formatname") + " " + object.getAttribute("filename") + " " + object.getAttribute("mxversion"));
			// Every returned object must carry a non-empty ticket.
			assertFalse(object.getAttribute("ticket").isEmpty(), object.getXmlString());
		}
		// For the name frame-1 this reads "{frame-1=asm frame-1.SLDASM A.0, frame-1-bolt=prt
		// frame-1-bolt.SLDPRT A.0, frame-1-nut=prt frame-1-nut.SLDPRT A.0}".
		assertEquals("{" + name + "=asm " + name + ".SLDASM A.0, " + name + "-bolt=prt " + name + "-bolt.SLDPRT A.0, " + name + "-nut=prt " + name + "-nut.SLDPRT A.0}", files.toString());
	}
}
