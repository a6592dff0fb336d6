// Stand-in for the vendor platform's knowledge services: gives the knowledge dictionary.
package com.dassault_systemes.knowledge_itfs;

public class KweInterfacesServices {
	public static IKweDictionary getKweDictionary() { return new IKweDictionary(); }
}
