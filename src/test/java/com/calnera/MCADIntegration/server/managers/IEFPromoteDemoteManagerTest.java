package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import matrix.db.Context;

/** Promote of a checked-in design object (its major and active version), sent as IEFPromoteDemoteCommandHdlr sends it. */
class IEFPromoteDemoteManagerTest {

	@Test
	void promoteMovesTheCurrentState() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "nut-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		String oid = MCADMxUtil.findObject(context, "MCAD Component", name + "-nut", "A");

		Hashtable<String, Object> params = WebApp.command("handlePromoteDemoteCommand", "SolidWorks");
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.send(params, MCADXMLUtils.parse("<command cname=\"promote\" cse=\"SolidWorks\"><cadobjectlist><cadobject busid=\"" + oid + "\"/></cadobjectlist></command>", "UTF8"));
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		String answer = ((IEFXmlNode) response.getOutputObject()).getChildByName("successlist").getXmlString();
		assertTrue(answer.contains("currentstate=\"Review\""), answer);
		assertEquals("Review", new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context, "print bus $1 select $2 dump", oid, "current").substring(5));
	}
}
