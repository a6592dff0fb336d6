// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

/**
 * Tickets to download files (BusinessObjectProxy: object id, format, file name, lock) from the
 * file server at url. The files must be there; objects are locked when a proxy asks it. The one
 * store never needs its files synchronized, so a ticket never asks for it.
 */
public class Checkout {
	public static TicketWrapper doIt(Context context, String url, List proxies) throws MatrixException {
		return Jobs.issue(new Jobs.Job(context, Jobs.checkout(context, proxies), false, 0), url, "checkout", false, new ArrayList());
	}

	/** location: the file server location to use (the store's own here). */
	public static TicketWrapper doIt(Context context, String url, String location, List proxies) throws MatrixException {
		return doIt(context, url, proxies);
	}

	/** needSync: whether to report files that need synchronizing first; location as above. */
	public static TicketWrapper doIt(Context context, boolean needSync, String location, String url, List proxies) throws MatrixException {
		return doIt(context, url, proxies);
	}

	public static TicketWrapper doIt(Context context, CheckoutOptions options) throws MatrixException {
		return doIt(context, options.url, options.list);
	}
}
