package com.calnera.MCADIntegration.server.managers;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import matrix.db.Context;

class IEFGetObjectUpdatedStatusManagerTest {

	@Test
	void explore() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "status-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		Context context = client.data.getContext();
		MCADMxUtil util = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache());
		String major = MCADMxUtil.findObject(context, "MCAD Assembly", name, "A");
		String lid = util.executeMQL(context, "print bus $1 select $2 $3 $4 dump $5", major, "logicalid", "physicalid", "attribute[Title]", "|");
		System.out.println("XX " + lid);
		String l = lid.substring(5).split("\\|")[0];
		String xml = "<command cname=\"getobjectstatus\" cse=\"SolidWorks\"><objectlist><object lid=\"" + l + "\" type=\"assembly\" title=\"" + name + ".SLDASM\" path=\"/home/designer/work\"/><object lid=\"nope\" type=\"assembly\" title=\"x.SLDASM\" path=\"/x\"/></objectlist></command>";
		IEFServerResponse r = client.send(WebApp.command("getobjectstatus", "SolidWorks"), MCADXMLUtils.parse(xml, "UTF8"));
		System.out.println("XX " + r.getResponseCode() + " " + (r.getOutputObject() instanceof com.calnera.MCADIntegration.utils.xml.IEFXmlNode n ? n.getXmlString() : r.getOutputObject()));
		r = client.send(WebApp.command("getobjectstatus", "SolidWorks"), MCADXMLUtils.parse("<command cname=\"getobjectstatus\" cse=\"SolidWorks\"><object lid=\"x\"/></command>", "UTF8"));
		System.out.println("XX " + r.getResponseCode() + " " + r.getOutputObject());
	}
}
