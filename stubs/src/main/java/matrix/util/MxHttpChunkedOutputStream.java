// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes an HTTP/1.1 body in chunked transfer coding: each write is one chunk. */
public class MxHttpChunkedOutputStream extends FilterOutputStream {
	public MxHttpChunkedOutputStream(OutputStream out) { super(out); }

	public void write(int b) throws IOException { write(new byte[] { (byte) b }, 0, 1); }

	public void write(byte[] b, int off, int len) throws IOException {
		if (len == 0) return;
		out.write((Integer.toHexString(len) + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(b, off, len);
		out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
	}

	/** Ends the body: the zero-length chunk and the empty trailer. */
	public void writeClosingChunk() throws IOException {
		out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}
}
