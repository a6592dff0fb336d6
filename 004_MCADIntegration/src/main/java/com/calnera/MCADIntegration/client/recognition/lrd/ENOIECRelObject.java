/*
 * LRD object for a relationship. From a client relationship node it takes its id from the UUID
 * name/value child, cadid from the rid attribute and the top node from topnode. From a "rel"
 * element it takes only the id attribute and the phid text. Serializing writes just the id and
 * phid, never any children.
 */
package com.calnera.MCADIntegration.client.recognition.lrd;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.List;

public class ENOIECRelObject extends ENOIECLRDObject {
	String id;
	String topNode;
	
	/**
	 * Skips the parent's node constructors, so children, both stamps and hashCode stay null;
	 * getChildObject checks children for null.
	 */
	public ENOIECRelObject(IEFXmlNode relNode,boolean removePhId) {
		id =relNode.getAttribute("id");
		physicalId = relNode.getChildByName("phid").getFirstChild().getContent();
		objectChangeStamp = null;
		ceStamp = null;
	}

	public ENOIECRelObject(IEFXmlNode relNode) {
		super(relNode);
		id = getrelUUId(relNode);
		cadid =relNode.getAttribute("rid");
		topNode = relNode.getAttribute("topnode");
	}

	/**
	 * Scans each child element for a "name" child whose text is UUID and returns the text of its
	 * "value" sibling. If several match, the last wins; if none match, it returns "".
	 */
	private String getrelUUId(IEFXmlNode relNode) {
		String rid="";
		Enumeration elements = relNode.elements();
		while(elements.hasMoreElements()){
			IEFXmlNode childNode = (IEFXmlNode) elements.nextElement();
			IEFXmlNode nameNode = MCADXMLUtils.getChildNodeWithName(childNode, "name");
			if("UUID".equals(nameNode.getFirstChild().getContent())){
				IEFXmlNode valueNode = MCADXMLUtils.getChildNodeWithName(childNode, "value");
				rid = valueNode.getFirstChild().getContent();
			}
		}
		return rid;
	}

	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> alreadyProcessed){
		IEFXmlNode itsXML=new IEFXmlNodeImpl(1);
		itsXML.setName("rel");
		itsXML.setAttributeValue("id", this.id);
		
		IEFXmlNode physicalIdNode = new IEFXmlNodeImpl(1);
		physicalIdNode.setName("phid");
		physicalIdNode.setContent(this.physicalId);
		
		itsXML.addNode(physicalIdNode);
		
		return itsXML; 
	}

	public String getTopNode() {
		return topNode;
	}

	public String getId() {
		return id;
	}
}
