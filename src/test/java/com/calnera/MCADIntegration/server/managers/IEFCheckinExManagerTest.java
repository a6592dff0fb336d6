package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/** Check-in of an assembly with one component, sent as CheckinExCommandHdlr sends it, polled and committed as the client does. */
public class IEFCheckinExManagerTest {

	/** Logs the seed's user in (behind the licence check) on the file server and answers the session. */
	public static MCADIntegrationSessionData login(Path dir, Server fileServer) throws Exception {
		MCADIntegrationSessionData[] session = new MCADIntegrationSessionData[1];
		assertEquals("StateSuccessful", IEFBrowserCommandsManagerLoginTest.login(dir, fileServer, session).getResponseCode());
		return session[0];
	}

	public static Server fileServer() throws Exception {
		return IEFBrowserCommandsManagerLoginTest.fileServer();
	}

	/**
	 * Checks in the new assembly NAME (NAME.SLDASM) holding the component NAME-bolt (NAME-bolt.SLDPRT) and commits it with no
	 * file receipts (the files go through the file server on their own); answers the check-in's answer, whose filelist says where
	 * each file goes.
	 */
	public static IEFXmlNode checkIn(MCADIntegrationSessionData session, String name) throws Exception {
		String xml = "<command cname=\"checkinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\" backgroundcheckin=\"false\" deletefiles=\"false\">"
				+ "<cadobjectlist><cadobject cadid=\"1\" type=\"assembly\" name=\"" + name + "\" title=\"" + name + ".SLDASM\" filename=\"" + name
				+ ".SLDASM\" dirname=\"/home/designer/work\" selected=\"true\" targetrev=\"next\"/><cadobject cadid=\"2\" type=\"component\" name=\"" + name
				+ "-bolt\" title=\"" + name + "-bolt.SLDPRT\" filename=\"" + name + "-bolt.SLDPRT\" dirname=\"/home/designer/work\" selected=\"true\" targetrev=\"next\"/></cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"><cadobject cadid=\"2\"><relationship rid=\"1\"/></cadobject></cadobject></active><family/></structure>"
				+ "<relationshiplist><relationship rid=\"1\" cadrelationship=\"assemblyComponent\" topnode=\"dpt\"/></relationshiplist></command>";
		Hashtable params = new Hashtable();
		params.put("Command", "handleCheckinExCommand");
		params.put("IntegrationName", "SolidWorks");
		params.put("IsOSWindows", "false");
		params.put("TransactionUID", "checkin-" + name);
		params.put("CacheServerResponse", "true");
		IEFServerResponse response = new IEFCheckinExManager(params).handleCheckinExCommand(params, MCADXMLUtils.parse(xml, "UTF8"), session);
		params.put("Command", "getCommandResponse");
		for (int i = 0; i < 500 && "StateNotCompleted".equals(response.getResponseCode()); i++) {
			Thread.sleep(20);
			response = new IEFBrowserCommandsManager(params).getCommandResponse(params, null, session);
		}
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		IEFXmlNode answer = (IEFXmlNode) response.getOutputObject();

		params.put("Command", "commitEFCSCheckin");
		ArrayList receipts = new ArrayList();
		receipts.add(new Hashtable());
		Vector in = new Vector();
		in.add(receipts);
		IEFServerResponse commit = new IEFCheckinExManager(params).commitEFCSCheckin(params, in, session);
		assertEquals("StateSuccessful", commit.getResponseCode(), String.valueOf(commit.getOutputObject()));
		return answer;
	}

	@Test
	void checkinCreatesMajorAndVersionObjectsWithTheirStructure(@TempDir Path dir) throws Exception {
		Server fileServer = fileServer();
		try {
			MCADIntegrationSessionData session = login(dir, fileServer);
			String name = "bracket-" + System.nanoTime();
			checkIn(session, name);

			MCADMxUtil util = new MCADMxUtil(session.getContext(), session.getResourceBundle(), session.getGlobalCache());
			String major = MCADMxUtil.findObject(session.getContext(), "MCAD Assembly", name, "A");
			assertEquals("true|Preliminary|" + name + "-bolt|MCAD Component|MCADVersionedAssembly|A.0|MCADVersionedComponent|" + name + "-bolt|SolidWorks|2024",
					util.executeMQL(session.getContext(), "print bus $1 select $2 $3 $4 $5 $6 $7 $8 $9 dump $10", major, "current",
							"from[CAD SubComponent].to.name", "from[CAD SubComponent].to.type", "from[Active Version].to.type",
							"from[Active Version].to.revision", "from[Active Version].to.from[CAD SubComponent].to.type",
							"from[Active Version].to.from[CAD SubComponent].to.from[VersionOf].to.name", "attribute[Source]", "|"));
		} finally {
			fileServer.stop();
		}
	}
}
