// Stand-in for the vendor platform's web-service framework: a request that could not be read from XML.
package com.calnera.jsystem.ws;

public class XmlDeserializationException extends Exception {
	private static final long serialVersionUID = 1L;
}
