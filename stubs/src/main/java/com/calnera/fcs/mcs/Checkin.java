// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Puts the files an upload left under the receipt into the objects the proxies (object id, format,
 * file name, append) name. A proxy takes the file sent with its correlation id, or, when the files
 * came without ids, the file at the position its correlation id gives; a proxy without one takes
 * the file at its own position. The file keeps the name it was uploaded under (the client sends
 * the object's file name); the proxy's file name is the client file it came from. The last flag is
 * not used here.
 */
public class Checkin {
	public static void doIt(Context context, String receipt, String store, List proxies, boolean unused) throws MatrixException {
		List<Jobs.Upload> uploads = Jobs.take(receipt);
		List<BusinessObjectProxy> targets = new ArrayList<>();
		List<byte[]> files = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < proxies.size(); i++) {
			BusinessObjectProxy p = (BusinessObjectProxy) proxies.get(i);
			Jobs.Upload u = find(uploads, p.getCorelationID(), i);
			if (u == null) throw new MatrixException("File server receipt '" + receipt + "' holds no file for '" + p.getFileName() + "'");
			targets.add(new BusinessObjectProxy(p.getOID(), p.getFormat(), "", p.isAppend(), p.isLock()));
			files.add(u.bytes);
			names.add(u.name);
		}
		Jobs.commit(context, targets, files, names);
	}

	private static Jobs.Upload find(List<Jobs.Upload> uploads, String id, int position) {
		if (id != null && id.length() > 0) {
			for (Jobs.Upload u : uploads) if (id.equals(u.corelationId)) return u;
			if (id.matches("\\d+")) position = Integer.parseInt(id);
		}
		return position < uploads.size() ? uploads.get(position) : null;
	}
}
