// Stand-in for the vendor platform's knowledge dictionary: a knowledge type, a type of the store.
package com.dassault_systemes.knowledge_itfs;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class IKweType {
	private final Context _context;
	private final String _name;

	/** The type of that name, looked at with the context. */
	public IKweType(Context context, String name) {
		_context = context;
		_name = name;
	}

	/** Whether the type is the given one or derives from it. */
	public boolean isaKindOf(String type) throws MatrixException {
		return "TRUE".equalsIgnoreCase(mql(_context, "print type $1 select $2 dump", _name, "kindof[" + type + "]").trim());
	}

	public String toString() { return _name; }

	static String mql(Context context, String command, String... args) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, command, args)) throw new MatrixException(mql.getError());
		return mql.getResult();
	}
}
