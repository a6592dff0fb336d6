// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/** Runs an MQL command through the kernel; $1, $2 ... in the command take the arguments. */
public class MqlUtil {
	public static String mqlCommand(Context context, String command, String... args) throws FrameworkException {
		return mqlCommand(context, true, command, true, args);
	}

	public static String mqlCommand(Context context, String command, List<String> args) throws FrameworkException {
		return mqlCommand(context, true, command, true, args.toArray(new String[0]));
	}

	public static String mqlCommand(Context context, String command, boolean substitute, String... args) throws FrameworkException {
		return mqlCommand(context, true, command, substitute, args);
	}

	/**
	 * Gives the command's output without its last line break. A failed command throws when
	 * throwOnError is set and gives "" otherwise; without substitute the arguments are not used.
	 */
	public static String mqlCommand(Context context, boolean throwOnError, String command, boolean substitute, String... args)
			throws FrameworkException {
		MQLCommand mql = new MQLCommand();
		boolean ok;
		try {
			ok = substitute && args != null && args.length > 0 ? mql.executeCommand(context, command, args) : mql.executeCommand(context, command);
		} catch (MatrixException e) {
			if (throwOnError) throw new FrameworkException(e.getMessage());
			return "";
		}
		if (!ok) {
			if (throwOnError) throw new FrameworkException(mql.getError());
			return "";
		}
		String result = mql.getResult();
		if (result == null) return "";
		while (result.endsWith("\n")) result = result.substring(0, result.length() - 1);
		return result;
	}
}
