// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MailUtil {
	/** The menu that the links in this context's notifications open with; kept on the context. */
	public static void setTreeMenuName(Context context, String menuName) throws FrameworkException {
		try {
			context.setCustomData("TreeMenuName", menuName);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
