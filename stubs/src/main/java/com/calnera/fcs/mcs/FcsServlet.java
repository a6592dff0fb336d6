// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import matrix.db.BusinessObjectProxy;
import matrix.util.MatrixException;

/**
 * The file server, mounted at /servlet/fcs/* of the web application. "checkout" (POST form or
 * GET) sends the files of the job ticket ("__fcs__jobTicket"): one file as itself, several as one
 * zip. "checkin" takes a multipart upload with the ticket, the files ("fileData") and for each
 * file its "__fcs__format" and "__fcs__corelationId" (a zip the client made is unpacked when
 * "__fcs__extractArchive" is true) and answers the receipt a commit takes. "about" answers that it
 * is there.
 */
public class FcsServlet extends HttpServlet {
	private static final String PREFIX = "__fcs__";

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException { doPost(request, response); }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String action = request.getPathInfo() == null ? "" : request.getPathInfo().replaceAll("^/+|/+$", "");
		try {
			if (action.equals("checkout")) checkout(formParameter(request, PREFIX + "jobTicket"), response);
			else if (action.equals("checkin")) checkin(request, response);
			else if (action.equals("about")) text(response, "File server");
			else response.sendError(HttpServletResponse.SC_NOT_FOUND, "No file server action '" + action + "'");
		} catch (MatrixException e) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
		}
	}

	private void checkout(String ticket, HttpServletResponse response) throws IOException, MatrixException {
		Jobs.Job job = Jobs.job(ticket, false);
		List<byte[]> files = new ArrayList<>();
		for (BusinessObjectProxy p : job.proxies) files.add(Jobs.read(job.context, p));
		boolean zip = job.proxies.size() != 1;
		response.setContentType(zip ? "application/zip" : "application/octet-stream");
		String name = zip ? "files.zip" : job.proxies.get(0).getFileName();
		response.setHeader("Content-Disposition", "attachment; filename=\"" + new String(name.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + "\"");
		OutputStream out = response.getOutputStream();
		if (!zip) out.write(files.get(0));
		else {
			ZipOutputStream zos = new ZipOutputStream(out);
			for (int i = 0; i < files.size(); i++) {
				zos.putNextEntry(new ZipEntry(job.proxies.get(i).getFileName()));
				zos.write(files.get(i));
				zos.closeEntry();
			}
			zos.finish();
		}
		out.flush();
	}

	private void checkin(HttpServletRequest request, HttpServletResponse response) throws IOException, MatrixException {
		String type = request.getContentType() == null ? "" : request.getContentType();
		int b = type.indexOf("boundary=");
		if (b < 0) throw new MatrixException("A file server upload is a multipart form");
		byte[] body = request.getInputStream().readAllBytes();
		byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		String ticket = null;
		boolean extract = false;
		List<String> formats = new ArrayList<>(), ids = new ArrayList<>(), names = new ArrayList<>();
		List<byte[]> files = new ArrayList<>();
		for (int at = indexOf(body, boundary, 0); at >= 0;) {
			int start = at + boundary.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, boundary, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = value(head, "name"), fileName = value(head, "filename");
			if (fileName != null) { names.add(fileName); files.add(content); }
			else {
				String v = new String(content, StandardCharsets.UTF_8);
				if ((PREFIX + "jobTicket").equals(name)) ticket = v;
				else if ((PREFIX + "format").equals(name)) formats.add(v);
				else if ((PREFIX + "corelationId").equals(name)) ids.add(v);
				else if ((PREFIX + "extractArchive").equals(name)) extract = Boolean.parseBoolean(v.trim());
			}
			at = next;
		}
		Jobs.Job job = Jobs.job(ticket, true);
		if (extract && files.size() == 1) {
			names.clear();
			byte[] zip = files.remove(0);
			try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = zis.getNextEntry()) != null;) { names.add(e.getName()); files.add(zis.readAllBytes()); }
			}
		}
		if (files.size() > job.maxFiles) throw new MatrixException("The ticket allows " + job.maxFiles + " files, not " + files.size());
		List<Jobs.Upload> uploads = new ArrayList<>();
		for (int i = 0; i < files.size(); i++)
			uploads.add(new Jobs.Upload(names.get(i), i < formats.size() ? formats.get(i) : "", i < ids.size() ? ids.get(i) : "", files.get(i)));
		text(response, Jobs.receipt(job, uploads));
	}

	private static void text(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		response.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
	}

	/** A parameter of the query, or of a POST form whose name=value pairs end with CRLF (as the file client sends them) or '&'. */
	private static String formParameter(HttpServletRequest request, String name) throws IOException {
		if (!"POST".equals(request.getMethod())) return request.getParameter(name);
		for (String pair : new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("[\r\n&]+")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	/** name="VALUE" in a part's headers, or null. */
	private static String value(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}
}
