// Stand-in for the vendor platform's JDOM document: a JDOM2 document.
package com.calnera.jdom;

import java.util.List;

import org.jdom2.Content;

public class Document extends org.jdom2.Document {
	private static final long serialVersionUID = 1L;

	/** A document holding the given content (doctype, comments, root element), which must be detached. */
	public Document(List<? extends Content> content) {
		super(content);
	}
}
