package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;

/** The preferences page as IEFPreferencesHelper asks for it. */
class IEFPreferencesManagerTest {

	@Test
	void pageLaysOutTheIntegrationsPreferencesByOperation() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Hashtable<String, Object> params = WebApp.command("getPreferencesPageContent", "SolidWorks");
		// This is sent with the request parameters as IEFPreferencesHelper sends them.
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.send(params, null);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		String form = ((IEFPreferencesPage) response.getOutputObject()).getFormData("SolidWorks");
		// The section headings must come in this order, since List equality is ordered.
		assertEquals(List.of("Check-in", "Check-out", "General"), Pattern.compile("colspan=\"2\">([\\w-]+)</th>").matcher(form).results().map(m -> m.group(1)).toList());
		// The slice runs from the Check-in heading to the Check-out heading, so only check-in
		// labels are counted. A missing heading gives -1 and makes substring throw.
		String checkin = form.substring(form.indexOf(">Check-in<"), form.indexOf(">Check-out<"));
		// The labels are compared in the order the page lays them out.
		assertEquals(List.of("BackgroundCheckin", "CopyRelAttribOnCheckin", "CreateVersionOnCheckin", "DeleteLocalFileOnCheckin", "LockObjectOnCheckin"),
				Pattern.compile("class=\"label\">(\\w+)<").matcher(checkin).results().map(m -> m.group(1)).toList());
	}
}
