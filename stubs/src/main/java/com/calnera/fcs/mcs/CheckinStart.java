// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

/** A ticket to upload the files of the proxies (object id, format, file name, append) to the file server at url; CheckinEnd puts them in. */
public class CheckinStart {
	public static TicketWrapper doIt(Context context, String url, String store, String location, List proxies) throws MatrixException {
		List<BusinessObjectProxy> targets = new ArrayList<>();
		for (Object p : proxies) targets.add((BusinessObjectProxy) p);
		return Jobs.issue(new Jobs.Job(context, targets, true, targets.size()), url, "checkin", false, null);
	}
}
