package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.IEFCreateUsingTemplateCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The CAD tool's createusingtemplate through the client's IEFCreateUsingTemplateCommandHdlr: the design made, then the check-out the server answers. */
class IEFCreateUsingTemplateManagerTest {
	@TempDir
	Path dir;

	@Test
	void createUsingTemplateMakesTheDesignAndChecksOutTheTemplatesFileUnderItsName() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String template = "template-" + System.nanoTime(), name = "started-" + System.nanoTime();
		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", "SW Assembly Template", template, "A", "Design TEAM Definition", "eService Production");
		Files.writeString(dir.resolve("template.SLDASM"), "bytes of the template");
		new BusinessObject("SW Assembly Template", template, "A", "").checkinFile(context, true, true, "", "asm", "template.SLDASM", dir.toString());

		WireClientContext wire = WireClientContext.on(client, dir);
		wire.login();
		Path work = Files.createDirectories(dir.resolve("work"));
		wire.getLCO().setPreferenceValueForIntegration("SolidWorks", "MCADInteg-CheckOutDirectory", work.toString()); // the user's check-out directory
		String answer = new IEFCreateUsingTemplateCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"createusingtemplate\" cse=\"SolidWorks\" csever=\"2024\" iid=\"1\" autoname=\"false\"><cadobjectlist>"
				+ "<cadobject templateobjectid=\"" + MCADMxUtil.findObject(context, "SW Assembly Template", template, "A") + "\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"" + name
				+ "\" revision=\"A\" policy=\"Design TEAM Definition\" description=\"started\" filename=\"" + name + "\"/></cadobjectlist></command>")).getResponse();
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);

		String design = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		assertEquals("true|creator|" + name + ".SLDASM|SolidWorks|2024|MCADVersionedAssembly|A.0|" + name + ".SLDASM", util.executeMQL(context, "print bus $1 select $2 $3 $4 $5 $6 $7 dump $8", design,
				"locker", "format[asm].file.name", "attribute[Source]", "from[Active Version].to.type", "from[Active Version].to.revision", "from[Active Version].to.attribute[Title]", "|"));
		assertEquals("bytes of the template", Files.readString(work.resolve(name + ".SLDASM")));
	}
}
