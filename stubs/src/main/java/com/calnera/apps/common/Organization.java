// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/** An organization's business object ("Organization" NAME "-"). */
public class Organization extends DomainObject {
	/** The organization's Title, or its name when the Title is empty. */
	public static String getCompanyTitleFromName(Context context, String name) throws FrameworkException {
		String title = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump", "Organization", name, "-", getAttributeSelect(ATTRIBUTE_TITLE));
		return title.length() == 0 ? name : title;
	}
}
