/*
 * Checks that MCADXMLUtils.parse answers a ParsedXML that the older tiny API can walk in both
 * directions. The first document holds file entries with escaped text and attributes, walked
 * through children, named lookups, first children and parent links. A hand-built ParseNode
 * parameter list is written with getXmlString and read back into an equal Hashtable. Entity
 * references must come back decoded.
 */
package com.calnera.MCADIntegration.utils.xml.tiny;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ParsedXMLTest {

	/**
	 * Two file elements; the second adds a nested cadobject structure with an escaped name, so
	 * decoding is checked in both text and attributes.
	 */
	private static final String FILES = "<?xml version=\"1.0\"?>"
			+ "<files integration=\"MyIntegration\">"
			+ "<file><busid>1.2</busid><formatname>generic</formatname><filename>a &amp; b.prt</filename></file>"
			+ "<file><busid>3.4</busid><formatname>asm</formatname><filename>c.asm</filename>"
			+ "<structure><cadobject cadid=\"7\" name=\"&lt;top&gt;\"><cadobject cadid=\"8\"/></cadobject></structure></file>"
			+ "</files>";

	@Test
	void aParsedDocumentIsWalkedThroughTheOlderApi() throws Exception {
		// the server reads the client's tree as a ParsedXML (IEFFileManager, IEFRecognizeVersionManager)
		ParsedXML filesNode = (ParsedXML) MCADXMLUtils.parse(FILES, "UTF-8");
		assertEquals("MyIntegration", filesNode.getAttribute("integration"));
		// elements gives the direct children in order, here the two file nodes; each value is the
		// first child of busid or filename.
		Enumeration fileNodes = filesNode.elements();
		StringBuilder walked = new StringBuilder();
		while (fileNodes.hasMoreElements()) {
			ParsedXML fileNode = (ParsedXML) fileNodes.nextElement();
			ParseNode busIDNode = fileNode.getChildByName("busid");
			ParseNode fileNameNode = fileNode.getChildByName("filename");
			walked.append(busIDNode.getFirstChild().getContent()).append('|')
					.append(fileNameNode.getFirstChild().getContent()).append(';');
		}
		// &amp; in the first file name must be decoded to &.
		assertEquals("1.2|a & b.prt;3.4|c.asm;", walked.toString());

		Enumeration files = filesNode.getChildrenByName("file");
		// Skips the first file, because the structure lives in the second.
		files.nextElement();
		ParsedXML secondFile = (ParsedXML) files.nextElement();
		// The structure's first child is the outer cadobject, cadid 7.
		ParsedXML top = secondFile.getChildByName("structure").getFirstChild();
		assertEquals("<top>", top.getAttribute("name"));
		ParsedXML child = (ParsedXML) top.getChildrenByName("cadobject").nextElement();
		assertEquals("8", child.getAttribute("cadid"));
		ParsedXML parent = child.getParentNode();
		assertSame(top, parent);
		// A missing child gives null.
		assertNull(child.getChildByName("relationship"));
	}

	@Test
	void parseNodesBuiltByHandAreReadBackAsParameters() throws Exception {
		// as MCADParamHandler writes and reads its name/value list
		Hashtable params = new Hashtable();
		params.put("path", "C:\\work\\a&b <1>.prt");
		params.put("quote", "say \"hi\"");
		ParseNode list = new ParseNode(1);
		list.setName("mcadparams");
		// Hashtable key order is unspecified, but Hashtable equality ignores order, so the order
		// the params are written in does not matter.
		for (Object key : params.keySet()) {
			ParseNode param = new ParseNode(1);
			param.setName("param");
			param.addNode(leaf("name", (String) key));
			param.addNode(leaf("value", (String) params.get(key)));
			list.addNode(param);
		}

		ParsedXML parsed = (ParsedXML) MCADXMLUtils.parse(list.getXmlString(), "UTF-8");
		Hashtable readBack = new Hashtable();
		Enumeration e = parsed.elements();
		while (e.hasMoreElements()) {
			ParseNode param = (ParseNode) e.nextElement();
			// The name and value text sit in the first child of each leaf, as leaf builds them.
			ParseNode nameValue = param.getChildByName("name").getFirstChild();
			ParseNode valueValue = param.getChildByName("value").getFirstChild();
			readBack.put(nameValue.getContent(), valueValue.getContent());
		}
		assertEquals(params, readBack);
	}

	/**
	 * A named kind-1 node holding one kind-4 child with the text, matching the shape parse gives
	 * element text.
	 */
	private static ParseNode leaf(String name, String text) {
		ParseNode node = new ParseNode(1);
		node.setName(name);
		ParseNode content = new ParseNode(4);
		content.setContent(text);
		node.addNode(content);
		return node;
	}
}
