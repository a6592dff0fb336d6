// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLUtils {
	/** Opens a TLS socket to host:port, through an HTTP proxy's CONNECT tunnel when a proxy host is given. */
	public static Socket buildSSLSocket(String host, int port, String proxyHost, int proxyPort) throws IOException {
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		if (proxyHost == null || proxyHost.length() == 0) return factory.createSocket(host, port);
		Socket tunnel = new Socket(proxyHost, proxyPort);
		OutputStream out = tunnel.getOutputStream();
		out.write(("CONNECT " + host + ":" + port + " HTTP/1.1\r\nHost: " + host + ":" + port + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
		InputStream in = tunnel.getInputStream();
		StringBuilder head = new StringBuilder();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int c = in.read();
			if (c < 0) break;
			head.append((char) c);
		}
		String status = head.toString();
		if (!status.matches("(?s)HTTP/1\\.[01] 200.*")) {
			tunnel.close();
			throw new IOException("Proxy tunnel to " + host + ":" + port + " refused: " + status.split("\r\n")[0]);
		}
		SSLSocket socket = (SSLSocket) factory.createSocket(tunnel, host, port, true);
		socket.startHandshake();
		return socket;
	}
}
