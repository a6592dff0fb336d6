// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

/** A ticket to upload up to fileCount files to the file server at url; Checkin puts them into their objects. */
public class PreCheckin {
	public static TicketWrapper doIt(Context context, String location, String url, int fileCount) throws MatrixException {
		return Jobs.issue(new Jobs.Job(context, new ArrayList<>(), true, fileCount), url, "checkin", false, null);
	}
}
