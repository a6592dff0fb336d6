// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** The output of a program run on the server: here the process's standard output. */
public class MatrixWriter {
	/**
	 * The context is ignored, unlike the server's writer, which sends the text back to that
	 * session's client.
	 */
	public MatrixWriter(Context ctx) { }

	public void write(String text) { System.out.print(text); }
}
