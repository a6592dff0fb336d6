/*
 * Checks the Rapid File Access servlet on a running web application by posting the same request
 * CheckoutHelper builds. `send` writes the parameter header and then a serialized two-element
 * Vector: a Hashtable mapping each stored file path to the name it should get in the user's
 * directory, and an empty Vector of links to remove. It then reads back the IEFServerResponse. One
 * test expects files under the configured store path to appear as the same files in the `creator`
 * directory below the link root. The other expects a file in the directory above that root to be
 * refused with no link made.
 */
package com.calnera.MCADIntegration.server.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;

/** The Rapid File Access request as CheckoutHelper.sendRequestForRapidFileAccessFileHandling sends it, for the two component files of an assembly. */
class IEFRapidFileAccessServletTest {

	@Test
	void linksEachStoredFileIntoTheUsersDirectory() throws Exception {
		ResourceBundle settings = ResourceBundle.getBundle("iefRapidFileAccess");
		// The user's directory is the link root joined with the same user name that `send` puts in
		// the `UserName` parameter.
		Path user = Files.createDirectories(Path.of(settings.getString("mcadIntegration.HardlinkRootPath")).resolve("creator"));
		Path store = Files.createTempDirectory(Files.createDirectories(Path.of(settings.getString("mcadIntegration.StorePath"))), "bracket"); // the stored files, on the links' volume
		// The nanoTime suffix keeps these file names from clashing with files left by earlier
		// runs.
		String name = "bracket-" + System.nanoTime();
		Hashtable<String, String> links = new Hashtable<>(); // stored file -> the user's file name
		for (String component : new String[] { name + "-bolt.SLDPRT", name + "-nut.SLDPRT" })
			links.put(Files.writeString(store.resolve(component), component).toString(), component);
		IEFServerResponse response = send(links);
		// When the code is not the success state, the response's output object is shown as the
		// failure message.
		assertEquals("StateSuccessful", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		for (String stored : links.keySet()) {
			Path link = user.resolve(links.get(stored));
			// `isSameFile` is true for a hard link to the stored file but false for a separate
			// copy with equal content.
			assertTrue(Files.isSameFile(Path.of(stored), link), link + " links " + stored);
			Files.delete(link);
			Files.delete(Path.of(stored));
		}
		// The store directory can only be deleted once the loop has removed both files inside it.
		Files.delete(store);
	}

	@Test
	void linksNoFileFromOutsideTheStore() throws Exception {
		ResourceBundle settings = ResourceBundle.getBundle("iefRapidFileAccess");
		Path root = Path.of(settings.getString("mcadIntegration.HardlinkRootPath"));
		Path user = Files.createDirectories(root.resolve("creator"));
		// The directory above the link root is used as a place outside the store directory.
		Path outside = Files.createTempFile(root.toAbsolutePath().getParent(), "notes", ".txt");
		String name = "notes-" + System.nanoTime() + ".txt";
		Hashtable<String, String> links = new Hashtable<>();
		links.put(outside.toString(), name);
		IEFServerResponse response = send(links);
		// The file is deleted before the assertions so that a failing check leaves nothing behind.
		Files.delete(outside);
		assertEquals("StateFailed", response.getResponseCode(), String.valueOf(response.getOutputObject()));
		assertTrue(Files.notExists(user.resolve(name)));
	}

	private static IEFServerResponse send(Hashtable<String, String> links) throws Exception {
		Vector<Object> request = new Vector<>();
		request.add(links);
		request.add(new Vector<String>()); // no links to remove

		// The two arguments name the command the servlet runs and the integration it runs for.
		Hashtable<String, Object> params = WebApp.command("handleRFARequest", "SolidWorks");
		params.put("UserName", "creator");
		params.put("mcadIntegration.DebugFlag", "false");
		params.put("IsUseZipOn", "false");
		params.put("Accept-Language", "en-us");
		HttpURLConnection conn = (HttpURLConnection) new URL(WebApp.base() + "/servlet/IEFRapidFileAccessServlet").openConnection();
		// Enabling output makes the connection send a request body, so the call goes out as a
		// POST.
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			MCADParamHandler.setParametersOnHTTPPacket(os, params);
			// The request object must follow the parameter header in the same body, and the stream
			// is closed before the response is read.
			MCADUtil.writeObjectToStream(request, os, false);
		}
		try (InputStream is = conn.getInputStream()) {
			return (IEFServerResponse) MCADUtil.readObjectFromStream(is, false);
		}
	}
}
