// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import java.util.HashMap;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;

public class Issue extends DomainObject {
	/** Each symbolic attribute name to the choices of its range: a map each, with the choice as "name". */
	public static HashMap getAttributeChoices(Context context, String[] symbolicNames) throws FrameworkException {
		HashMap choices = new HashMap();
		for (String symbolic : symbolicNames) {
			MapList list = new MapList();
			for (String range : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3",
					PropertyUtil.getSchemaProperty(context, symbolic), "range", "|"), "|")) {
				HashMap choice = new HashMap();
				choice.put("name", range.startsWith("= ") ? range.substring(2) : range);
				list.add(choice);
			}
			choices.put(symbolic, list);
		}
		return choices;
	}
}
