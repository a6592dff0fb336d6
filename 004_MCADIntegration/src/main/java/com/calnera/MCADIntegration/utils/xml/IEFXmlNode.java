package com.calnera.MCADIntegration.utils.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * A node of an XML tree, as built by MCADXMLUtils.parse or by hand. An element node has a name,
 * attributes and children; text (type 4) and CDATA (type 8) nodes have no name and hold only
 * content. Missing children and attributes are returned as null.
 * The methods that return another node of the tree return it as the type the caller expects
 * (IEFXmlNode, IEFXmlNodeImpl, or ParseNode/ParsedXML in the older code); every node is an
 * IEFXmlNodeImpl unless it was built as a plain ParseNode.
 */
public interface IEFXmlNode
{
	public String getName();

	public void setName(String name);

	public String getContent();

	public void setContent(String content);

	/**
	 * Gives null when the attribute is missing.
	 */
	public String getAttribute(String name);

	public void setAttributeValue(String name, String value);

	public void removeAttribute(String name);

	/** The node's own attribute table, so changes to it change the node. */
	public Hashtable getAttributes();

	/** The table is kept as given, not copied; null leaves the node without attributes. */
	public void setAttributes(Hashtable attributes);

	public Map getAttributesMap();

	/** The first child with that name, or null. */
	public <T extends IEFXmlNode> T getChildByName(String name);

	/**
	 * Callers cast each element to IEFXmlNode.
	 */
	public Enumeration getChildrenByName(String name);

	/**
	 * As with getChildByName, T comes from the caller's assignment. A node of another type fails
	 * with ClassCastException at the caller, not here.
	 */
	public <T extends IEFXmlNode> T getFirstChild();

	public <T extends IEFXmlNode> T getParentNode();

	public Enumeration elements();

	/**
	 * isEmpty is true exactly when this is 0.
	 */
	public int getChildCount();

	/** True when the node has no children. */
	public boolean isEmpty();

	public void addNode(IEFXmlNode node);

	public void deleteChild(IEFXmlNode node);

	public void deleteChildren();

	/** The document: an XML declaration followed by this node on one line. */
	public String getXmlString();

	/** The document as written to local recognition data files: one element per line, indented. */
	public String getLRDXmlString();

	/** Writes getXmlString() in the given encoding and closes the stream. */
	public void getXmlStream(FileOutputStream out, String encoding) throws IOException;
}
