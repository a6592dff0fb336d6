// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/** The licence server: there is none here, so every reservation is refused. */
public class ComponentsUtil {
	/** Reserves a licence of each product for the user; always refused, as when none is free. */
	public static void checkLicenseReserved(Context context, String[] products, String language) throws FrameworkException {
		throw new FrameworkException("License not reserved for user '" + context.getUser() + "': no license available for product(s) "
				+ String.join(", ", products));
	}
}
