/*
 * Extends the v0 relationship record with the physical id of its child, written as a childPhid
 * element. The value is read back only by the stored-form constructor. getXMLFormat refreshes the
 * value from the first child record before writing it.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v3;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.List;

public class ENOIECRelLRDObject extends com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECRelLRDObject {

	/**
	 * Null until read from a childPhid element or set from the first child during getXMLFormat.
	 */
	protected String childPhid;	
	
	/**
	 * This form never sets childPhid, so it stays null unless getXMLFormat finds a child.
	 */
	public ENOIECRelLRDObject(IEFXmlNode xmlNode) {
		super(xmlNode);
	}
	
	public ENOIECRelLRDObject(IEFXmlNode relNode,boolean isVirtual) {
		super(relNode, isVirtual);
		//childPhid is a first level tag.
		IEFXmlNodeImpl childPhidNode = relNode.getChildByName("childPhid") ;
		// A stored rel without a childPhid element leaves the field null.
		if(childPhidNode != null){
			childPhid =  childPhidNode.getFirstChild().getContent();
		}		
	}
	
	/**
	 * 
	 * Ex : 
	 * <rel id="">
	 *  <phid>phid</phid> 
	 *	<childPhid>childPhid</childPhid>
	 * </rel>
	 * 
	 */
	@SuppressWarnings("unused")
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> processedNodes) {
		IEFXmlNode relNode = new IEFXmlNodeImpl(1);
		relNode.setName("rel");
		relNode.setAttributeValue("id", this.id);
		
		IEFXmlNode phidNode = new IEFXmlNodeImpl(1);
		phidNode.setName("phid");
		phidNode.setContent(this.physicalId);
		
		relNode.addNode(phidNode);
		
		ENOIECLRDObject childLRDObject = null;
		// Only the first child counts. Writing the XML also overwrites the stored childPhid with
		// that child's physical id, so getChildPhid can change after serialising.
		if( this.children != null && !this.children.isEmpty() ){
			childLRDObject = this.children.get(0);
		}
		if(childLRDObject != null){
			this.childPhid = childLRDObject.getPhysicalId();
		}
			
		// Null and empty ids both omit the element, so a rel may be written with phid only.
		if(this.childPhid != null && !"".equalsIgnoreCase(childPhid)){
			IEFXmlNode childNode = new IEFXmlNodeImpl(1);
			childNode.setName("childPhid");
			childNode.setContent(this.childPhid);		
			relNode.addNode(childNode);
		}

		return relNode;
	}
	
	public String getChildPhid(){
		return childPhid;
	}

}
