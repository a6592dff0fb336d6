/*
 * Runs the file server servlet inside an embedded Jetty server on a loopback port, then drives
 * file transfers without the web app: a session is built by hand for the seed user, and a new
 * component is added through MQL. The first test gets a check-in ticket, uploads the bytes with
 * FcsClient, commits the receipt through IEFCheckinManager and downloads the file again with a
 * checkout ticket. The second test checks a file straight into the object and downloads it under a
 * name the server's file does not have. Each test starts its own server and stops it in a finally
 * block.
 */
package com.calnera.MCADIntegration.server.managers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.MCADIntegration.SeedUser;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.client.fcs.DSCFcsInputStreamSource;
import com.calnera.MCADIntegration.client.fcs.DSCFcsOutputStreamSource;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.client.fcs.FcsClient;
import com.calnera.client.fcs.StatusMonitor;
import com.calnera.fcs.mcs.FcsServlet;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** A file checked in by ticket through the file server (as server and client do it) and checked out again gives back its bytes. */
class IEFCheckinManagerFcsTest {
	/**
	 * Ignores every progress callback; the upload takes a monitor, but no test reads its progress.
	 */
	static final StatusMonitor MONITOR = new StatusMonitor() {
		public void start(long totalBytes, int numberOfFiles) { }
		public void startFile(String file, long totalFileBytes) { }
		public void endFile() { }
		public void updateStatus(int progress) { }
		public void end() { }
	};

	/** The file server stand-in, on a free port of this machine. */
	static Server fcsServer() throws Exception {
		// Port 0 lets the system pick a free port; the tests read the bound port back from the
		// first connector after start.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler web = new ServletContextHandler();
		web.addServlet(FcsServlet.class, "/servlet/fcs/*");
		server.setHandler(web);
		// Started before returning, so the connector's local port is known when the caller builds
		// the URL.
		server.start();
		return server;
	}

	/** The seed user's SolidWorks session, with the file server of mcsUrl. */
	static MCADIntegrationSessionData session(Context context, Hashtable params, String mcsUrl) throws Exception {
		MCADIntegrationSessionData session = new MCADIntegrationSessionData(context, new MCADServerResourceBundle("en"), "false", false);
		session.init(context, null, null, params);
		// The user's preferences (debug off), given here rather than loaded from the store.
		session.setLocalConfigObject(new MCADLocalConfigObject("") { public boolean isTurnDebugOn() { return false; } });
		// Every ticket and FcsClient call in the tests uses this same URL.
		session.seteFCSMCSPath(mcsUrl);
		return session;
	}

	/** The id of a new component in the store. */
	static String newComponent(Context context, MCADIntegrationSessionData session) throws Exception {
		String name = "FCS-" + System.nanoTime();
		new MCADMxUtil(context, session.getResourceBundle(), session.getGlobalCache()).executeMQL(context,
				"add bus $1 $2 $3 policy $4 vault $5", "MCAD Component", name, "1", "Version", "eService Production");
		return MCADMxUtil.findObject(context, "MCAD Component", name, "1");
	}

	@Test
	void checkedInFileComesBackByTicket(@TempDir Path dir) throws Exception {
		Server server = fcsServer();
		try {
			String mcsUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			Context context = SeedUser.login();
			Hashtable params = new Hashtable();
			params.put("IntegrationName", "SolidWorks");
			MCADIntegrationSessionData session = session(context, params, mcsUrl);
			// The temporary directory becomes the session's working directory; the file to upload
			// is written there too.
			session.setUserWorkingDirectory(new MCADTempDirectory("localhost", dir.toString()));
			String oid = newComponent(context, session);

			// Server: a ticket for the files of one store; the details are what getCheckinFilesDetails gives
			// (the name the file gets in the object, its object id, store, policy, format, type, local path, format).
			Path local = Files.write(dir.resolve("part1.SLDPRT"), new byte[] { 0, 1, 2, (byte) 255, 10, 13 });
			Vector details = new Vector(List.of("bolt.SLDPRT", oid, "STORE", "Version", "generic", "MCAD Component", local.toString(), "generic"));
			Hashtable files = new Hashtable();
			// The files table is keyed by the local path, with the details vector as the value.
			files.put(local.toString(), details);
			MCADMCSeFCSHelper_V10 fcs = new MCADMCSeFCSHelper_V10(session);
			// Elements 0 and 1 of the ticket are handed to FcsClient.checkin unchanged.
			Vector ticket = fcs.getConsolidatedCheckinTicket(files, "STORE");

			// Client: upload, as DSCFileTransferHandlerImpl.uploadFilesToLocation does.
			String receipt = FcsClient.checkin((String) ticket.elementAt(0), (String) ticket.elementAt(1), null, null,
					new DSCFcsInputStreamSource(new String[] { local.toString() }, new String[] { "bolt.SLDPRT" }, new String[] { "generic" }, new String[] { "0" }, "SolidWorks"),
					mcsUrl, MONITOR);
			// The local path maps to "0", the same position string given to the input source's
			// fourth array.
			Hashtable index = new Hashtable();
			index.put(local.toString(), "0");
			// Client: the commit request, as IEFEFCSClientHelper.getLocationNameObjectDetailsReceiptData builds it.
			Vector file = new Vector(List.of(details.get(0), details.get(1), details.get(2), details.get(3), details.get(7), details.get(6)));
			Hashtable location = new Hashtable();
			// Under "STORE|STORE" sits a pair: the list of file vectors, then the receipt with its
			// store and the path index.
			location.put("STORE|STORE", new Vector(List.of(new Vector(List.of(file)), new Vector(List.of(receipt, "STORE", index)))));
			// Copies params so that IntegrationName carries over, then names the command.
			Hashtable commit = new Hashtable(params);
			commit.put("Command", "commitEFCSReceiptsForCheckin");
			IEFServerResponse committed = new IEFCheckinManager(commit).commitEFCSReceiptsForCheckin(commit, new ArrayList(List.of(location)), session);
			assertEquals("StateSuccessful", committed.getResponseCode(), String.valueOf(committed.getOutputObject()));

			// The checkout ticket asks for the same object, format and file name that the commit
			// stored.
			Vector out = fcs.getCheckoutTicket(oid, "generic", "bolt.SLDPRT", false, false);
			Path down = Files.createDirectory(dir.resolve("down"));
			LinkedHashMap directories = new LinkedHashMap();
			// Both tables are keyed by the server's file name; they give the directory and the
			// local name of the download.
			directories.put("bolt.SLDPRT", down.toString());
			LinkedHashMap names = new LinkedHashMap();
			names.put("bolt.SLDPRT", "bolt.SLDPRT");
			FcsClient.checkout((String) out.elementAt(0), (String) out.elementAt(1), null, null, new DSCFcsOutputStreamSource("", directories, names, false), mcsUrl);
			assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(down.resolve("bolt.SLDPRT")));
		} finally {
			// Runs even when an assertion fails, so the port is released.
			server.stop();
		}
	}

	/** A server file that no entry of the client's tables names goes to the next entry's name and directory, as the client listed them. */
	@Test
	void fileNamedByNoTableEntryGoesToTheNextEntry(@TempDir Path dir) throws Exception {
		Server server = fcsServer();
		try {
			Context context = SeedUser.login();
			Hashtable params = new Hashtable();
			params.put("IntegrationName", "SolidWorks");
			String mcsUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			MCADIntegrationSessionData session = session(context, params, mcsUrl);
			String oid = newComponent(context, session);
			Path local = Files.write(dir.resolve("bolt.SLDPRT"), new byte[] { 7, 8, 9 });
			// Checks the file from dir straight into the object under format generic, with no
			// ticket and no commit.
			new BusinessObject(oid).checkinFile(context, false, false, "", "generic", "bolt.SLDPRT", dir.toString());

			Vector out = new MCADMCSeFCSHelper_V10(session).getCheckoutTicket(oid, "generic", "bolt.SLDPRT", false, false);
			Path down = Files.createDirectory(dir.resolve("down"));
			LinkedHashMap directories = new LinkedHashMap();
			// Both tables name only part1.SLDPRT, not the stored bolt.SLDPRT, so the assertion
			// reads the download from part1.SLDPRT in down.
			directories.put("part1.SLDPRT", down.toString());
			LinkedHashMap names = new LinkedHashMap();
			names.put("part1.SLDPRT", "part1.SLDPRT");
			FcsClient.checkout((String) out.elementAt(0), (String) out.elementAt(1), null, null, new DSCFcsOutputStreamSource("", directories, names, false), mcsUrl);
			assertArrayEquals(Files.readAllBytes(local), Files.readAllBytes(down.resolve("part1.SLDPRT")));
		} finally {
			server.stop();
		}
	}
}
