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
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;

/** Check-out (expand mode, then the tickets) of what a check-in made, sent over the wire as the client sends them. */
class IEFCheckoutExManagerTest {

	private static String text(IEFXmlNode node, String child) {
		return node.getChildByName(child).getFirstChild().getContent();
	}

	/** The uploaded files land in the objects and formats the check-in answer named, as the file server puts them. */
	static void storeFiles(MCADIntegrationSessionData session, IEFXmlNode checkin, Path dir) throws Exception {
		for (Enumeration files = checkin.getChildByName("filelist").getChildrenByName("file"); files.hasMoreElements();) {
			IEFXmlNode file = (IEFXmlNode) files.nextElement();
			String fileName = text(file, "mxfilename");
			Files.writeString(dir.resolve(fileName), "bytes of " + fileName);
			new BusinessObject(text(file, "busid")).checkinFile(session.getContext(), true, true, "", text(file, "format"), fileName, dir.toString());
		}
	}

	@Test
	void checkoutAnswersTheCheckedInObjectsWithTheirFiles(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		MCADIntegrationSessionData session = client.data;
		String name = "frame-" + System.nanoTime();
		storeFiles(session, IEFCheckinExManagerTest.checkIn(client, name), dir);

		// the expand request of CheckoutExHelper.getCheckoutExExpandResponse, then the ticket request of WebserviceCheckoutExHelper
		Hashtable<String, Object> params = WebApp.command("handleCheckoutExExpandMode", "SolidWorks");
		params.put("ArgCheckoutContent", "all|");
		IEFServerResponse expanded = client.send(params, MCADXMLUtils.parse("<command cname=\"checkoutEx\" cse=\"SolidWorks\" workingdirectory=\"/home/designer/out\" imagedir=\"" + dir
				+ "\"><cadobjectlist><cadobject cadid=\"0\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"" + name + "\" revision=\"A\" lock=\"false\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", expanded.getResponseCode(), String.valueOf(expanded.getOutputObject()));

		params = WebApp.command("getCheckoutResponseWithTicket", "SolidWorks");
		params.put("IsUseZipOn", "false");
		IEFServerResponse withTickets = client.send(params, ((IEFXmlNode) expanded.getOutputObject()).getChildByName("info").getChildByName("cadobjectlist"));
		assertEquals("StateSuccessful", withTickets.getResponseCode(), String.valueOf(withTickets.getOutputObject()));
		TreeMap<String, String> files = new TreeMap<>();
		for (Enumeration e = ((IEFXmlNode) withTickets.getOutputObject()).getChildrenByName("cadobject"); e.hasMoreElements();) {
			IEFXmlNode object = (IEFXmlNode) e.nextElement();
			files.put(object.getAttribute("name"), object.getAttribute("formatname") + " " + object.getAttribute("filename") + " " + object.getAttribute("mxversion"));
			assertFalse(object.getAttribute("ticket").isEmpty(), object.getXmlString());
		}
		assertEquals("{" + name + "=asm " + name + ".SLDASM A.0, " + name + "-bolt=prt " + name + "-bolt.SLDPRT A.0, " + name + "-nut=prt " + name + "-nut.SLDPRT A.0}", files.toString());
	}
}
