// Stand-in for the vendor platform's PLM session manager: the database contexts the PLM host hands to its plug-ins, by name.
package com.dassault_systemes.vplm.modeler;

import java.util.ArrayDeque;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.util.MatrixException;

/** The host names a context with setM1Context; a plug-in takes it with pushM1Context and gives it back with popM1Context. */
public class PLMSessionManager {
	private static final PLMSessionManager INSTANCE = new PLMSessionManager();

	private final Hashtable<String, Context> _contexts = new Hashtable<>();
	private final ThreadLocal<ArrayDeque<String>> _pushed = ThreadLocal.withInitial(ArrayDeque::new);

	public static PLMSessionManager getPLMSessionManager() { return INSTANCE; }

	/** The host side: makes the context known under the name. */
	public void setM1Context(String name, Context context) { _contexts.put(name, context); }

	/** The context known under the name, in use on this thread until popped; throws when none is known. */
	public Context pushM1Context(String name) throws MatrixException {
		Context context = _contexts.get(name);
		if (context == null) throw new MatrixException("No M1 context named '" + name + "'");
		_pushed.get().push(name);
		return context;
	}

	/** Ends the use of the context last pushed on this thread, which must be the named one. */
	public void popM1Context(String name) throws MatrixException {
		ArrayDeque<String> pushed = _pushed.get();
		if (!name.equals(pushed.peek())) throw new MatrixException("M1 context '" + name + "' is not the one last pushed");
		pushed.pop();
	}
}
