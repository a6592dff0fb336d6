/*
 * LRD object that is identified by an id instead of a file: the id attribute when read back from a
 * "structure" element, or the filename attribute when built from a cadobject whose file is absent.
 * It serializes like its parent but under the name "structure" with an id attribute. Unlike the
 * parent, it writes every child that is not already an ancestor, including plain objects.
 */
package com.calnera.MCADIntegration.client.recognition.lrd;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.List;

public class ENOIECNoFileObject extends ENOIECLRDObject {
	String id;

	public ENOIECNoFileObject(IEFXmlNode objectNode,boolean removePhID) {
		super(objectNode,removePhID);
		id =objectNode.getAttribute("id");
	}
	
	public ENOIECNoFileObject(IEFXmlNode objectNode) {
		super(objectNode);
		id =objectNode.getAttribute("filename");
	}

	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> alreadyProcessed){
		IEFXmlNode itsXML=new IEFXmlNodeImpl(1);
		
		itsXML.setName("structure");
		itsXML.setAttributeValue("id", this.id);
		
		IEFXmlNode physicalIdNode = new IEFXmlNodeImpl(1);
		physicalIdNode.setName("phid");
		physicalIdNode.setContent(this.physicalId);
		
		IEFXmlNode vplmChangeStampNode = new IEFXmlNodeImpl(1);
		vplmChangeStampNode.setName("objectChangeStamp");
		vplmChangeStampNode.setContent(this.objectChangeStamp);
		
		IEFXmlNode stampNode = new IEFXmlNodeImpl(1);
		stampNode.setName("ceStamp");
		stampNode.setContent(this.ceStamp);
		
		IEFXmlNode hashcodeNode = new IEFXmlNodeImpl(1);
		hashcodeNode.setName("hashcode");
		hashcodeNode.setContent(this.hashCode);
		
		itsXML.addNode(physicalIdNode);
		itsXML.addNode(vplmChangeStampNode);
		itsXML.addNode(stampNode);
		itsXML.addNode(hashcodeNode);
		
		 // Adds this object to each child's ancestor list before recursing, so a child that links
		 // back here is skipped in that subtree.
		 for (ENOIECLRDObject child : children) {
			 if(null!=alreadyProcessed && alreadyProcessed.contains(child)) continue;
			 
			 List recursiveList = new ArrayList();
			 if(null!=alreadyProcessed){
				 recursiveList = new ArrayList(alreadyProcessed);
			 }
			 recursiveList.add(this);
			 IEFXmlNode childNode = child.getXMLFormat(recursiveList);
			 
			 if(null!=childNode)
				 itsXML.addNode(childNode);
			
		 }
		
		return itsXML; 
	}

	public String getId() {
		return id;
	}
}
