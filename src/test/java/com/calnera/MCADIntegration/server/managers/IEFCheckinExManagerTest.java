package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** Check-in of an assembly with two components, sent as CheckinCommandHdlr sends it, polled and committed as the client does. */
public class IEFCheckinExManagerTest {

	/**
	 * Checks in the new assembly NAME (NAME.SLDASM) holding the components NAME-bolt and NAME-nut (.SLDPRT), as CheckinCommandHdlr
	 * sends it over the wire, and commits it with no file receipts (the files go through the file server on their own); answers
	 * the check-in's answer, whose filelist says where each file goes.
	 */
	public static IEFXmlNode checkIn(WebApp client, String name) throws Exception {
		return checkIn(client, name, "checkinEx", "next");
	}

	/**
	 * The same with the CAD tool's command COMMAND (checkinEx, or cdmcheckinEx: the commit then says IsCDMCommand), into the target
	 * revision TARGETREV ("next": a new revision; a design's own revision: its next version).
	 */
	public static IEFXmlNode checkIn(WebApp client, String name, String command, String targetRev) throws Exception {
		String xml = "<command cname=\"" + command + "\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\" backgroundcheckin=\"false\" deletefiles=\"false\">"
				+ "<cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\"" + name + "\" title=\"" + name + ".SLDASM\" filename=\"" + name
				+ ".SLDASM\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"" + targetRev + "\"/><cadobject cadid=\"2\" type=\"component\" name=\"" + name
				+ "-bolt\" title=\"" + name + "-bolt.SLDPRT\" filename=\"" + name + "-bolt.SLDPRT\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"" + targetRev + "\"/><cadobject cadid=\"3\" type=\"component\" name=\"" + name
				+ "-nut\" title=\"" + name + "-nut.SLDPRT\" filename=\"" + name + "-nut.SLDPRT\" dirname=\"/home/designer/work\" hashcode=\"4f2a\" selected=\"true\" targetrev=\"" + targetRev + "\"/></cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject><cadobject cadid=\"3\"><relationship rid=\"2\"/></cadobject></cadobject></active><family/></structure>"
				+ "<relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/><relationship rid=\"2\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/></relationshiplist></command>";
		return checkIn(client, command, MCADXMLUtils.parse(xml, "UTF8"));
	}

	/** The check-in of the CAD tool's command COMMAND, sent and committed as above. */
	public static IEFXmlNode checkIn(WebApp client, String command, IEFXmlNode xml) throws Exception {
		Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "SolidWorks");
		params.put("FileName", "checkinfiles.xml");
		params.put("TransactionStatus", "Continue");
		params.put("CacheServerResponse", "true");
		params.put("IsOSWindows", "false");
		IEFServerResponse response = client.sendAndWait(params, xml);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		IEFXmlNode answer = (IEFXmlNode) response.getOutputObject();

		Hashtable<String, Object> commit = WebApp.command("commitEFCSCheckin", "SolidWorks");
		commit.put("TransactionUID", params.get("TransactionUID"));
		commit.put("IsCDMCommand", String.valueOf(command.equals("cdmcheckinEx")));
		commit.put("isReviseMode", "false");
		if (command.equals("checkinEx")) commit.put("IsSilentMode", "true");
		ArrayList receipts = new ArrayList();
		receipts.add(new Hashtable());
		Vector in = new Vector();
		in.add(receipts);
		IEFServerResponse committed = client.send(commit, in);
		assertEquals("StateSuccessful", committed.getResponseCode(), String.valueOf(committed.getOutputObject()));
		return answer;
	}

	@Test
	void checkinCreatesMajorAndVersionObjectsWithTheirStructure() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "bracket-" + System.nanoTime();
		checkIn(client, name);

		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		assertEquals("true|Preliminary|MCADVersionedAssembly|A.0|SolidWorks|2024", util.executeMQL(context, "print bus $1 select $2 $3 $4 $5 dump $6", major,
				"current", "from[Active Version].to.type", "from[Active Version].to.revision", "attribute[Source]", "|"));
		// the components' majors, under the assembly and (through their versions) under its version
		for (String select : new String[] { "from[CAD SubComponent].to.name", "from[Active Version].to.from[CAD SubComponent].to.from[VersionOf].to.name" }) {
			assertEquals(Set.of(name + "-bolt", name + "-nut"), Set.of(util.executeMQL(context, "print bus $1 select $2 dump $3", major, select, "|").substring(5).split("\\|")));
		}
	}

	@Test
	void checkinLeavesTheSessionOutOfTheIntegrationContext() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		checkIn(client, "bracket-" + System.nanoTime());
		// the variable the triggers read to tell the integration's own changes from the user's
		Context context = client.data.getContext();
		assertEquals("true|", new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "get env global MCADINTEGRATION_CONTEXT"));
	}
}
