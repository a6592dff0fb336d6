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
import org.xml.sax.SAXParseException;

/**
 * This class is used for performing operations on
 * <TAG></TAG> nodes present in XML file
 * 
 */
public class MCADXMLUtils {

  /**
   * Builds an IEFXmlNode tree from the whole string, decoded with the given charset; if the parser
   * can't be configured, the message is only printed and null is returned.
   */
  public static <T extends IEFXmlNode> T parse(String xmlStream, String encoding) throws MCADException {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
	    IEFXmlNodeImpl node = null;
		String feature = "";
	    try {
	    	// Set the XML security prevention features
			// This is the PRIMARY defense. If DTDs (doctypes) are disallowed, almost all XML entity attacks are prevented
			// Xerces 1 - http://xerces.apache.org/xerces-j/features.html#external-general-entities
			feature = "http://xml.org/sax/features/external-general-entities";
			// These three features are set before newDocumentBuilder is called, because a builder
			// takes the factory's settings at the moment it is created.
			factory.setFeature(feature, false);
			
			// Xerces 1 - http://xerces.apache.org/xerces-j/features.html#external-parameter-entities
			feature = "http://xml.org/sax/features/external-parameter-entities";
			factory.setFeature(feature, false);

			// Xerces 2 - disallow DOCTYPE declarations
			feature = "http://apache.org/xml/features/disallow-doctype-decl";
			// With DOCTYPE declarations refused, any document that has one fails to parse and goes
			// to the general catch, not the configuration catch.
			factory.setFeature(feature, true);
	      // getBytes with an unknown encoding name throws here, which is reported through the same
	      // parse-exception path.
	      ByteArrayInputStream input =  new ByteArrayInputStream(xmlStream.getBytes(encoding)); 
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      doc = builder.parse(input);   
	      // Normalizing merges adjacent text nodes, so each run of text becomes one child node in
	      // the tree.
	      doc.getDocumentElement().normalize();

	      String rootNodeName = doc.getDocumentElement().getNodeName();
	      Element rootElement=doc.getDocumentElement();
	      
	      // The root is built by hand because addChildParseNodes only fills in the children of the
	      // node it is given.
	      node = createParseNode(rootElement);
	      node.setName(rootNodeName);  
	      setParseNodeAttributes(rootElement, node);
	      addChildParseNodes(rootElement, node);
	      
	    
	    } catch (ParserConfigurationException pce) {
	      System.out.println("ParserConfigurationException was thrown. The feature '"
	        + feature
	        + "' is probably not supported by your XML processor."); 
	    } catch (Exception e) {
	      MCADException.createException("Parse Exception in parsing xml string:" + e.getMessage(), e);      
	    }
	    
	    // Null when the parser could not be configured, or when createException returns without
	    // throwing.
	    return (T) node;
	  } // parse()

  
  /**
   * Same as the String overload, except the parser reads the stream and takes the encoding from
   * the document, so the encoding argument is not used.
   */
  public static <T extends IEFXmlNode> T parse(InputStream xmlStream, String encoding) throws MCADException {
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
	    IEFXmlNodeImpl node = null;
		String feature = "";
	    try {
	    	// Set the XML security prevention features
			// This is the PRIMARY defense. If DTDs (doctypes) are disallowed, almost all XML entity attacks are prevented
			// Xerces 1 - http://xerces.apache.org/xerces-j/features.html#external-general-entities
			feature = "http://xml.org/sax/features/external-general-entities";
			factory.setFeature(feature, false);
			
			// Xerces 1 - http://xerces.apache.org/xerces-j/features.html#external-parameter-entities
			feature = "http://xml.org/sax/features/external-parameter-entities";
			factory.setFeature(feature, false);

			// Xerces 2 - disallow DOCTYPE declarations
			feature = "http://apache.org/xml/features/disallow-doctype-decl";
			factory.setFeature(feature, true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      doc = builder.parse(xmlStream);   
	      doc.getDocumentElement().normalize();

	      String rootNodeName = doc.getDocumentElement().getNodeName();
	      Element rootElement=doc.getDocumentElement();
	      
	      node = createParseNode(rootElement);
	      node.setName(rootNodeName);  
	      setParseNodeAttributes(rootElement, node);
	      addChildParseNodes(rootElement, node);
	      
	    } catch (ParserConfigurationException pce) {
	      System.out.println("ParserConfigurationException was thrown. The feature '"
	        + feature
	        + "' is probably not supported by your XML processor."); 
	    } catch (SAXParseException fe) {
		      MCADException.createException("Parse Exception in parsing xml:" + fe.getMessage(), fe);		      
		}catch (Exception e) {
	      MCADException.createException("Parse Exception in parsing xml:" + e.getMessage(), e);      
	    }
	    
	    return (T) node;
	  } // parse()
  /**
   * Recursively copies the DOM children into parentNode, keeping document order; whitespace-only
   * text is dropped, while CDATA is kept exactly as written.
   */
  private static void addChildParseNodes(Node rootElement, IEFXmlNodeImpl parentNode){
		  
      NodeList childElements=rootElement.getChildNodes();
    	  
      for(int i=0;i<childElements.getLength();i++){
    	  
    	  Node tempNode=childElements.item(i);
    	  IEFXmlNodeImpl tempParseNode=createParseNode(tempNode);
    	  
    	 // Text and CDATA become content-only leaves with no name, and nothing below them is
    	 // visited.
    	 if(tempNode.getNodeType()== Node.TEXT_NODE || tempNode.getNodeType()== Node.CDATA_SECTION_NODE){
    	    String value = tempNode.getNodeValue();
 			String content = null;
 			if (null != value) {
 				if (tempNode.getNodeType() == Node.CDATA_SECTION_NODE){
 					content = value;
 				}
 				else if (!"".equals(value.trim())){
 					content = value.trim();
 				}
 				if (null != content) {
 					tempParseNode.setContent(content);
 					parentNode.addNode(tempParseNode);
 				}
 				
 			}
    	    
    	 }else{
    	    // This covers elements and also any other node type such as comments; for an element,
    	    // getNodeValue is null, so the content is null.
    	    tempParseNode.setName(tempNode.getNodeName());
    	    tempParseNode.setContent(tempNode.getNodeValue());
    	  
    	    setParseNodeAttributes(tempNode, tempParseNode);
    	  
    	    parentNode.addNode(tempParseNode);
    	  
    	    addChildParseNodes(tempNode, tempParseNode);
    	  }
       }
  }
	
   // Node types: 1 = element, 8 = CDATA, 4 = PCDATA
   private static IEFXmlNodeImpl createParseNode(Node node){
    // Any node that is neither CDATA nor text is given type 1, including comments and processing
    // instructions.
    int type = 1;
	if (node.getNodeType()== Node.CDATA_SECTION_NODE){
		type = 8;
	}
	else if (node.getNodeType() == Node.TEXT_NODE){
		type = 4;
	}
	return new IEFXmlNodeImpl(type);
}
   
   private static void setParseNodeAttributes(Node node, IEFXmlNodeImpl parseNode){
      
	  
      // Null for nodes that are not elements; in that case, or when there are no attributes,
      // setAttributes is never called.
      NamedNodeMap attributes=node.getAttributes();
      
      if(null!=attributes && attributes.getLength()>0){
      // The size equals the attribute count and the load factor is 1, so filling the table never
      // triggers a rehash.
      Hashtable hashTable = new Hashtable(attributes.getLength(),1);  
      for(int i=0;i<attributes.getLength();i++){
    	  
         Node tempNode=attributes.item(i);

         hashTable.put(tempNode.getNodeName(),tempNode.getNodeValue());
         
      }
    
      parseNode.setAttributes(hashTable);
      }
   }



	/**
     * This method returns IEFXmlNode with requested name.
     * 
     * @param rootNode
     * @param requestedNodeName
     * @return
     */
	// returning only first matched
	public static IEFXmlNode getChildNodeWithName(IEFXmlNode rootNode, String requestedNodeName)  {
		// Node names are compared with equals, so a nameless text child (null name) throws
		// NullPointerException here.
		Enumeration enumNum = rootNode.elements();
		IEFXmlNodeImpl node = null;
		while (enumNum.hasMoreElements()) {
			IEFXmlNodeImpl tmp = (IEFXmlNodeImpl)enumNum.nextElement();

			if (tmp.getName().equals(requestedNodeName)) {

				node = tmp;
				break;

			}
		}

		return node;
	}
  	/**
   	*This method returns list of IEFXmlNode objects that are children of the node with given name. If name is not present 
   	*then returns null 
   	*@param requestedNodeName
   	*@return Vector containing the child nodes of the node with the given name.
   	*/

  	public static Vector getRequestedNodeList(IEFXmlNode rootNode,String requestedNodeName)throws MCADException{
  		Vector requestedNodeList = null;
 	   try{        
         // Null when there is no child with that name; an empty Vector when the named child exists
         // but has no children.
         IEFXmlNode requestedNode=getChildNodeWithName(rootNode,requestedNodeName);
         if(null!=requestedNode){
    	 	Enumeration enumNum = requestedNode.elements();
			requestedNodeList = new Vector();
			while (enumNum.hasMoreElements()) {
				IEFXmlNode tmp = (IEFXmlNode)enumNum.nextElement();
				if(null!=tmp){
					requestedNodeList.addElement(tmp);
				}
			}
			}		
		 
		} catch (Exception e) {
			requestedNodeList=null;
            MCADException.createException("Parse Exception in parsing xmlStream: Exception is :" + e.getMessage(),e);
		}		
		return requestedNodeList;
	}
    	
	
	/**
	 * Returns the first child; null when there are no children.
	 */
	public static IEFXmlNode getFirstChildNode(IEFXmlNode rootNode) 
	{
		return rootNode.getFirstChild();
	}

	
	  /**
      * This method checks whether status attribute is new or not.
      * 
      * @param node
      * @return
	 *  @throws MCADException 
      */


    public static boolean isNodeNew(IEFXmlNode node) throws MCADException
    {
  	
  	    return isNodeNew(node.getAttributes());
    }

    
    /**
     * The name lookup only defaults a local variable. A missing status gives false, or an
     * exception if createException throws. The match against "new" ignores case.
     */
    public static boolean isNodeNew( Map attributes) throws MCADException
    {
  	    boolean result = false;
  	
  	    String status = (String) attributes.get("status");
  	    if (status == null)
  	    {
  		    status = "";
  		    String objectName = (String) attributes.get("name");
  		    if (objectName == null)
  		    {
  			    objectName = "";
  		    }
  		
  		    MCADException.createException("Status node is missing in protocol ", null);
  	    }

  	    if (status.compareToIgnoreCase("new") == 0)
  	    {
  		    result = true;
  	    }

  	    return result;
    }
    
    
	/**
	 * This method takes xml node(with child node) as parameter and sub node name by which sorting to be done. After this 
	 * method call, sorting will be done and new sorted child nodes will be added to original xml node.          
	 */
	public static void sortXMLChildNodes(IEFXmlNode node,String subNodeName, String mainNodeName,boolean isReverseSort){
		// isSortable defaults to true, so missing or blank keys are given generated "IEFNew-n"
		// placeholders.
		sortXMLChildNodes(node,subNodeName, mainNodeName,isReverseSort,true);
	}
	
	/**
	 * This method takes xml node(with child node) as parameter and sub node name by which sorting to be done. After this 
	 * method call, sorting will be done and new sorted child nodes will be added to original xml node.          
	 */
	public static void sortXMLChildNodes(IEFXmlNode node,String subNodeName, String mainNodeName,boolean isReverseSort,boolean isSortable){
		// The named child is replaced by a sorted copy that is appended at the end, so its
		// position among its siblings changes.
		IEFXmlNode tempNode = getChildNodeWithName(node,mainNodeName);
				
		node.deleteChild(tempNode);
		node.addNode(sortXMLChildNodes(tempNode,subNodeName,isReverseSort,isSortable));
		
	}

	/**
	 * This method takes xml node(with child node) as parameter and the attribute name by which sorting is to be done,
	 * and returns a new node holding the sorted child nodes.
	 * For "cadid" the values are compared as integers where possible, since string comparison
	 * would sort numbers like 17,60,1400,9 etc.
	 *             
	 */
	public static IEFXmlNode sortXMLChildNodes(IEFXmlNode node,String subNodeName, boolean isReverseSort,boolean isSortable){
		// Each key maps to the list of its children, so children whose keys are equal are all
		// kept, in the order they come.
		TreeMap newSortedTree = new TreeMap();
		
		if(isReverseSort){
			// Reverse order changes both the Integer and the String ordering.
			newSortedTree = new TreeMap( Collections.reverseOrder() );
		}
		
		String mainNodeName = node.getName();
		
		
		Enumeration enumNum = node.elements();
		int tempCount = 0; 
		
		while(enumNum.hasMoreElements()){
			
			IEFXmlNode newNode = (IEFXmlNode)enumNum.nextElement();

			String tempSubNodeValue = newNode.getAttribute(subNodeName);
			if(!isSortable)
			{
				// When not sortable, no key is generated: a missing attribute sorts as "null".
				tempSubNodeValue = String.valueOf(tempSubNodeValue);
			}
			else
			{
				if(tempSubNodeValue == null || tempSubNodeValue.trim().equals("") || tempSubNodeValue.equals("null"))
				{
					tempSubNodeValue = "IEFNew-"+tempCount++;
				}
			}
											
			// Numbers that parse become Integer keys, while others stay Strings. If one tree holds
			// both kinds, compareTo throws ClassCastException.
			if(subNodeName.equals("cadid"))
			{
				try
				{
					Integer key = new Integer(Integer.parseInt(tempSubNodeValue.trim()));
					addToSortedTree(newSortedTree,key,newNode);
				}
				catch(Exception e)
				{
					String key = tempSubNodeValue.trim();
					addToSortedTree(newSortedTree,key,newNode);
				}
				
			}
			else
			{
				String key = tempSubNodeValue.trim();
				addToSortedTree(newSortedTree,key,newNode);
			}
			
		}	
		
		// The new node copies the original name and attributes, but not its content, and holds the
		// same child objects (they are not cloned).
		IEFXmlNode sortedNode = new IEFXmlNodeImpl(1);
		sortedNode.setName(mainNodeName);
		
		Hashtable attrs = node.getAttributes();
		
		if(attrs!= null && !attrs.isEmpty())
		{
			sortedNode.setAttributes(attrs);
		}
		
		Object eachKey = null;
		Iterator iter = (newSortedTree.keySet()).iterator();
		while(iter.hasNext()){
			Vector tempNodes = null;
			eachKey = iter.next();
			if(eachKey instanceof String){
				tempNodes = (Vector)newSortedTree.get((String)eachKey);
				
			}else if(eachKey instanceof Integer){
				tempNodes = (Vector)newSortedTree.get(((Integer)eachKey));
				
			}
			for(int i = 0; i < tempNodes.size(); i++){
				sortedNode.addNode((IEFXmlNode)tempNodes.elementAt(i));
			}
		}
		
		return sortedNode;		
	}
	
	// Adds the node to the list kept for its key, starting the list at the key's first node.
	private static void addToSortedTree(TreeMap sortedTree, Object key, IEFXmlNode node){
		Vector nodes = (Vector)sortedTree.get(key);
		if(nodes == null){
			nodes = new Vector();
			sortedTree.put(key,nodes);
		}
		nodes.add(node);
	}
	    

	public static void setChildNode(IEFXmlNode node, String childNodeName, String value, boolean setAttribute) {
		// Whitespace is removed because element names cannot contain spaces; "Part Name" becomes
		// "PartName".
		childNodeName = MCADStringUtils.replaceAll(childNodeName, "\\s","");
		IEFXmlNodeImpl childNode = new IEFXmlNodeImpl(1);
		childNode.setName(childNodeName);
		// When true, the value goes into a CDATA child (type 8) rather than into the node's own
		// content.
		if(setAttribute){
			IEFXmlNodeImpl childData= new IEFXmlNodeImpl(8);
			childData.setContent(value);
			childNode.addNode(childData);
		}
		else childNode.setContent(value);
		node.addNode(childNode);
	}
	
	public static Vector getChildNodesContentVector(IEFXmlNode rootNode){
		Vector content =  new Vector();
		Enumeration childNodes = rootNode.elements();
		while(childNodes.hasMoreElements()){
			IEFXmlNode retrievedNode =(IEFXmlNode)childNodes.nextElement();
			// Assumes every child has a first child; a child without one throws
			// NullPointerException.
			content.add(retrievedNode.getFirstChild().getContent());
		}
		return content;
	}
	public static IEFXmlNode getCDATANode(String name, String cDataContent) {
		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName(name);
		
		IEFXmlNodeImpl cDataNode = new IEFXmlNodeImpl(8);
		cDataNode.setContent(cDataContent);
        
		rootNode.addNode(cDataNode);		
		return rootNode;
	}
	

	public static Map getMapOfChildNodes(String id, IEFXmlNode xmlNode) {
		Map result = new Hashtable();
		Enumeration enumNum = xmlNode.elements();
		while (enumNum.hasMoreElements()) {
			IEFXmlNode node = (IEFXmlNode)enumNum.nextElement();
			// Children sharing the same id value replace each other; Hashtable throws if the
			// attribute is null.
			result.put(node.getAttribute(id),node);
		}		
		return result;
	}
	
	
	public static Hashtable buildUniqueIDObjectNodeMap(Enumeration objectNodes, String partIDTag, String partKeyTag)
	{
		int count = 0;
		Hashtable uniqueIDObjectNodeMap = new Hashtable();
		
		IEFXmlNode prtNode = null;
		while (objectNodes.hasMoreElements())
		{
			prtNode = (IEFXmlNode)objectNodes.nextElement();
			String uniqueID;
			// Without an ID tag, keys are sequence numbers: partKeyTag "P" gives "P0", "P1" and so
			// on.
			if(partIDTag==null)
				uniqueID = String.valueOf((count++));
			else
			 uniqueID =  prtNode.getAttribute(partIDTag);
			
			uniqueIDObjectNodeMap.put(new StringBuffer(partKeyTag).append(uniqueID).toString(), prtNode);
		}		
		return uniqueIDObjectNodeMap;
	}
	
}//end of Util class.
