package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The CAD tool's createusingtemplate, sent as IEFCreateUsingTemplateCommandHdlr sends it, polled as it polls. */
class IEFCreateUsingTemplateManagerTest {
	@TempDir
	Path dir;

	@Test
	void createUsingTemplateMakesTheDesignWithTheTemplatesFileAndAnswersItsCheckout() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String template = "template-" + System.nanoTime(), name = "started-" + System.nanoTime();
		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", "SW Assembly Template", template, "A", "Design TEAM Definition", "eService Production");
		Files.writeString(dir.resolve("template.SLDASM"), "bytes of the template");
		new BusinessObject("SW Assembly Template", template, "A", "").checkinFile(context, true, true, "", "asm", "template.SLDASM", dir.toString());

		Hashtable<String, Object> params = WebApp.command("handleCreateUsingTemplateCommand", "SolidWorks");
		params.put("iid", "1");
		params.put("sourceDetails", "SolidWorks|2024");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"createusingtemplate\" cse=\"SolidWorks\" iid=\"1\" autoname=\"false\"><cadobjectlist>"
				+ "<cadobject templateobjectid=\"" + MCADMxUtil.findObject(context, "SW Assembly Template", template, "A") + "\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"" + name
				+ "\" revision=\"A\" policy=\"Design TEAM Definition\" description=\"started\" filename=\"" + name + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		String design = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		IEFXmlNode checkout = (IEFXmlNode) response.getOutputObject();
		IEFXmlNode object = checkout.getChildByName("cadobjectlist").getChildByName("cadobject");
		assertEquals("cdmcheckoutEx " + design + " true", checkout.getAttribute("cname") + " " + object.getAttribute("busid") + " " + object.getAttribute("lock"));
		assertEquals("true|" + name + ".SLDASM|SolidWorks|2024|MCADVersionedAssembly|A.0|" + name + ".SLDASM", util.executeMQL(context, "print bus $1 select $2 $3 $4 $5 $6 dump $7", design,
				"format[asm].file.name", "attribute[Source]", "from[Active Version].to.type", "from[Active Version].to.revision", "from[Active Version].to.attribute[Title]", "|"));
		new BusinessObject(design).checkoutFile(context, false, "asm", name + ".SLDASM", dir.toString());
		assertEquals("bytes of the template", Files.readString(dir.resolve(name + ".SLDASM")));
	}
}
