/*
 * Checks that two check-out transactions in one session keep their metadata apart. The page
 * content is fetched, fully selected and submitted once. Then handleCheckoutMetadataAndTickets
 * runs under two distinct ids before either commitCheckoutCommand, and each commit must succeed
 * under its own id.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** Check-outs as CheckoutHelper sends them in a transaction: the metadata request under a transaction id, then the commit under the same id. */
class IEFCheckoutManagerTest {

	@Test
	void twoCheckoutsInOneSessionEachCommitTheirOwnMetadata(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "axle-" + System.nanoTime();
		// A checked-in assembly, with its files stored in DIR, gives the check-out page something
		// to list.
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		// the checkout page's selection, as CheckoutCommandHdlr passes it on
		String request = "<command name=\"checkout\" operation=\"GetCheckoutContent\" isfirstrequest=\"true\" navigationlevel=\"all\" isdownloadstructure=\"false\"><cadobjectlist>"
				+ "<cadobject objectid=\"" + MCADMxUtil.findObject(client.data.getContext(), "MCAD Assembly", name, "A") + "\" instancename=\"" + name
				+ "\" representationname=\"\" dmusessionname=\"\" appliedlateralview=\"As-Built\" appliedverticalview=\"None\" isversionedobject=\"\"/></cadobjectlist></command>";
		IEFServerResponse pageResponse = client.sendAndWait(WebApp.command("getCheckoutPageContent", "SolidWorks"), MCADXMLUtils.parse(request, "UTF8"));
		IEFCheckoutPage page = (IEFCheckoutPage) pageResponse.getOutputObject();
		// The page gets a listener on the session data before its selection is changed and
		// submitted.
		page.setListener(new IEFServerUIObjectHelper(client.data));
		page.changeSelectionForAll("true");
		// The submitted value is DIR followed by four "|"-separated flags.
		page.submitPage(dir + "|false|true|false|true");
		IEFXmlNode selection = (IEFXmlNode) page.getSelectedPageData();
		// The selection is tagged with the command's cname, cse, csever and iid attributes before
		// it is sent as xmldata.
		selection.getAttributes().putAll(Map.of("cname", "checkout", "cse", "SolidWorks", "csever", "2024", "iid", "1"));

		// both checkouts fetch their metadata before either commits
		String[] transactions = { "tx-a-" + System.nanoTime(), "tx-b-" + System.nanoTime() };
		// Both metadata requests use the same selection and differ only in TransactionUID.
		for (String transaction : transactions) {
			Hashtable<String, Object> metadata = WebApp.command("handleCheckoutMetadataAndTickets", "SolidWorks");
			metadata.put("TransactionUID", transaction);
			metadata.put("TransactionStatus", "Continue");
			metadata.put("IsCDMCommand", "false");
			metadata.put("isdownloadstructure", "false");
			IEFServerResponse answer = client.send(metadata, new Hashtable<>(Map.of("xmldata", selection)));
			assertEquals("StateSuccessful", answer.getResponseCode(), String.valueOf(answer.getOutputObject()));
		}
		// The commits run in the same order, each with an empty body, after both metadata requests
		// have been answered.
		for (String transaction : transactions) {
			Hashtable<String, Object> commit = WebApp.command("commitCheckoutCommand", "SolidWorks");
			commit.put("TransactionUID", transaction);
			commit.put("isdownloadstructure", "false");
			IEFServerResponse committed = client.send(commit, new Hashtable<>());
			assertEquals("StateSuccessful", committed.getResponseCode(), transaction + ": " + committed.getOutputObject());
		}
	}
}
