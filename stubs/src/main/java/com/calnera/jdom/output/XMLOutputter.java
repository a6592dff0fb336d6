// Stand-in for the vendor platform's JDOM XML outputter: hands on to the JDOM2 outputter (raw format).
package com.calnera.jdom.output;

import com.calnera.jdom.Document;

public class XMLOutputter {
	private final org.jdom2.output.XMLOutputter _outputter = new org.jdom2.output.XMLOutputter();

	public String outputString(Document document) {
		return _outputter.outputString(document);
	}
}
