// Stand-in for the vendor platform's JDOM exception: a JDOM2 exception.
package com.calnera.jdom;

public class JDOMException extends org.jdom2.JDOMException {
	private static final long serialVersionUID = 1L;

	public JDOMException(String message, Throwable cause) {
		super(message, cause);
	}
}
