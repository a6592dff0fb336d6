// Stand-in for the vendor platform's knowledge dictionary: the knowledge types (the store's types) and units.
package com.dassault_systemes.knowledge_itfs;

import matrix.db.Context;
import matrix.util.MatrixException;

/** A knowledge type is a type of the store ("Length" derived from "Real", "LengthParameter" ...). */
public class IKweDictionary {
	IKweDictionary() { }

	/** The type of that name; throws when the store has none. */
	public IKweType findType(Context context, String name) throws MatrixException {
		IKweType.mql(context, "print type $1 select $2 dump", name, "name");
		return new IKweType(context, name);
	}

	/** The unit that has the symbol ("mm", "kg" ...). */
	public IKweUnit findUnitBySymbol(Context context, String symbol) { return new IKweUnit(symbol); }
}
