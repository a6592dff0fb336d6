// Stand-in for the vendor platform's web-service framework: a response that could not be written as XML.
package com.calnera.jsystem.ws;

public class XmlSerializationException extends Exception {
	private static final long serialVersionUID = 1L;
}
