// Stand-in for the vendor platform's JDOM SAX builder: the JDOM2 SAX builder.
package com.calnera.jdom.input;

import java.io.IOException;
import java.io.Reader;

import com.calnera.jdom.Document;
import com.calnera.jdom.JDOMException;

public class SAXBuilder extends org.jdom2.input.SAXBuilder {
	/** Parses the text into a platform document; a parse failure comes as the platform's JDOMException. */
	@Override
	public Document build(Reader characterStream) throws JDOMException, IOException {
		try {
			return new Document(super.build(characterStream).removeContent());
		} catch (org.jdom2.JDOMException e) {
			throw new JDOMException(e.getMessage(), e);
		}
	}
}
