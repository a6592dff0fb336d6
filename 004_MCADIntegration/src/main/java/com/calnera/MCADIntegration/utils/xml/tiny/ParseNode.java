package com.calnera.MCADIntegration.utils.xml.tiny;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * A node of an XML tree. Node types: 1 = element, 4 = text (PCDATA), 8 = CDATA. A node without a
 * name is written as its content only; a named node is written as an element whose content, if
 * any, comes before its children. Content of a type 8 node is written as CDATA, any other content
 * and all attribute values are escaped.
 */
public class ParseNode implements ParsedXML, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String XML_DECLARATION = "<?xml version=\"1.0\"?>";

	private int type;
	private String name = null;
	private String content = null;
	private Hashtable attributes = new Hashtable();
	private Vector children = new Vector();
	private ParseNode parent = null;

	public ParseNode(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getAttribute(String name)
	{
		return (String)attributes.get(name);
	}

	/** A null value removes the attribute. */
	public void setAttributeValue(String name, String value)
	{
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public void removeAttribute(String name)
	{
		attributes.remove(name);
	}

	public Hashtable getAttributes()
	{
		return attributes;
	}

	public void setAttributes(Hashtable attributes)
	{
		this.attributes = (attributes == null) ? new Hashtable() : attributes;
	}

	public Map getAttributesMap()
	{
		return attributes;
	}

	public <T extends IEFXmlNode> T getChildByName(String name)
	{
		for (int i = 0; i < children.size(); i++)
		{
			ParseNode child = (ParseNode)children.elementAt(i);
			if (name.equals(child.name))
				return (T)child;
		}
		return null;
	}

	public Enumeration getChildrenByName(String name)
	{
		Vector namedChildren = new Vector();
		for (int i = 0; i < children.size(); i++)
		{
			ParseNode child = (ParseNode)children.elementAt(i);
			if (name.equals(child.name))
				namedChildren.addElement(child);
		}
		return namedChildren.elements();
	}

	public <T extends IEFXmlNode> T getFirstChild()
	{
		return children.isEmpty() ? null : (T)children.firstElement();
	}

	public <T extends IEFXmlNode> T getParentNode()
	{
		return (T)parent;
	}

	public Enumeration elements()
	{
		return children.elements();
	}

	public int getChildCount()
	{
		return children.size();
	}

	public boolean isEmpty()
	{
		return children.isEmpty();
	}

	/** Appends the node as the last child; null is ignored. */
	public void addNode(IEFXmlNode node)
	{
		if (node == null)
			return;
		children.addElement(node);
		((ParseNode)node).parent = this;
	}

	public void deleteChild(IEFXmlNode node)
	{
		children.removeElement(node);
	}

	public void deleteChildren()
	{
		children.removeAllElements();
	}

	public String getXmlString()
	{
		StringBuffer xml = new StringBuffer(XML_DECLARATION);
		write(xml, false, 0);
		return xml.toString();
	}

	public String getLRDXmlString()
	{
		StringBuffer xml = new StringBuffer(XML_DECLARATION);
		write(xml, true, 0);
		return xml.toString();
	}

	public void getXmlStream(FileOutputStream out, String encoding) throws IOException
	{
		try
		{
			out.write(getXmlString().getBytes(encoding));
		}
		finally
		{
			out.close();
		}
	}

	private void write(StringBuffer xml, boolean indent, int depth)
	{
		if (indent)
			newLine(xml, depth);
		if (name == null)
		{
			writeContent(xml);
			return;
		}
		xml.append('<').append(name);
		Enumeration keys = attributes.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			xml.append(' ').append(key).append("=\"").append(escape(String.valueOf(attributes.get(key)))).append('"');
		}
		if (content == null && children.isEmpty())
		{
			xml.append("/>");
			return;
		}
		xml.append('>');
		writeContent(xml);
		for (int i = 0; i < children.size(); i++)
			((ParseNode)children.elementAt(i)).write(xml, indent, depth + 1);
		if (indent && !children.isEmpty())
			newLine(xml, depth);
		xml.append("</").append(name).append('>');
	}

	private void writeContent(StringBuffer xml)
	{
		if (content == null)
			return;
		if (type == 8)
			// "]]>" cannot stand inside a CDATA section, so the section is split around it.
			xml.append("<![CDATA[").append(content.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
		else
			xml.append(escape(content));
	}

	private static void newLine(StringBuffer xml, int depth)
	{
		xml.append('\n');
		for (int i = 0; i < depth; i++)
			xml.append('\t');
	}

	// Line breaks and tabs are written as character references so that attribute values keep them
	// when parsed back.
	private static String escape(String value)
	{
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':  escaped.append("&amp;"); break;
				case '<':  escaped.append("&lt;"); break;
				case '>':  escaped.append("&gt;"); break;
				case '"':  escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				case '\r': escaped.append("&#13;"); break;
				case '\n': escaped.append("&#10;"); break;
				case '\t': escaped.append("&#9;"); break;
				default:   escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
