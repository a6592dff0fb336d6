// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

/** The form in which the kernel writes dates. */
public class eMatrixDateFormat {
	public static String getEMatrixDateFormat() { return "M/d/yyyy h:mm:ss a"; }
}
