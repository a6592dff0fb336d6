/*
 * Converts XML text or streams into IEFXmlNode trees and provides helpers to find, build, sort and
 * index those nodes. parse builds a DOM with a parser that refuses DOCTYPE declarations and
 * external entities. createParseNode, setParseNodeAttributes and addChildParseNodes then copy the
 * root and its descendants into IEFXmlNodeImpl objects. The same type codes are used throughout: 1
 * for elements and other nodes, 4 for text and 8 for CDATA, so nodes built by setChildNode and
 * getCDATANode match parsed ones. The remaining methods read or rearrange such trees by child name
 * or attribute value, and none of them share state.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MCADXMLUtils
{
	/**
	 * Encodes the string with the named charset and parses those bytes, so an unknown charset name
	 * ends in the general catch. A ParserConfigurationException comes from a feature below that
	 * the parser does not support; only a message naming that feature is printed, and null is
	 * returned.
	 */
	static public IEFXmlNode parse(String parsableString, String encodingKey) throws MCADException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();

		// Holds the name of the feature currently being set, so the catch message can report which
		// one the parser rejected.
		String feature = "";
		IEFXmlNodeImpl headerNode = null;
		try
		{
			feature = "http://xml.org/sax/features/external-general-entities";
			dbf.setFeature(feature, false);

			feature = "http://xml.org/sax/features/external-parameter-entities";
			dbf.setFeature(feature, false);

			feature = "http://apache.org/xml/features/disallow-doctype-decl";
			// With DOCTYPE declarations refused, any input that carries one fails to parse and
			// reaches the general catch.
			dbf.setFeature(feature, true);

			ByteArrayInputStream bais = new ByteArrayInputStream(parsableString.getBytes(encodingKey));

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(bais);
			// normalize merges adjacent text nodes, so each run of text reaches addChildParseNodes
			// as one child.
			doc.getDocumentElement().normalize();
			String domNodeName = doc.getDocumentElement().getNodeName();

			Element element = (Element) doc.getDocumentElement();
			headerNode =  createParseNode(element);
			// The root's name is set here because createParseNode only chooses the node type.
			headerNode.setName(domNodeName);
			setParseNodeAttributes(element, headerNode);
			addChildParseNodes(element, headerNode);
		}
		catch (ParserConfigurationException e)
		{
			System.out.println("ParserConfigurationException was thrown. The feature '" + feature
					+ "' is probably not supported by your XML processor.");
		}
		catch (Exception e)
		{
			MCADException.createException("Parse Exception in parsing xml string:" + e.getMessage(), e);
		}
		return headerNode;
	}

	/**
	 * Follows the same steps as the String overload, but the parser reads the stream directly.
	 */
	static public IEFXmlNode parse(InputStream isStream, String encodingKey) throws MCADException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();

		String feature = "";
		IEFXmlNodeImpl headerNode = null;
		try
		{
			feature = "http://xml.org/sax/features/external-general-entities";
			dbf.setFeature(feature, false);

			feature = "http://xml.org/sax/features/external-parameter-entities";
			dbf.setFeature(feature, false);

			feature = "http://apache.org/xml/features/disallow-doctype-decl";
			dbf.setFeature(feature, true);

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(isStream);
			doc.getDocumentElement().normalize();
			String domNodeName = doc.getDocumentElement().getNodeName();

			Element element = (Element) doc.getDocumentElement();
			headerNode =  createParseNode(element);
			headerNode.setName(domNodeName);
			setParseNodeAttributes(element, headerNode);
			addChildParseNodes(element, headerNode);
		}
		catch (ParserConfigurationException e)
		{
			System.out.println("ParserConfigurationException was thrown. The feature '" + feature
					+ "' is probably not supported by your XML processor.");
		}
		catch (Exception e)
		{
			MCADException.createException("Parse Exception in parsing xml:" + e.getMessage(), e);
		}
		return headerNode;
	}

	/**
	 * Walks the DOM children in document order. For example, "<a> x <![CDATA[ y ]]><b/></a>" gives
	 * the node for a three children: text "x", CDATA " y " and element b.
	 */
	static private void addChildParseNodes(Node domNodeObj, IEFXmlNodeImpl parseNodeObj)
	{
		NodeList childList = domNodeObj.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++)
		{
			Node childNode = childList.item(i);
			IEFXmlNodeImpl childParseNode = createParseNode(childNode);
			if (childNode.getNodeType() == Node.TEXT_NODE || childNode.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				String nodeValue = childNode.getNodeValue();
				String trimmedNodeValue = null;
				if (null != nodeValue)
				{
					// CDATA keeps its exact content, even when blank. Plain text is trimmed, and
					// whitespace-only text such as indentation between tags adds no node.
					if (childNode.getNodeType() == Node.CDATA_SECTION_NODE)
					{
						trimmedNodeValue = nodeValue;
					}
					else if (!"".equals(nodeValue.trim()))
					{
						trimmedNodeValue = nodeValue.trim();
					}
					
					if (null != trimmedNodeValue)
					{
						childParseNode.setContent(trimmedNodeValue);
						parseNodeObj.addNode(childParseNode);
					}
				}
			}
			else
			{
				// Elements and all other non-text node types take the DOM name and value (null for
				// elements) and their attributes, and then receive their own children by
				// depth-first recursion.
				childParseNode.setName(childNode.getNodeName());
				childParseNode.setContent(childNode.getNodeValue());
				setParseNodeAttributes(childNode, childParseNode);
				parseNodeObj.addNode(childParseNode);
				addChildParseNodes(childNode, childParseNode);
			}
		}
	}

	/**
	 * Maps DOM node types onto the codes passed to IEFXmlNodeImpl: CDATA becomes 8, text becomes
	 * 4, and everything else stays 1.
	 */
	static private IEFXmlNodeImpl createParseNode(Node domNodeObj)
	{
		int nodeType = 1;

		short domNodeType = domNodeObj.getNodeType();

		if (domNodeType == Node.CDATA_SECTION_NODE)
		{
			nodeType = 8;
		}
		else if (domNodeType == Node.TEXT_NODE)
		{
			nodeType = 4;
		}

		return new IEFXmlNodeImpl(nodeType);
	}

	/**
	 * No attribute table is set when getAttributes returns null or an empty map. Otherwise each
	 * name maps to its value, in a table sized to the count with load factor 1 so that it never
	 * needs to grow.
	 */
	static private void setParseNodeAttributes(Node domNodeObj, IEFXmlNodeImpl parseNodeObj)
	{
		NamedNodeMap domNodeAttributes = domNodeObj.getAttributes();
		if (null != domNodeAttributes && domNodeAttributes.getLength() > 0)
		{

			Hashtable<String, String> parseNodeAttributes = new Hashtable<String, String>(domNodeAttributes.getLength(),
					1);

			for (int index = 0; index < domNodeAttributes.getLength(); index++)
			{
				Node domNode = domNodeAttributes.item(index);
				parseNodeAttributes.put(domNode.getNodeName(), domNode.getNodeValue());
			}
			parseNodeObj.setAttributes(parseNodeAttributes);
		}
	}

	/**
	 * Scans only direct children and returns the first one whose name equals the search string
	 * exactly, or null when none matches.
	 */
	static public IEFXmlNode getChildNodeWithName(IEFXmlNode node, String docStructNodeToSearch)
	{
		Enumeration dmNodeEnum = node.elements();
		IEFXmlNodeImpl docStructNode = null;
		while (dmNodeEnum.hasMoreElements())
		{
			IEFXmlNodeImpl currArg = (IEFXmlNodeImpl) dmNodeEnum.nextElement();
			if (currArg.getName().equals(docStructNodeToSearch))
			{
				docStructNode = currArg;
				break;
			}
		}
		return docStructNode;
	}
	
	/**
	 * Returns null when the named child is absent, and an empty Vector when it exists but has no
	 * children. Null entries are skipped.
	 */
	static public Vector getRequestedNodeList(IEFXmlNode node, String nodeToBeSearched) throws MCADException
	{
		Vector docStructList = null;
		try{
			IEFXmlNode docStructNode = getChildNodeWithName(node, nodeToBeSearched);
			if (docStructNode != null) 
			{
				Enumeration docEnum = docStructNode.elements();
				docStructList = new Vector();
				while (docEnum.hasMoreElements())
				{
					IEFXmlNode childElement = (IEFXmlNode) docEnum.nextElement();
					if(childElement!=null)
						docStructList.addElement(childElement);
				}
			}
		}
		catch(Exception e)
		{
			docStructList = null;
			MCADException.createException("Parse Exception in parsing xmlStream: Exception is :" + e.getMessage(),e);
		}
		return docStructList;
	}

	static public IEFXmlNode getFirstChildNode(IEFXmlNode pnode)
	{
		return pnode.getFirstChild();
	}

	static public boolean isNodeNew(IEFXmlNode node) throws MCADException
	{		
		return isNodeNew(node.getAttributes());
	}
	
	/**
	 * Reads the "status" entry, and only a value equal to "new", ignoring case, gives true.
	 */
	static public boolean isNodeNew(Map nodeData) throws MCADException
	{
		boolean status =false;
		String objStatus = null;		
		
		objStatus =(String) nodeData.get("status");
				
		if(objStatus==null)
		{	
			// Setting an empty status before createException means the comparison below never sees
			// null and yields false.
			objStatus ="";
			if( (String) nodeData.get("name") ==null)
			{
				String objName = "";
			}
			MCADException.createException("Status node is missing in protocol ", null);	
		}
		
		if(objStatus.compareToIgnoreCase("new")==0)		
			status = true;
				
		return status;
	}	
	
	/**
	 * Uses the default where blank or missing keys are replaced by generated ones.
	 */
	static public void sortXMLChildNodes(IEFXmlNode node,String key ,String childreen_elements_name, boolean order)
	{
		sortXMLChildNodes(node, key, childreen_elements_name ,order, true);
	}
	
	/* Add a new node in existing node with new sorted elements. 
	 * p_childreen_elements_name - signifies the children of p_node will be sorted on basis of p_key.
	 * p_order = true for sorting in reverse order.
	 * p_generate_missing_keys = true for generating new keys in case of missing keys from XML.
	 * 
	 */
	static public void sortXMLChildNodes(IEFXmlNode p_node,String p_key ,String p_childreen_elements_name, boolean p_order, boolean p_generate_missing_keys)
	{
		IEFXmlNode p_childreen_node = null;
		// The named child is removed, and a sorted copy built by the four-argument overload is
		// added to p_node instead.
		p_childreen_node = getChildNodeWithName( p_node, p_childreen_elements_name);
		p_node.deleteChild(p_childreen_node);
		IEFXmlNode sorted_childreen_node = sortXMLChildNodes(p_childreen_node, p_key, p_order, p_generate_missing_keys);
		p_node.addNode(sorted_childreen_node);
	}
	
	/**
	 * Builds a new node with the same name and attributes whose children are ordered by the key
	 * attribute, in descending order when p_order is true. Each key maps to the list of its
	 * children, so children with equal keys are all kept, in the order they come.
	 */
	static public IEFXmlNode sortXMLChildNodes(IEFXmlNode p_childreen_element_node, String p_childreen_element_key ,boolean p_order, boolean p_generate_missing_keys )
	{
		// When p_order is true, the map compares through Collections.reverseOrder, so keys come
		// out in descending order.
		TreeMap sorted_child_element_map = new TreeMap();
		
		if(p_order)
			sorted_child_element_map = new TreeMap( Collections.reverseOrder() );
		
		IEFXmlNode sorted_child_element = null;	
		String p_childreen_element_name = p_childreen_element_node.getName();
		Enumeration list = p_childreen_element_node.elements();
		// Counts generated keys only, so the first keyless child becomes "IEFNew-0" even if keyed
		// children come before it.
		int counter = 0;
		while (list.hasMoreElements())
		{
			IEFXmlNode child_element = (IEFXmlNode) list.nextElement();
			String key = child_element.getAttribute(p_childreen_element_key);
			// When missing keys are not generated, a missing key sorts as "null". With generation
			// on, blank, missing or "null" keys become "IEFNew-0", "IEFNew-1" and so on.
			if(p_generate_missing_keys == false)
				key = String.valueOf(key);
			else if(key == null || key.trim().equals("") || key.equals("null"))
				key = "IEFNew-" + counter++;
			
			// cadid keys are compared as integers when they parse. For example, "10", "9" and "2"
			// sort as 2, 9, 10 rather than the text order "10", "2", "9". Keys that fail to parse
			// are added as trimmed strings.
			if(p_childreen_element_key.equals("cadid"))
			{
				try
				{ 
					addToSortedMap(sorted_child_element_map, Integer.parseInt(key.trim()), child_element);
				}
				catch(Exception Ex)
				{
					addToSortedMap(sorted_child_element_map, key.trim(), child_element);
				}	
			}
			else
				addToSortedMap(sorted_child_element_map, key.trim(), child_element);
		}
		// The result is a new type-1 node carrying the source node's name and attribute table.
		sorted_child_element = new IEFXmlNodeImpl(1);
		sorted_child_element.setName(p_childreen_element_name);
		Hashtable att = p_childreen_element_node.getAttributes();
		if(att!=null && !att.isEmpty())
			sorted_child_element.setAttributes(att);
		
		// Appends each key's list in map order, so children with equal keys stay in the order they
		// arrived.
		for( Iterator it = sorted_child_element_map.keySet().iterator(); it.hasNext();)
		{
			Vector element_nodes = null;
			Object key = it.next();
			if(key instanceof String)
				element_nodes = (Vector) sorted_child_element_map.get((String) key);
			else if(key instanceof Integer)
				element_nodes = (Vector) sorted_child_element_map.get((Integer) key);
			for(int i = 0; i < element_nodes.size(); i++)
				sorted_child_element.addNode((IEFXmlNode) element_nodes.elementAt(i));
		}
		return sorted_child_element;
	}
	
	/* Adds the element to the list kept for its key, starting the list at the key's first element. */
	static private void addToSortedMap(TreeMap sorted_child_element_map, Object key, IEFXmlNode child_element)
	{
		Vector element_nodes = (Vector) sorted_child_element_map.get(key);
		if(element_nodes == null)
		{
			element_nodes = new Vector();
			sorted_child_element_map.put(key, element_nodes);
		}
		element_nodes.add(child_element);
	}
	
	/**
	 * Adds an element named node_name under parentNode. With CDATA_SECTION, the value goes into a
	 * nested type-8 child, as getCDATANode does and as parse represents CDATA. Otherwise the value
	 * becomes the element's own content.
	 */
	static public void setChildNode(IEFXmlNode parentNode, String node_name,
			String node_value,boolean CDATA_SECTION)
	{
		node_name = MCADStringUtils.replaceAll(node_name,"\\s", "");
		IEFXmlNode childNode = new IEFXmlNodeImpl(1);
		childNode.setName(node_name);

		if(CDATA_SECTION)
		{
			IEFXmlNode attributeNode = new IEFXmlNodeImpl(8);
			attributeNode.setContent(node_value);
			childNode.addNode(attributeNode);
		}
		else
			childNode.setContent(node_value);
		parentNode.addNode(childNode);
	}

	/**
	 * Collects the content of each child's first child. For example,
	 * "<names><n>A</n><n>B</n></names>" given as the names node yields [A, B].
	 */
	static public Vector getChildNodesContentVector(IEFXmlNode docStructNode)
	{
		Vector values = new Vector();
		Enumeration docStruct = docStructNode.elements();
		while (docStruct.hasMoreElements())
		{
			IEFXmlNode node = (IEFXmlNode) docStruct.nextElement();
			String value = node.getFirstChild().getContent();
			values.add(value);
		}
		return values;
	}
	
	
	/**
	 * Builds an unattached element whose only child is a CDATA node holding node_content.
	 */
	static public IEFXmlNode getCDATANode(String node_name, String node_content)
	{
		IEFXmlNode node = new IEFXmlNodeImpl(1);
		
		node.setName(node_name);		
		IEFXmlNode node_cdata = new IEFXmlNodeImpl(8);
		node_cdata.setContent(node_content);
		node.addNode(node_cdata);
		
		return node;
	}
	
	/**
	 * Keys each direct child by the value of its key_name attribute. When children share a value,
	 * only the last one remains in the map.
	 */
	static public Map getMapOfChildNodes(String key_name, IEFXmlNode p_node)
	{
		Map childMap = new Hashtable();
		Enumeration enu_childrens = p_node.elements();
		IEFXmlNode child = null;
		while(enu_childrens.hasMoreElements())
		{
			child = (IEFXmlNode)enu_childrens.nextElement();
			childMap.put(child.getAttribute(key_name), child);
		}
		return childMap;
	}
	
	/**
	 * Keys are dbprefix followed by the node id. For example, prefix "db_" with a null
	 * attributeName gives "db_0", "db_1" and so on in enumeration order. Duplicate ids keep only
	 * the last node.
	 */
	static public Hashtable buildUniqueIDObjectNodeMap(Enumeration parentEnu, String attributeName,
			String dbprefix)
	{
		Hashtable ret = new Hashtable();
		int nextAvalIdx=0;
		IEFXmlNode parentNode = null;
		String nodeid="";
		while(parentEnu.hasMoreElements())
		{
			parentNode = (IEFXmlNode)parentEnu.nextElement();
			
			// without an attribute name, a running index is used as the id
			if(attributeName==null)
				 nodeid = String.valueOf(nextAvalIdx++);
			else
				nodeid = parentNode.getAttribute(attributeName);
			
			ret.put((new StringBuffer(dbprefix)).append(nodeid).toString(), parentNode);
		}
		return ret;
	}
}
