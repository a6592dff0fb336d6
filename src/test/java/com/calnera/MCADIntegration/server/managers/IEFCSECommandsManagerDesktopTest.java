/*
 * Runs two desktop commands through WebApp on objects the test creates with MQL. The first is a
 * findforcheckout for edit through a JPO on a Project Space, and the second is a drag-and-drop
 * move of a Document from one Workspace Vault to another. add creates each object and returns its
 * id. The first test checks the project's name and locker in the answer; the second checks the
 * answer's message and the document's folder afterwards.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** The CAD tool's openinmsp and dragdrop commands, as IEFMSProjectCommandHelper and IEFDragDropCommandHandler send them. */
class IEFCSECommandsManagerDesktopTest {

	/**
	 * Adds an object of the given type and policy at revision 1 in the eService Production vault,
	 * then finds its id by type, name and revision; callers keep the name unique with
	 * System.nanoTime.
	 */
	private static String add(WebApp client, String type, String name, String policy) throws Exception {
		Context context = client.data.getContext();
		new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "add bus $1 $2 1 policy $3 vault $4", type, name, policy, "eService Production");
		return MCADMxUtil.findObject(context, type, name, "1");
	}

	@Test
	void openInMSProjectAnswersTheProjectLockedForEdit() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "plan-" + System.nanoTime(), project = add(client, "Project Space", name, "DECBaseline");
		// The JPO and method to run are named in the params rather than in the command XML.
		Hashtable<String, Object> params = WebApp.command("handleJPOCommand", "SolidWorks");
		params.put("IsUseZipOn", "false");
		params.put("ArgJPOName", "emxMSProjectIntegration");
		params.put("JPOMethod", "dumpTransactionXMLForJPO");
		// The input Vector holds the locale first and the command XML second; the answer's output
		// object is an XML string.
		Vector<String> in = new Vector<>();
		in.add("en-us");
		in.add("<command cname=\"findforcheckout\" action=\"findforcheckout\"><arguments><argument name=\"busid\">" + project
				+ "</argument><argument name=\"foredit\">true</argument></arguments></command>");
		IEFXmlNode answer = MCADXMLUtils.parse((String) client.send(params, in).getOutputObject(), "UTF8");
		// The project node must carry the project's name and give creator as its locker after the
		// request for edit.
		assertEquals(name + " creator", answer.getChildByName("project").getAttribute("name") + " " + answer.getChildByName("project").getAttribute("locker"));
	}

	@Test
	void dragDropMovesTheDocumentToTheFolderItIsDroppedOn() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// The document is created with the DECBaseline policy; from is folder A, and folder B,
		// created next, is the drop target, named by type, name and revision rather than by id.
		String name = "folder-" + System.nanoTime(), document = add(client, "Document", name, "DECBaseline"), from = add(client, "Workspace Vault", name + "A", "Workspace Vault");
		add(client, "Workspace Vault", name + "B", "Workspace Vault");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		// Putting the document into folder A first gives the move a folder to move it from.
		util.executeMQL(context, "connect bus $1 relationship $2 to $3", from, "Vaulted Objects", document);
		Hashtable<String, Object> params = WebApp.command("handleDragDropCommand", "SolidWorks");
		params.put("iid", "1");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"dragdrop\" cse=\"SolidWorks\" action=\"movedoc\"><cadobjectlist><cadobject busid=\""
				+ document + "\" targettype=\"Workspace Vault\" targetname=\"" + name + "B\" targetrev=\"1\"/></cadobjectlist></command>", "UTF8"));

		// sendAndWait returns the final answer node, whose _message starts with the count of
		// documents moved.
		assertTrue(((IEFXmlNode) response.getOutputObject()).getAttribute("_message").startsWith("1 document(s) moved"));
		// Exactly one Vaulted Objects link must remain, from B; a link still coming from A would
		// add a "|" and the name of A to the dump.
		assertEquals("true|" + name + "B", util.executeMQL(context, "print bus $1 select $2 dump $3", document, "to[Vaulted Objects].from.name", "|"));
	}
}
