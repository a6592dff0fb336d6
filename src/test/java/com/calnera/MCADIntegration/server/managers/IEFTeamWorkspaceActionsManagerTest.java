/*
 * Checks in an assembly, then takes one workspace through the workspaceactions command. The steps
 * are: create it with a subfolder, add the assembly to a folder, move it to the default folder,
 * add a new person as a user, and remove the lead. After each step, MQL reads back the effect on
 * the workspace, the folder or the assembly. The test sets the shared static client before act
 * uses it, so act works only after that assignment.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** The CAD tool's workspaceactions on a checked-in assembly, sent as IEFTeamWorkspaceActionsCommandHdlr sends them. */
class IEFTeamWorkspaceActionsManagerTest {
	private static WebApp client;

	/** Sends the workspaceactions command ACTION with the attributes and body; answers the answer, which must be a success. */
	private static IEFXmlNode act(String action, String attributes, String body) throws Exception {
		// The action and attributes go onto the command element and the body becomes its content;
		// any response other than StateSuccessful fails the test, with the output attached.
		IEFServerResponse r = client.send(WebApp.command("handleTeamWorkspaceActions", "SolidWorks"),
				MCADXMLUtils.parse("<command cname=\"workspaceactions\" cse=\"SolidWorks\" action=\"" + action + "\" " + attributes + ">" + body + "</command>", "UTF8"));
		assertEquals("StateSuccessful", r.getResponseCode(), String.valueOf(r.getOutputObject()));
		return (IEFXmlNode) r.getOutputObject();
	}

	@Test
	void createAddMoveAndUsersOnAWorkspace() throws Exception {
		client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String name = "ws-" + System.nanoTime(), assembly = "<cadobjectlist><cadobject bustype=\"MCAD Assembly\" busname=\"" + name + "\" busrevision=\"A\"/></cadobjectlist>";
		IEFCheckinExManagerTest.checkIn(client, name);

		Map<String, String> ids = new HashMap<>();
		List<IEFXmlNode> made = Collections.list(act("create", "", "<workspacelist><workspace type=\"workspace\" name=\"" + name + "\" user=\"\" defaultfoldername=\"Designs\"><description>d</description>"
				+ "<workspace type=\"workspacefolder\" name=\"Old\"><description>o</description></workspace></workspace></workspacelist>").getChildrenByName("workspace"));
		// The create answer lists each created workspace node by name and busid, including the
		// Designs folder named by defaultfoldername, so ids can look up both Old and Designs.
		for (IEFXmlNode node : made)
			ids.put(node.getAttribute("name"), node.getAttribute("busid"));
		String ws = ids.get(name), asm = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// The creator becomes the workspace's only member, with Project Lead access.
		assertEquals("true|creator|Project Lead", util.executeMQL(context, "print bus $1 select $2 $3 dump $4", ws, "from[Workspace Member].to.name", "from[Workspace Member].to.attribute[Project Access]", "|"));

		assertEquals("The designs were added to the workspace.", act("adddocuments", "folderid=\"" + ids.get("Old") + "\"", assembly).getFirstChild().getContent());
		// The Old folder's history must end with the Content Added entry naming the assembly's id.
		assertTrue(util.executeMQL(context, "print bus $1 select history dump", ids.get("Old")).endsWith("Content Added " + asm));
		act("movedocuments", "fromfolderid=\"" + ids.get("Old") + "\" tofolderid=\"" + ids.get("Designs") + "\" copy=\"false\"", assembly);
		// With copy=false, the assembly ends up vaulted only in Designs.
		assertEquals("true|Designs", util.executeMQL(context, "print bus $1 select $2 dump", asm, "to[Vaulted Objects].from.name"));

		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", "Person", "helper-" + name, "-", "Person", "eService Production");
		act("addusers", "workspaceid=\"" + ws + "\"", "<userlist><user userid=\"" + MCADMxUtil.findObject(context, "Person", "helper-" + name, "-") + "\" role=\"Contributor\"/></userlist>");
		// substring(5) drops the five-character true| prefix from the MQL answer.
		String lead = util.executeMQL(context, "print bus $1 select $2 dump", ws, "from[Workspace Member].to.id").substring(5);
		act("removeusers", "workspaceid=\"" + ws + "\"", "<userlist><user userid=\"" + lead + "\"/></userlist>");
		// After the lead is removed, ownership shows an empty first entry followed by the helper's
		// project ownership.
		assertEquals("true||helper-" + name + "_PRJ|Multiple Ownership For Object", util.executeMQL(context, "print bus $1 select ownership dump", ws));
	}
}
