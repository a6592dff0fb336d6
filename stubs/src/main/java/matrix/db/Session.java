// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Locale;

/** What a context knows of its connection to the server. */
public class Session {
	private final String _host;

	Session(String host) { _host = host == null ? "" : host; }

	public String getHost() { return _host; }

	public String getLanguage() { return Locale.getDefault().getLanguage(); }

	public String getCookieString() { return ""; }
}
