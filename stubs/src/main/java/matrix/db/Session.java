// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import matrix.util.MatrixException;

/** What a context knows of its connection to the server; each connection has an id of its own. */
public class Session {
	private static final AtomicLong ids = new AtomicLong();
	private final String _host, _id = String.valueOf(ids.incrementAndGet());

	Session(String host) { _host = host == null ? "" : host; }

	public String getHost() { return _host; }

	public String getSessionId() { return _id; }

	public String getLanguage() { return Locale.getDefault().getLanguage(); }

	public String getCookieString() throws MatrixException { return ""; }
}
