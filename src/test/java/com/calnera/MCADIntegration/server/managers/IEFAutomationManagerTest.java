/*
 * Sends the handleMQLWithFiles command with two MQL files, each of which adds one Workspace Vault
 * object, and checks that running them answers "success" and that both objects then exist.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.utils.IEFServerResponse;

import matrix.db.BusinessObject;

/** runinserver as IEFRuninServerCommandHdlr sends it: an MQL command and the local files it names. */
class IEFAutomationManagerTest {

	@Test
	void runsTheUploadedFilesTheCommandRuns() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "folder-" + System.nanoTime();
		Hashtable<String, String> files = new Hashtable<>();
		// Each file's object name is the run's unique name plus the file's letter, so a.mql adds
		// name+"a" at revision 1.
		for (String file : new String[] { "a", "b" })
			files.put(file + ".mql", "# one folder\nadd bus 'Workspace Vault' " + name + file + " 1\n  policy 'Workspace Vault' vault 'eService Production';\n");
		Hashtable<String, Object> params = WebApp.command("handleMQLWithFiles", "SolidWorks");
		// The command names a.mql bare and b.mql in quotes, so both forms must resolve to an
		// uploaded file.
		params.put("mqlCommand", "run a.mql; run 'b.mql'");
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.send(params, files);

		assertEquals("success", response.getOutputObject());
		// charAt(0) takes the letter back from "a.mql" or "b.mql" to rebuild each object's name;
		// the file name is the failure message.
		for (String file : files.keySet())
			assertTrue(new BusinessObject("Workspace Vault", name + file.charAt(0), "1", "").exists(client.data.getContext()), file);
	}
}
