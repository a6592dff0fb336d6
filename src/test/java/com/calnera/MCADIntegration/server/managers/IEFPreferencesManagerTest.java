/*
 * Fetches the preferences page for SolidWorks and inspects the HTML form it renders. The first
 * test uses the default layout. The second uses a layout program registered under a name that the
 * global config then points to. AliasModeLayout supplies that layout XML, and registering it comes
 * before the config names it and the page is asked for.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.ui.IEFPreferencesPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;

import matrix.db.Context;
import matrix.db.JPO;

/** The preferences page as IEFPreferencesHelper asks for it. */
class IEFPreferencesManagerTest {

	@Test
	void pageLaysOutTheIntegrationsPreferencesByOperation() throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Hashtable<String, Object> params = WebApp.command("getPreferencesPageContent", "SolidWorks");
		// IsUseZipOn is false, and the request has no input object, so null is sent.
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.send(params, null);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		String form = ((IEFPreferencesPage) response.getOutputObject()).getFormData("SolidWorks");
		// The group headers are the th cells spanning two columns; the groups must come in this
		// order.
		assertEquals(List.of("Check-in", "Check-out", "General"), Pattern.compile("colspan=\"2\">([\\w-]+)</th>").matcher(form).results().map(m -> m.group(1)).toList());
		// The Check-in section is the text between its header and the Check-out header; its labels
		// are preference names.
		String checkin = form.substring(form.indexOf(">Check-in<"), form.indexOf(">Check-out<"));
		// The Check-in labels are expected in this order.
		assertEquals(List.of("BackgroundCheckin", "CopyRelAttribOnCheckin", "CreateVersionOnCheckin", "DeleteLocalFileOnCheckin", "LockObjectOnCheckin"),
				Pattern.compile("class=\"label\">(\\w+)<").matcher(checkin).results().map(m -> m.group(1)).toList());
	}

	/** A site's own layout program, as the global config may name one: the user directory alias mode as a combo box over the layout's option names. */
	public static class AliasModeLayout {
		/**
		 * Ignores its arguments and returns a fixed layout: one General group holding one ComboBox
		 * field whose options are joined by |.
		 */
		public String getPreferencesPageLayout(Context context, String[] args) {
			return "<layout><group name=\"General\" uselocale=\"false\"><field name=\"IEF-UserDirectoryAlias-Mode\"><label>UserDirectoryAlias-Mode</label>"
					+ "<uitype>ComboBox</uitype><options>Current|Allowed|NotAllowed</options></field></group></layout>";
		}
	}

	@Test
	void aliasModeOptionsStoreTheModesTheClientReads() throws Exception {
		// Registered under this name so that the global config can name the class as its layout
		// program.
		JPO.register("SiteAliasModePreferencesLayout", AliasModeLayout.class);
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		client.data.getGlobalConfigObject("SolidWorks", client.data.getContext()).setPreferencesPageLayoutJPOName("SiteAliasModePreferencesLayout");
		Hashtable<String, Object> params = WebApp.command("getPreferencesPageContent", "SolidWorks");
		params.put("IsUseZipOn", "false");
		IEFServerResponse response = client.send(params, null);
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));

		String form = ((IEFPreferencesPage) response.getOutputObject()).getFormData("SolidWorks");
		// The text from the field's label up to the first closing select, which is the alias mode
		// combo box in this one-field layout.
		String aliasMode = form.substring(form.indexOf(">UserDirectoryAlias-Mode<"), form.indexOf("</select>"));
		// the values MCADAppletServletProtocol's ATTR_USERDIRALIAS_MODE_* give the directory chooser
		assertEquals(List.of("current", "allowed", "not allowed"), Pattern.compile("<option value=\"([^\"]*)\"").matcher(aliasMode).results().map(m -> m.group(1)).toList());
	}
}
