// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** A message the server left for the client (a notice, warning or error). */
public class ClientTask {
	private final String _data;

	ClientTask(String data) { _data = data; }

	public String getTaskData() { return _data; }
}
