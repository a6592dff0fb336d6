// Stand-in for the vendor platform's knowledge dictionary: the value of a parameter.
package com.dassault_systemes.knowledge_itfs;

public class IKweValue {
	private final String _value;

	public IKweValue(String value) { _value = value; }

	public String asString() { return _value; }

	public String toString() { return _value; }
}
