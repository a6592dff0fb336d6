/*
 * Checks in an assembly and creates a workspace whose default folder is Designs. It then files the
 * assembly in that folder and has another user lock it before the delete command is sent. The
 * expected response code and the unchanged Vaulted Objects connection show that a refused delete
 * leaves the folder link in place.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Enumeration;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.SeedUser;
import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The delete command on a design in a folder, sent as IEFGenericCommandHdlr sends it (its command node). */
class IEFDeleteDocumentsManagerTest {

	@Test
	void aDesignThatIsNotDeletedStaysInItsLastFolder() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "drawer-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String assembly = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// The workspace takes the run's unique name; defaultfoldername asks for a folder named
		// Designs inside it.
		IEFServerResponse created = client.send(WebApp.command("handleTeamWorkspaceActions", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"workspaceactions\" cse=\"SolidWorks\" action=\"create\">"
				+ "<workspacelist><workspace type=\"workspace\" name=\"" + name + "\" user=\"\" defaultfoldername=\"Designs\"><description>d</description></workspace></workspacelist></command>", "UTF8"));
		assertEquals("StateSuccessful", created.getResponseCode(), String.valueOf(created.getOutputObject()));
		// Stays empty if the answer names no entry Designs, and the connect below then has no
		// folder to use.
		String folder = "";
		for (Enumeration e = ((IEFXmlNode) created.getOutputObject()).getChildrenByName("workspace"); e.hasMoreElements();) {
			IEFXmlNode workspace = (IEFXmlNode) e.nextElement();
			// The answer lists workspace nodes with the folder among them by name; its busid is
			// the folder to connect.
			if (workspace.getAttribute("name").equals("Designs")) folder = workspace.getAttribute("busid");
		}
		// Files the assembly in the folder through Vaulted Objects, from folder to assembly, which
		// is the link a delete would remove.
		util.executeMQL(context, "connect bus $1 relationship $2 to $3", folder, "Vaulted Objects", assembly);
		// another user holds the design's lock, so it may not be deleted
		new BusinessObject(assembly).lock(SeedUser.login("User Agent", ""));

		// fid ties the object to its folder entry: f1 in the object list names the folder with the
		// same fid.
		IEFServerResponse response = client.send(WebApp.command("delete", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"delete\"><objectlist><object busid=\"" + assembly
				+ "\" fid=\"f1\"/></objectlist><folderlist><folder fid=\"f1\" busid=\"" + folder + "\"/></folderlist></command>", "UTF8"));
		// the lock's refusal answers the request, and the design is still in its folder
		assertEquals("IEF0202200333", response.getResponseCode());
		// to[Vaulted Objects].from.id prints the id of each folder holding the assembly; exactly
		// this one folder is expected after the refused delete.
		assertEquals("true|" + folder, util.executeMQL(context, "print bus $1 select $2 dump", assembly, "to[Vaulted Objects].from.id"));
	}
}
