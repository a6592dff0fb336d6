/*
 * Drives createusingtemplate through the client handler and checks that the server made the design
 * from a template object. It also checks that the template's file lands in the user's check-out
 * directory under the design's name. The static template helper creates the template business
 * object and checks a written file into it; both tests build on it. The second test sends the
 * server request directly, without a revision, and expects a failure code.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.client.handlers.IEFCreateUsingTemplateCommandHdlr;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** The CAD tool's createusingtemplate through the client's IEFCreateUsingTemplateCommandHdlr: the design made, then the check-out the server answers. */
public class IEFCreateUsingTemplateManagerTest {
	/**
	 * JUnit gives each test a fresh temporary directory; the template file, the client's local
	 * area and the work directory all live under it.
	 */
	@TempDir
	Path dir;

	/** A new start-design template of TYPE holding FILE (format FORMAT, written in DIR) with "bytes of the template"; answers its id. */
	public static String template(MCADMxUtil util, Context context, String type, String format, String file, Path dir) throws Exception {
		// Unique per call, so repeated runs do not try to add an object that already exists.
		String template = "template-" + System.nanoTime();
		// The parameters fill $1 to $5 in order: type, name, revision A, policy and vault.
		util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5", type, template, "A", "Design TEAM Definition", "eService Production");
		Files.writeString(dir.resolve(file), "bytes of the template");
		// Checks the file just written into the template under FORMAT, taking it from DIR.
		new BusinessObject(type, template, "A", "").checkinFile(context, true, true, "", format, file, dir.toString());
		// The id is looked up afresh by type, name and revision A rather than read from the
		// BusinessObject.
		return MCADMxUtil.findObject(context, type, template, "A");
	}

	@Test
	void createUsingTemplateMakesTheDesignAndChecksOutTheTemplatesFileUnderItsName() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String template = template(util, context, "SW Assembly Template", "asm", "template.SLDASM", dir), name = "started-" + System.nanoTime();

		// A client-side context wired to the same server with dir as its local area; login comes
		// before the handler runs.
		WireClientContext wire = WireClientContext.on(client, dir);
		wire.login();
		Path work = Files.createDirectories(dir.resolve("work"));
		// The check-out is expected in this directory, which the last assertion reads.
		wire.getLCO().setPreferenceValueForIntegration("SolidWorks", "MCADInteg-CheckOutDirectory", work.toString()); // the user's check-out directory
		// filename is given without an extension; the checks below expect the design's file and
		// its title to end in .SLDASM, taken from the template's file.
		String answer = new IEFCreateUsingTemplateCommandHdlr("SolidWorks", wire).execute(wire.command("<command cname=\"createusingtemplate\" cse=\"SolidWorks\" csever=\"2024\" iid=\"1\" autoname=\"false\"><cadobjectlist>"
				+ "<cadobject templateobjectid=\"" + template + "\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"" + name
				+ "\" revision=\"A\" policy=\"Design TEAM Definition\" description=\"started\" filename=\"" + name + "\"/></cadobjectlist></command>")).getResponse();
		// The handler answers XML whose root result attribute must read success; the whole answer
		// is the failure message.
		assertEquals("success", MCADXMLUtils.parse(answer, "UTF8").getAttribute("result"), answer);

		String design = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		// A single print dumped with |: the lock flag, the asm file name and the Source attribute,
		// then the type, revision and Title of the object that Active Version points to, so one
		// mismatch shows the whole row.
		assertEquals("true|creator|" + name + ".SLDASM|SolidWorks|2024|MCADVersionedAssembly|A.0|" + name + ".SLDASM", util.executeMQL(context, "print bus $1 select $2 $3 $4 $5 $6 $7 dump $8", design,
				"locker", "format[asm].file.name", "attribute[Source]", "from[Active Version].to.type", "from[Active Version].to.revision", "from[Active Version].to.attribute[Title]", "|"));
		// The check-out wrote the template's bytes into the work directory under the design's
		// name, not under template.SLDASM.
		assertEquals("bytes of the template", Files.readString(work.resolve(name + ".SLDASM")));
	}

	/** No revision given, under a policy that has no revision sequence to take one from: the server cannot prepare the design. */
	@Test
	void createUsingTemplateWithoutARevisionToTakeFailsOnTheServer() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		String template = template(new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()), context, "SW Assembly Template", "asm", "template.SLDASM", dir);
		// the request IEFCreateUsingTemplateCommandHdlr sends for the CAD tool's command
		Hashtable<String, Object> params = WebApp.command("handleCreateUsingTemplateCommand", "SolidWorks");
		// iid and sourceDetails (tool|version) are set by hand, as the handler sets them on its
		// request.
		params.put("iid", "1");
		params.put("sourceDetails", "SolidWorks|2024");
		// Goes straight to the server command, bypassing the client handler, so the response code
		// itself can be checked; the cadobject has neither a revision nor a filename.
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse("<command cname=\"createusingtemplate\" cse=\"SolidWorks\" csever=\"2024\" iid=\"1\" autoname=\"false\"><cadobjectlist><cadobject templateobjectid=\""
				+ template + "\" type=\"assembly\" mx_type=\"MCAD Assembly\" name=\"started-" + System.nanoTime() + "\" policy=\"Versioned Design TEAM Policy\" description=\"started\"/></cadobjectlist></command>", "UTF8"));
		// StateFailed is the whole expectation; the test does not look for a partly made design.
		assertEquals("StateFailed", response.getResponseCode(), String.valueOf(response.getOutputObject()));
	}
}
