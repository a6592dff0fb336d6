// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

public class DocumentUtil {
	/** The store the files of the business logic type go to: the type's "Store" property, "" when it has none. */
	public static String getStoreFromBL(Context context, String type) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print type $1 select $2 dump", type, "property[Store].value");
	}
}
