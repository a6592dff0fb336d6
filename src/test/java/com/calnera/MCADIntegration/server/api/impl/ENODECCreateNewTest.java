/*
 * Checks the design API's createNew against an SW Drawing Template stored with format drw and file
 * template-1.SLDDRW. A request for cadType drawing must create an MCAD Drawing with an active
 * version, checked with one MQL print. The version's file is then checked out and compared with
 * the template's contents. A second request for cadType sketch must fail and leave no transaction
 * open on the shared context.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECObjectOperation;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.managers.IEFCreateUsingTemplateManagerTest;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The design API's createNew: a new design from its CAD type's start-design template, as a caller takes it from the factory. */
class ENODECCreateNewTest {
	@TempDir
	Path dir;

	@Test
	void createNewMakesADesignAndItsFirstVersionFromTheTemplate() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		IEFCreateUsingTemplateManagerTest.template(util, context, "SW Drawing Template", "drw", "template-1.SLDDRW", dir);
		ENOIDECObjectOperation api = ENODECAPIFactory.instance().getENODECObjectOperation();

		// folderId is empty, so the design is created without naming a folder.
		JSONObject created = api.createNew(context, "SolidWorks", new JSONObject("{\"operations\":[{\"folderId\":\"\",\"cadType\":\"drawing\"}]}"));
		assertEquals("success", created.getString("status"), created.toString());
		String design = created.getJSONArray("results").getJSONObject(0).getJSONObject("busAttributes").getString("id");
		// createNew chooses the design's name, so the name is read back before the expected values
		// can be built.
		String name = util.executeMQL(context, "print bus $1 select $2 dump", design, "name").substring(5);
		// The design keeps revision A while its version gets A.0, and the version's file is named
		// after the new design with the template's .SLDDRW extension, not template-1.SLDDRW.
		assertEquals("true|MCAD Drawing|A|drawing|SolidWorks|MCADVersionedDrawing|A.0|" + name + ".SLDDRW", util.executeMQL(context,
				"print bus $1 select $2 $3 $4 $5 $6 $7 $8 dump |", design, "type", "revision", "attribute[CAD Type]", "attribute[Source]",
				"from[Active Version].to.type", "from[Active Version].to.revision", "from[Active Version].to.format[drw].file.name"));
		new BusinessObject(util.executeMQL(context, "print bus $1 select $2 dump", design, "from[Active Version].to.id").substring(5)).checkoutFile(context, false, "drw",
				name + ".SLDDRW", dir.toString());
		// Checking out the version's file and comparing its text shows the template's contents
		// were copied, not just its name.
		assertEquals("bytes of the template", Files.readString(dir.resolve(name + ".SLDDRW")));

		JSONObject refused = api.createNew(context, "SolidWorks", new JSONObject("{\"operations\":[{\"folderId\":\"\",\"cadType\":\"sketch\"}]}"));
		assertEquals("failure", refused.getString("status"));
		// A refused cadType must not leave a transaction open on the context, which later calls
		// would otherwise run inside.
		assertFalse(context.isTransactionActive());
	}
}
