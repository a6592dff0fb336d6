// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import matrix.util.MatrixException;

/** A failure reported by the apps library, carrying the kernel's message. */
public class FrameworkException extends MatrixException {
	public FrameworkException(String message) { super(message); }
}
