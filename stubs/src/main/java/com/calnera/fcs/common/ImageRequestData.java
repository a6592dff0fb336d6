// Stand-in for the vendor platform's file server (FCS): addresses at which files of the kernel stand-in's store can be fetched.
package com.calnera.fcs.common;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.calnera.fcs.mcs.Checkout;

import matrix.db.Context;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;

/** Addresses that fetch files (images) from the file server. */
public class ImageRequestData {
	/** For each proxy (object id, format, file name) a ticketed address of its file at the file server under "MCSURL" (the web application itself when null). */
	public static String[] getImageURLS(Context context, List proxies, Map params) throws MatrixException {
		String url = params == null ? null : (String) params.get("MCSURL");
		String[] urls = new String[proxies.size()];
		for (int i = 0; i < urls.length; i++) {
			ArrayList one = new ArrayList();
			one.add(proxies.get(i));
			TicketWrapper ticket = Checkout.doIt(context, url, one);
			urls[i] = ticket.getActionURL() + "?__fcs__jobTicket=" + URLEncoder.encode(ticket.getExportString(), StandardCharsets.UTF_8);
		}
		return urls;
	}
}
