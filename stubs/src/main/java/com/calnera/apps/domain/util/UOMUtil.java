// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import matrix.db.Context;
import matrix.util.StringList;

/** Attribute selects and the units of measure of attributes that have a dimension. */
public class UOMUtil {
	/** "attribute[NAME]" */
	public static boolean isSimpleAttributeExpression(String select) { return select.matches("attribute\\[[^\\]]+\\]"); }

	/** "attribute[NAME]" with anything after it ("attribute[NAME].inputvalue" ...). */
	public static boolean isAttributeExpression(String select) { return select.matches("attribute\\[[^\\]]+\\].*"); }

	public static String getAttrNameFromSelect(String select) { return select.substring(select.indexOf('[') + 1, select.indexOf(']')); }

	public static boolean isAssociatedWithDimension(Context context, String attribute) throws FrameworkException { return dimension(context, attribute).length() > 0; }

	public static StringList getDimensionUnits(Context context, String attribute) throws FrameworkException {
		return FrameworkUtil.split(MqlUtil.mqlCommand(context, "print dimension $1 select $2 dump $3", dimension(context, attribute), "unit", "|"), "|");
	}

	/** The unit values are stored in. */
	public static String getDBunit(Context context, String attribute) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print dimension $1 select $2 dump", dimension(context, attribute), "defaultunit");
	}

	private static String dimension(Context context, String attribute) throws FrameworkException {
		return MqlUtil.mqlCommand(context, false, "print attribute $1 select $2 dump", true, attribute, "dimension");
	}
}
