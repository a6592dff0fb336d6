// Stand-in for the vendor platform's web-service framework: an out parameter holding a string.
package com.calnera.jsystem.ws.holders;

public class StringHolder {
	public String value;
}
