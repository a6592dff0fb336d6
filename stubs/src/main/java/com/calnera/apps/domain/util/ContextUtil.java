// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Transactions and pushed users on the kernel's Context. A transaction started while one is
 * active joins it: only the outermost commit commits, and any abort undoes the whole. A push
 * runs the context as another user (by default the shadow agent) until the matching pop.
 */
public class ContextUtil {
	/** The person the server runs as for work the logged-in user may not do. */
	public static final String SHADOW_AGENT = "User Agent";

	private static final Map<Context, int[]> joined = new WeakHashMap<>();
	private static final Map<Context, ArrayDeque<String[]>> pushed = new WeakHashMap<>();

	public static void startTransaction(Context context, boolean update) throws FrameworkException {
		try {
			synchronized (joined) {
				if (context.isTransactionActive()) {
					joined.computeIfAbsent(context, c -> new int[1])[0]++;
					return;
				}
			}
			context.start(update);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public static void commitTransaction(Context context) throws FrameworkException {
		synchronized (joined) {
			int[] depth = joined.get(context);
			if (depth != null) {
				if (--depth[0] == 0) joined.remove(context);
				return;
			}
		}
		try {
			context.commit();
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/** Undoes the transaction's changes; nothing to do when none is active. */
	public static void abortTransaction(Context context) {
		synchronized (joined) {
			joined.remove(context);
		}
		try {
			if (context.isTransactionActive()) context.abort();
		} catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static boolean isTransactionActive(Context context) {
		try {
			return context.isTransactionActive();
		} catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public static void pushContext(Context context) throws FrameworkException { pushContext(context, SHADOW_AGENT, null, null); }

	/** Runs the context as the given user from now on (password and vault kept when not given). */
	public static void pushContext(Context context, String user, String password, String vault) throws FrameworkException {
		synchronized (pushed) {
			pushed.computeIfAbsent(context, c -> new ArrayDeque<>())
					.push(new String[] { context.getUser(), context.getPassword(), context.getRole(), context.getVault().getName() });
		}
		context.setUser(user);
		if (password != null) context.setPassword(password);
		if (vault != null) context.setVault(vault);
		context.setRole("");
	}

	/** Gives the context back to the user it ran as before the last push. */
	public static void popContext(Context context) throws FrameworkException {
		String[] was;
		synchronized (pushed) {
			ArrayDeque<String[]> stack = pushed.get(context);
			if (stack == null || stack.isEmpty()) throw new FrameworkException("No context to pop");
			was = stack.pop();
		}
		context.setUser(was[0]);
		context.setPassword(was[1]);
		context.setRole(was[2]);
		context.setVault(was[3]);
	}
}
