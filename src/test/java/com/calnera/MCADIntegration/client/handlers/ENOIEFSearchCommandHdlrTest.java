package com.calnera.MCADIntegration.client.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.WireClientContext;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;

/**
 * The CAD tool's paginated search through the client's ENOIEFSearchCommandHdlr: the first page is answered at once,
 * the remaining pages are fetched on the client's worker thread, and the tool then asks for a page with "current".
 */
class ENOIEFSearchCommandHdlrTest {
	WireClientContext context;
	String name;
	CommandHdlr handler;

	@BeforeEach
	void checkInAndLogIn(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		name = "gear-" + System.nanoTime();
		IEFCheckinExManagerTest.checkIn(client, name);
		context = WireClientContext.on(client, dir);
		context.login();
		handler = new ENOIEFSearchCommandHdlr("SolidWorks", context);
	}

	/** The components of the checked-in assembly, searched with pagination as the output says; answers the first page. */
	String search(String output) throws Exception {
		return search("MCAD Component", output);
	}

	/** The same for the objects of the types TYPES (a comma list). */
	String search(String types, String output) throws Exception {
		return handler.execute(context.command("<command cname=\"search\" cse=\"SolidWorks\"><criteria name=\"query\" action=\"execute\"><type>" + types + "</type><name>" + name
				+ "*</name>" + output + "</criteria></command>")).getResponse();
	}

	/** The "current" request for the page, which must be answered. */
	String page(String page) {
		return assertTimeoutPreemptively(Duration.ofSeconds(20), () -> handler.execute(context.command("<command cname=\"search\" cse=\"SolidWorks\"><criteria name=\"current\"><query><param>"
				+ page + "</param></query></criteria></command>")).getResponse());
	}

	@Test
	void aPageAskedForWhileTheWorkerIsBusyIsAnswered() throws Exception {
		CountDownLatch otherTask = new CountDownLatch(1);
		context.getWorkerThread().executeTask(otherTask, "await", new Object[0], false); // another task keeps the worker busy
		try {
			String first = search("<output pagination=\"true\" pagesize=\"1\"/>");
			assertTrue(first.contains("result=\"request\"") && first.contains(name + "-bolt") && first.contains(name + "-nut"), first);
			assertEquals(first, page("1"));
		} finally {
			otherTask.countDown();
		}
	}

	@Test
	void aPageAskedForAfterTheRemainingPagesFailedIsAnswered() throws Exception {
		String first = search("<output pagination=\"true\"/>"); // no page size: the server answers the first page but fails the request for the others
		assertTrue(first.contains("result=\"request\"") && first.contains(name + "-bolt") && first.contains(name + "-nut"), first);
		assertEquals(first, page("1"));
	}

	@Test
	void theWholeListAskedForTwiceIsTheSame() throws Exception {
		search("MCAD Assembly,MCAD Component", "<output pagination=\"true\" pagesize=\"1\"><table>DSCObjectDetails</table></output>"); // three objects, one a page
		String second = page("2");
		String all = page("all");
		assertTrue(all.contains(name + "-bolt") && all.contains(name + "-nut"), all);
		assertEquals(all, page("all"));
		assertEquals(second, page("2"));
	}

	@Test
	void aSearchStartedWhileThePreviousSearchsPagesAreFetchedShowsNoneOfThem() throws Exception {
		String onePerPage = "<output pagination=\"true\" pagesize=\"1\"><table>DSCObjectDetails</table></output>";
		for (CommandHdlr each : new CommandHdlr[] { handler, new IEFSearchCommandHdlr("SolidWorks", context) }) { // the latter is the client's outside the X context
			handler = each;
			FutureTask<String> next = new FutureTask<>(() -> search("MCAD Assembly", onePerPage)); // the assembly alone: one page
			Thread thread = new Thread(next);
			synchronized (context.getWorkerThread()) { // the worker fetches the components' other page only once this is let go
				search(onePerPage);
				thread.start();
				while (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TERMINATED)
					Thread.sleep(10);
			}
			assertTrue(next.get().contains("result=\"request\"") && !next.get().contains(name + "-"), next.get());
			assertTrue(page("2").contains("result=\"failure\""), page("2"));
		}
	}

	@Test
	void aPageBeyondTheResultsIsAnsweredAsAFailure() throws Exception {
		search("<output pagination=\"true\"/>");
		for (String page : new String[] { "9", "one" })
			assertTrue(page(page).contains("result=\"failure\""), page);
	}
}
