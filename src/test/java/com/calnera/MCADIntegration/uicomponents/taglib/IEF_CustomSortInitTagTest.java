/*
 * Starts the example web application on a free port and reads the first cell of each table row
 * from sortedTable.jsp. It checks the order the sort produces by default, by integer revision
 * descending, and by name descending. The server is stopped in finally, so a failed assertion does
 * not leave it running.
 */
package com.calnera.MCADIntegration.uicomponents.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

import host.WebAppHost;

class IEF_CustomSortInitTagTest {

	/** The first cell of each row of the example page, in the order the page shows them. */
	private static List<String> names(Server server, String query) throws Exception {
		// Because the server starts on port 0, the real port is read back from its URI.
		String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getURI().getPort() + "/uicomponents/sortedTable.jsp" + query)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		List<String> names = new ArrayList<>();
		for (Matcher m = Pattern.compile("<tr><td>([^<]*)</td>").matcher(page); m.find(); ) names.add(m.group(1));
		return names;
	}

	@Test
	void theTableIsSortedByTheRequestedKeyAndDirection() throws Exception {
		Server server = WebAppHost.start(0);
		try {
			// The default order puts axle before Bracket, which a case-sensitive name order would
			// not.
			assertEquals(List.of("axle", "Bracket", "Gearbox"), names(server, ""));
			assertEquals(List.of("Gearbox", "axle", "Bracket"), names(server, "?sortKey=revision&sortDir=descending&sortType=integer"));
			assertEquals(List.of("Gearbox", "Bracket", "axle"), names(server, "?sortKey=name&sortDir=descending"));
		} finally {
			server.stop();
		}
	}
}
