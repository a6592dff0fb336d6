// Stand-in for the vendor platform's knowledge dictionary: a unit of measure, by its symbol.
package com.dassault_systemes.knowledge_itfs;

public class IKweUnit {
	private final String _symbol;

	public IKweUnit(String symbol) { _symbol = symbol; }

	public String getSymbol() { return _symbol; }

	public String toString() { return _symbol; }
}
