// Stand-in for the vendor platform's web-service framework: the fault a typed service method answers with.
package com.calnera.jsystem.ws;

public class ErrorType extends Exception {
	private static final long serialVersionUID = 1L;
}
