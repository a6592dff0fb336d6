/*
 * Drives the table uiactions and uievaluation commands end to end as the user creator. The test
 * creates a Search table, reorders it with update, and reads the stored table back through MQL. It
 * then evaluates one row with that table and deletes it. send and table wrap each command in its
 * command element and fail unless the answer succeeds, and columns reads the column names from an
 * answer's definition. Every helper uses the static client, which the test assigns before its
 * first call.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** The CAD tool's uiactions and uievaluation on a user's table copied from the seed's DSCObjectDetails, sent as IEFUICommandHdlr sends them. */
class IEFUIInfoManagerTest {
	/**
	 * Shared by the static helpers and null until the test assigns it, so a helper called earlier
	 * fails on a null client.
	 */
	private static WebApp client;

	/** Sends the command CNAME (server command COMMAND) with the body; answers the answer, which must be a success. */
	private static IEFXmlNode send(String command, String cname, String body) throws Exception {
		// The body is pasted into the command element as it stands, so it must already be
		// well-formed XML; both the parameters and cse name SolidWorks.
		IEFServerResponse r = client.send(WebApp.command(command, "SolidWorks"), MCADXMLUtils.parse("<command cname=\"" + cname + "\" cse=\"SolidWorks\">" + body + "</command>", "UTF8"));
		// The output object's text becomes the assertion message, so a failure shows what the
		// server answered.
		assertEquals("StateSuccessful", r.getResponseCode(), String.valueOf(r.getOutputObject()));
		return (IEFXmlNode) r.getOutputObject();
	}

	/** uiactions ACTION on the table of the feature Search with the columns (name, order); answers the table's element, which must say success. */
	private static IEFXmlNode table(String action, String... columns) throws Exception {
		StringBuilder list = new StringBuilder();
		// Each column gets an order from 1 upward in argument order: ("State", "Name") gives State
		// order 1 and Name order 2.
		for (int i = 0; i < columns.length; i++) list.append("<column><name>").append(columns[i]).append("</name><order>").append(i + 1).append("</order></column>");
		IEFXmlNode element = send("handleUIActionsCommand", "uiactions", "<elementlist><element type=\"table\" action=\"" + action
				+ "\" masteruicomponent=\"DSCObjectDetails\" feature=\"Search\"><columnlist>" + list + "</columnlist></element></elementlist>").getChildByName("element");
		assertNotNull(element.getChildByName("success"), element.getXmlString());
		return element;
	}

	private static List<String> columns(IEFXmlNode element) {
		// Collections.list turns the Enumeration of column children into a List so it can be
		// streamed; each name comes from the column's name attribute.
		List<IEFXmlNode> columns = Collections.list(element.getChildByName("definition").getChildByName("columnlist").getChildrenByName("column"));
		return columns.stream().map(c -> c.getAttribute("name")).toList();
	}

	@Test
	void createUpdateEvaluateAndDeleteAUsersTable() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// Creating with State and Name must answer those two in that order, followed by Type and
		// Revision.
		assertEquals(List.of("State", "Name", "Type", "Revision"), columns(table("create", "State", "Name")));
		IEFXmlNode updated = table("update", "Name", "State");
		// The update answer carries the generated table name, which every later check and the
		// delete use.
		String name = updated.getAttribute("name");
		assertEquals(List.of("Name", "State", "Type", "Revision"), columns(updated));
		// executeMQL answers true| followed by the output; the Search:creator:* pattern must match
		// exactly this one table.
		assertEquals("true|" + name, util.executeMQL(context, "list table $1 $2", "system", "Search:creator:*"));
		// The creator's local config object must record the table as the SolidWorks default in the
		// form SolidWorks|Search$name.
		assertEquals("true|SolidWorks|Search$" + name, util.executeMQL(context, "print bus $1 $2 $3 select $4 dump", "MCADInteg-LocalConfig", "creator", "1", "attribute[IEF-DefaultConfigTables]"));

		// The row is the creator's own Person object, so the table's Name and State cells must
		// read creator and Active.
		IEFXmlNode row = send("handleUIEvaluationCommand", "uievaluation", "<rowlist><row oid=\"" + MCADMxUtil.findObject(context, "Person", "creator", "-") + "\"/></rowlist><output><table>" + name + "</table></output>")
				.getChildByName("row");
		assertEquals("creator Active", row.getChildByName("Name").getFirstChild().getContent() + " " + row.getChildByName("State").getFirstChild().getContent());

		IEFXmlNode deleted = send("handleUIActionsCommand", "uiactions", "<elementlist><element type=\"table\" action=\"delete\" name=\"" + name + "\"/></elementlist>").getChildByName("element");
		assertNotNull(deleted.getChildByName("success"), deleted.getXmlString());
		// After the delete the pattern matches nothing, leaving only the true| prefix.
		assertEquals("true|", util.executeMQL(context, "list table $1 $2", "system", "Search:creator:*"));
	}
}
