// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

/**
 * The jobs tickets stand for, and the files an upload leaves under its receipt until a commit
 * puts them into their objects. Both are held in this process.
 */
final class Jobs {
	/** The servlet path of the file server under the address tickets are issued for. */
	static final String SERVLET_PATH = "/servlet/fcs/";

	/** A ticket's job: the context it was issued to, the files to send or (for a checkin) the files to fill. */
	static final class Job {
		final Context context;
		final List<BusinessObjectProxy> proxies;
		final boolean checkin;
		final int maxFiles;

		Job(Context context, List<BusinessObjectProxy> proxies, boolean checkin, int maxFiles) {
			this.context = context; this.proxies = proxies; this.checkin = checkin; this.maxFiles = maxFiles;
		}
	}

	/** A file an upload left: its name, format and correlation id as sent, its bytes, and the job it came for. */
	static final class Upload {
		final String name, format, corelationId;
		final byte[] bytes;
		Job job;

		Upload(String name, String format, String corelationId, byte[] bytes) {
			this.name = name; this.format = format; this.corelationId = corelationId; this.bytes = bytes;
		}
	}

	private static final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private static final Map<String, List<Upload>> receipts = new ConcurrentHashMap<>();

	private Jobs() { }

	static TicketWrapper issue(Job job, String url, String action, boolean syncNeeded, ArrayList bopsToSync) {
		String ticket = UUID.randomUUID().toString();
		jobs.put(ticket, job);
		String base = url == null ? "" : url.replaceAll("/+$", "");
		return new TicketWrapper(ticket, base + SERVLET_PATH + action, syncNeeded, bopsToSync);
	}

	static Job job(String ticket, boolean checkin) throws MatrixException {
		Job job = ticket == null ? null : jobs.get(ticket);
		if (job == null || job.checkin != checkin) throw new MatrixException("File server ticket '" + ticket + "' is not valid");
		if (checkin) jobs.remove(ticket);
		return job;
	}

	static String receipt(Job job, List<Upload> uploads) {
		String receipt = UUID.randomUUID().toString();
		for (Upload u : uploads) u.job = job;
		receipts.put(receipt, uploads);
		return receipt;
	}

	static List<Upload> take(String receipt) throws MatrixException {
		List<Upload> uploads = receipt == null ? null : receipts.remove(receipt.trim());
		if (uploads == null) throw new MatrixException("File server receipt '" + receipt + "' is not valid");
		return uploads;
	}

	/** Proxies from a list of them; the files they name must be in their objects, which are locked for the proxies that ask it. */
	static List<BusinessObjectProxy> checkout(Context context, List list) throws MatrixException {
		List<BusinessObjectProxy> proxies = new ArrayList<>();
		for (Object o : list) {
			BusinessObjectProxy p = (BusinessObjectProxy) o;
			BusinessObject bo = new BusinessObject(p.getOID());
			if (!bo.getFiles(context, p.getFormat()).stream().anyMatch(f -> f.getName().equals(p.getFileName())))
				throw new MatrixException("No file '" + p.getFileName() + "' in format '" + p.getFormat() + "' of business object '" + p.getOID() + "'");
			if (p.isLock()) bo.lock(context);
			proxies.add(p);
		}
		return proxies;
	}

	static byte[] read(Context context, BusinessObjectProxy p) throws MatrixException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new BusinessObject(p.getOID()).checkoutFile(context, false, p.getFormat(), p.getFileName(), out);
		return out.toByteArray();
	}

	/**
	 * Puts each file into the object, format and file name of its proxy (the file's own name when
	 * the proxy has none), without the client folder either name may carry ('/' or '\\'). A proxy
	 * that does not append replaces the files its format held before this call; files of the same
	 * call are all kept.
	 */
	static void commit(Context context, List<BusinessObjectProxy> targets, List<byte[]> files, List<String> names) throws MatrixException {
		Set<String> replaced = new HashSet<>();
		for (int i = 0; i < targets.size(); i++) {
			BusinessObjectProxy p = targets.get(i);
			String name = p.getFileName() == null || p.getFileName().length() == 0 ? names.get(i) : p.getFileName();
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			boolean append = p.isAppend() || !replaced.add(p.getOID() + "|" + p.getFormat());
			Path dir = null;
			try {
				dir = Files.createTempDirectory("fcs");
				Files.write(dir.resolve(name), files.get(i));
				new BusinessObject(p.getOID()).checkinFile(context, false, append, null, p.getFormat(), null, name, dir.toString());
			} catch (IOException e) {
				throw new MatrixException("Cannot keep file '" + name + "': " + e.getMessage());
			} finally {
				if (dir != null) try (var s = Files.list(dir)) {
					for (Path f : (Iterable<Path>) s::iterator) Files.deleteIfExists(f);
					Files.deleteIfExists(dir);
				} catch (IOException e) { }
			}
		}
	}
}
