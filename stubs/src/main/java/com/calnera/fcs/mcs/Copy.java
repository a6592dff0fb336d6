// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;

/** Copies the file of each source proxy to the object, format and file name of the destination proxy at the same position; the vault is not used here. */
public class Copy {
	public static void doIt(Context context, String vault, ArrayList sources, ArrayList destinations) throws MatrixException {
		if (sources.size() != destinations.size()) throw new MatrixException("Copy needs as many destinations as sources");
		List<BusinessObjectProxy> targets = new ArrayList<>();
		List<byte[]> files = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < sources.size(); i++) {
			BusinessObjectProxy from = (BusinessObjectProxy) sources.get(i);
			targets.add((BusinessObjectProxy) destinations.get(i));
			files.add(Jobs.read(context, from));
			names.add(from.getFileName());
		}
		Jobs.commit(context, targets, files, names);
	}
}
