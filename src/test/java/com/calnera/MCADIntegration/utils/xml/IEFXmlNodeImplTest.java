/*
 * Builds IEFXmlNodeImpl trees by hand and checks that they survive writing and reading. Output
 * from getXmlString and getLRDXmlString, parsed by MCADXMLUtils.parse, and Java serialization must
 * all give a tree with the same names, contents, attributes and child order. NASTY puts
 * XML-special characters into an attribute, and the text children put them into content, so
 * escaping is tested on both paths. assertSameTree does the recursive comparison.
 */
package com.calnera.MCADIntegration.utils.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;

class IEFXmlNodeImplTest {

	/**
	 * Holds <, &, both quote kinds, > and a tab and newline, so attribute escaping must keep all
	 * of them.
	 */
	private static final String NASTY = "a<b & \"c\" 'd' > e\tf\ng";

	// the shape MCADXMLUtils.parse builds: text and CDATA as nameless children
	private static IEFXmlNodeImpl sampleTree() {
		IEFXmlNodeImpl root = element("command");
		root.setAttributeValue("cname", "checkin");
		root.setAttributeValue("title", NASTY);
		IEFXmlNodeImpl list = element("cadobjectlist");
		for (String id : new String[] { "1", "2" }) {
			IEFXmlNodeImpl cadObject = element("cadobject");
			cadObject.setAttributeValue("cadid", id);
			IEFXmlNodeImpl name = element("name");
			// The nameless kind-4 child holds the text; its <, & and > must be escaped on writing
			// and restored on parsing.
			IEFXmlNodeImpl text = new IEFXmlNodeImpl(4);
			text.setContent("x < y & z > w " + id);
			name.addNode(text);
			cadObject.addNode(name);
			list.addNode(cadObject);
		}
		root.addNode(list);
		IEFXmlNodeImpl query = element("query");
		IEFXmlNodeImpl cdata = new IEFXmlNodeImpl(8);
		// Tag-like text and && must come back unchanged.
		cdata.setContent(" <where a=\"1\"> && ");
		query.addNode(cdata);
		root.addNode(query);
		// An element with no children and no content checks that empty nodes round-trip too.
		root.addNode(element("empty"));
		return root;
	}

	/**
	 * Builds a named node of kind 1, the kind every element in these trees uses.
	 */
	private static IEFXmlNodeImpl element(String name) {
		IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
		node.setName(name);
		return node;
	}

	/**
	 * Compares recursively in document order; child counts are checked first, so the two
	 * enumerations stay in step.
	 */
	private static void assertSameTree(IEFXmlNode expected, IEFXmlNode actual) {
		assertEquals(expected.getName(), actual.getName());
		assertEquals(expected.getContent(), actual.getContent());
		assertEquals(expected.getAttributes(), actual.getAttributes());
		assertEquals(expected.getChildCount(), actual.getChildCount(), "children of " + expected.getName());
		Enumeration e = expected.elements(), a = actual.elements();
		while (e.hasMoreElements())
			assertSameTree((IEFXmlNode) e.nextElement(), (IEFXmlNode) a.nextElement());
	}

	@Test
	void parseReadsBackWhatGetXmlStringAndGetLRDXmlStringWrite() throws Exception {
		IEFXmlNodeImpl tree = sampleTree();
		String xml = tree.getXmlString();
		// IEFDesktopCommandHdlr cuts this 21-character declaration off the refresh selection
		assertTrue(xml.startsWith("<?xml version=\"1.0\"?><command "), xml);
		// The parsed tree must equal the built one, including the nameless text children.
		assertSameTree(tree, MCADXMLUtils.parse(xml, "UTF-8"));
		// The LRD form must parse to the same tree as the plain form.
		assertSameTree(tree, MCADXMLUtils.parse(tree.getLRDXmlString(), "UTF-8"));
	}

	@Test
	void namedNodesWithContentAreReadAsTheirFirstChild() throws Exception {
		IEFXmlNodeImpl info = element("info");
		IEFXmlNodeImpl userName = element("username");
		userName.setContent("Tom & <Jerry>");
		info.addNode(userName);
		IEFXmlNodeImpl objectId = new IEFXmlNodeImpl(8);
		// A named kind-8 node with content, set beside a named node given content directly; after
		// parsing, both contents are read from the node's first child.
		objectId.setName("userobjectid");
		objectId.setContent("1.2.3 <&>");
		info.addNode(objectId);

		IEFXmlNode parsed = MCADXMLUtils.parse(info.getXmlString(), "UTF-8");
		assertEquals("Tom & <Jerry>", parsed.getChildByName("username").getFirstChild().getContent());
		IEFXmlNodeImpl cdata = parsed.getChildByName("userobjectid").getFirstChild();
		assertEquals("1.2.3 <&>", cdata.getContent());
		// Asking for a child that is not there gives null, not an exception.
		assertNull(parsed.getChildByName("missing"));
	}

	@Test
	void aTreeSurvivesJavaSerialization() throws Exception {
		IEFXmlNodeImpl tree = sampleTree();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(tree);
		}
		IEFXmlNodeImpl copy = (IEFXmlNodeImpl) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSameTree(tree, copy);
		IEFXmlNode list = copy.getChildByName("cadobjectlist");
		// The copy's child reports the copy as its parent, so parent links survive serialization.
		assertEquals(copy, list.getParentNode());
		assertEquals(NASTY, copy.getAttribute("title"));
	}
}
