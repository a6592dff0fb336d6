package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

/** Promote of a design object (its major and active version), sent as IEFPromoteDemoteCommandHdlr sends it. */
class IEFPromoteDemoteManagerTest {

	@Test
	void promoteMovesTheCurrentState(@TempDir Path dir) throws Exception {
		Server fileServer = IEFBrowserCommandsManagerLoginTest.fileServer();
		try {
			MCADIntegrationSessionData[] session = new MCADIntegrationSessionData[1];
			assertEquals("StateSuccessful", IEFBrowserCommandsManagerLoginTest.login(dir, fileServer, session).getResponseCode());
			Context context = session[0].getContext();
			MCADMxUtil util = new MCADMxUtil(context, session[0].getResourceBundle(), session[0].getGlobalCache());
			String name = "nut-" + System.nanoTime();
			util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5 $6 $7 $8 $9", "MCAD Component", name, "A",
					"Design TEAM Definition", "eService Production", "Source", "SolidWorks|", "CAD Type", "component");
			util.executeMQL(context, "add bus $1 $2 $3 policy $4 vault $5 $6 $7 $8 $9 $10 $11", "MCADVersionedComponent", name, "A.0",
					"Versioned Design TEAM Policy", "eService Production", "Source", "SolidWorks|", "CAD Type", "component", "Is Version Object", "true");
			String oid = MCADMxUtil.findObject(context, "MCAD Component", name, "A");
			String minor = MCADMxUtil.findObject(context, "MCADVersionedComponent", name, "A.0");
			util.executeMQL(context, "connect bus $1 relationship $2 to $3", oid, "Active Version", minor);
			util.executeMQL(context, "connect bus $1 relationship $2 to $3", minor, "VersionOf", oid);

			Hashtable params = new Hashtable();
			params.put("Command", "handlePromoteDemoteCommand");
			params.put("IntegrationName", "SolidWorks");
			String xml = "<command cname=\"promote\" cse=\"SolidWorks\"><cadobjectlist><cadobject busid=\"" + oid + "\"/></cadobjectlist></command>";
			IEFServerResponse response = (IEFServerResponse) new IEFPromoteDemoteManager(params).handlePromoteDemoteCommand(params, MCADXMLUtils.parse(xml, "UTF8"), session[0]);
			String answer = MCADXMLUtils.getChildNodeWithName((com.calnera.MCADIntegration.utils.xml.IEFXmlNode) response.getOutputObject(), "successlist").getXmlString();
			assertTrue(answer.contains("currentstate=\"Review\""), answer + response.getOutputObject());
			assertEquals("Review", util.executeMQL(context, "print bus $1 select $2 dump", oid, "current").substring(5));
		} finally {
			fileServer.stop();
		}
	}
}
