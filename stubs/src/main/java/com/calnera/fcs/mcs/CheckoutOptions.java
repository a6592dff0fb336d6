// Stand-in for the vendor platform's file server (FCS and its ticket office, MCS): files move through it by ticket, in and out of the kernel stand-in's store.
package com.calnera.fcs.mcs;

import java.util.ArrayList;

/** What a download ticket is for: the file server address, the proxies, and whether to report the files that need synchronizing. */
public class CheckoutOptions {
	public final String url;
	public ArrayList list = new ArrayList();
	public boolean returnSyncInfo;

	public CheckoutOptions(String url) { this.url = url; }
}
