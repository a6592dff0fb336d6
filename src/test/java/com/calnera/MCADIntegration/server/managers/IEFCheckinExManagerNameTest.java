/*
 * Builds the check-in parameters by hand, as IEFCheckinExManagerTest.checkIn does but without
 * CacheServerResponse. It stops at the first answer and sends no commit, because the check-in is
 * refused.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/** A check-in whose design has no name, sent as CheckinCommandHdlr sends it: refused with the server's message, not its key. */
public class IEFCheckinExManagerNameTest {

	@Test
	void checkinWithAnEmptyNameAnswersTheInvalidNameMessage() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		// The only cadobject has an empty name, and its title and file name are the bare
		// extension.
		String xml = "<command cname=\"checkinEx\" cse=\"SolidWorks\" csever=\"2024\" createversion=\"true\" maintainlock=\"false\" backgroundcheckin=\"false\" deletefiles=\"false\">"
				+ "<cadobjectlist><cadobject cadid=\"1\" type=\"component\" name=\"\" title=\".SLDPRT\" filename=\".SLDPRT\" dirname=\"/home/designer/work\" selected=\"true\" targetrev=\"next\"/></cadobjectlist>"
				+ "<structure><active><cadobject cadid=\"1\"/></active><family/></structure><relationshiplist/></command>";
		Hashtable<String, Object> params = WebApp.command("handleCheckinExCommand", "SolidWorks");
		params.put("FileName", "checkinfiles.xml");
		params.put("TransactionStatus", "Continue");
		params.put("IsOSWindows", "false");
		IEFServerResponse response = client.sendAndWait(params, MCADXMLUtils.parse(xml, "UTF8"));
		// The code is compared literally, and the output object is the plain message, with the
		// empty name quoted.
		assertEquals("IEF0002300347", response.getResponseCode());
		assertEquals("The Name '' is not valid.", response.getOutputObject());
	}
}
