// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/** Puts the files an upload left under the receipt into the objects its CheckinStart ticket named, in order. */
public class CheckinEnd {
	public static void doIt(Context context, String store, String receipt) throws MatrixException {
		List<Jobs.Upload> uploads = Jobs.take(receipt);
		List<byte[]> files = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (Jobs.Upload u : uploads) { files.add(u.bytes); names.add(u.name); }
		if (uploads.isEmpty() || uploads.get(0).job.proxies.size() != uploads.size())
			throw new MatrixException("File server receipt '" + receipt + "' holds " + uploads.size() + " files, not the ones its ticket named");
		Jobs.commit(context, uploads.get(0).job.proxies, files, names);
	}
}
