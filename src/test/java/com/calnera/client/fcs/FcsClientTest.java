/*
 * Checks a file out by ticket from the web application's file server and compares the bytes
 * written to disk with the gzip file that was checked in. The test creates a fresh `MCAD
 * Component` business object through MQL, checks `notes.txt.gz` into its `generic` format, and
 * asks the FCS helper for a checkout ticket. It then passes the ticket's first two elements to
 * `FcsClient.checkout`, with the last argument true. The output source is given per-file maps of
 * target directory and file name.
 */
package com.calnera.client.fcs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.client.fcs.DSCFcsOutputStreamSource;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Files checked out by ticket from the web application's file server. */
class FcsClientTest {
	@Test
	void gzipFileIsWrittenAsSentWhenExtractionIsOn(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		Context context = client.data.getContext();
		String name = "FCS-" + System.nanoTime();
		// The `$1`–`$5` placeholders take the type, name, revision, policy and vault from the
		// arguments that follow.
		new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context,
				"add bus $1 $2 $3 policy $4 vault $5", "MCAD Component", name, "1", "Version", "eService Production");
		String oid = MCADMxUtil.findObject(context, "MCAD Component", name, "1");
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		// Closing the GZIP stream writes the gzip trailer, so `gz` holds a complete archive before
		// it is saved.
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) { out.write("notes".getBytes()); }
		Files.write(dir.resolve("notes.txt.gz"), gz.toByteArray());
		new BusinessObject(oid).checkinFile(context, false, false, "", "generic", "notes.txt.gz", dir.toString());

		Vector ticket = new MCADMCSeFCSHelper_V10(client.data).getCheckoutTicket(oid, "generic", "notes.txt.gz", false, false);
		Path down = Files.createDirectory(dir.resolve("down"));
		// Both maps are keyed by the checked-in file name: one gives the directory to write into,
		// the other the name to write under.
		LinkedHashMap directories = new LinkedHashMap(), names = new LinkedHashMap();
		directories.put("notes.txt.gz", down.toString());
		names.put("notes.txt.gz", "notes.txt.gz");
		FcsClient.checkout((String) ticket.elementAt(0), (String) ticket.elementAt(1), null, null,
				new DSCFcsOutputStreamSource("", directories, names, false), WebApp.base, new StatusMonitor() {
					public void start(long totalBytes, int numberOfFiles) { }
					public void startFile(String file, long totalFileBytes) { }
					public void endFile() { }
					public void updateStatus(int progress) { }
					public void end() { }
				}, true);
		// The file on disk must equal the compressed bytes, so it was written as sent and not
		// unpacked to `notes`.
		assertArrayEquals(gz.toByteArray(), Files.readAllBytes(down.resolve("notes.txt.gz")));
	}
}
