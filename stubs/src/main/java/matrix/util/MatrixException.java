// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException() { }
	public MatrixException(String message) { super(message); }
	public MatrixException(Throwable cause) { super(cause.toString(), cause); }
}
