/*
 * Extends the v0 full record with a version and a macroceStamp, and writes the record with its
 * child records as one nested object element. getXMLFormat recurses: each child is asked for its
 * own XML with a list of ancestors that includes this record, and a child already in that list is
 * skipped, so records that refer back to each other don't loop. getCompositionLRDObject and
 * getChildLRDObject search reflectionLRDObjects for the first record of the matching v0 type.
 * Stamp handling matches the child and composition records, plus an update path from an XML
 * attribute.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v1;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.List;

public class ENOIECFullLRDObject extends com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECFullLRDObject {
	protected String version;
	protected String macroCEStamp;
	
	public ENOIECFullLRDObject(IEFXmlNode xmlNode,String version) {
		super(xmlNode);
		this.version = version;
		// Here the version comes from the caller, while the stored-form constructor reads it from
		// the node's version attribute.
		macroCEStamp = xmlNode.getAttribute("macroceStamp");
	}
	
	public ENOIECFullLRDObject(IEFXmlNode objectNode, boolean isVirtual) {	
		super(objectNode,isVirtual);
		version = objectNode.getAttribute("version");
		macroCEStamp = objectNode.getChildByName("macroceStamp").getFirstChild().getContent();
	}
	
	@SuppressWarnings("unused")
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> processedParentNodes) {
		// The object element carries only a version attribute, not an id, unlike the structure and
		// composition elements.
		IEFXmlNode objectNode = new IEFXmlNodeImpl(1);
		objectNode.setName("object");
		objectNode.setAttributeValue("version", this.version);
			
		IEFXmlNode phidNode = new IEFXmlNodeImpl(1);
		phidNode.setName("phid");
		phidNode.setContent(this.physicalId);
		objectNode.addNode(phidNode);
		
		IEFXmlNode objectChangeStampNode = new IEFXmlNodeImpl(1);
		objectChangeStampNode.setName("objectChangeStamp");
		objectChangeStampNode.setContent(this.objectChangeStamp);
		objectNode.addNode(objectChangeStampNode);
			
		IEFXmlNode ceStampNode = new IEFXmlNodeImpl(1);
		ceStampNode.setName("ceStamp");
		ceStampNode.setContent(this.ceStamp);
		objectNode.addNode(ceStampNode);
		
		IEFXmlNode macroceStampNode = new IEFXmlNodeImpl(1);
		macroceStampNode.setName("macroceStamp");
		macroceStampNode.setContent(this.macroCEStamp);
		objectNode.addNode(macroceStampNode);
		
		IEFXmlNode hashcodeNode = new IEFXmlNodeImpl(1);
		hashcodeNode.setName("hashcode");
		hashcodeNode.setContent(this.hashCode);	
		objectNode.addNode(hashcodeNode);
		
		for(ENOIECLRDObject childLrd:this.children){
			// filter out parent nodes to avoid recursion
			if (null != processedParentNodes && processedParentNodes.contains(childLrd)) 
				continue;
			List<ENOIECLRDObject> parentListForChild = null;
			parentListForChild = new ArrayList<ENOIECLRDObject>();
			// Each child gets its own copy of the ancestor list plus this record, so siblings
			// don't see each other's additions. Example: with processedParentNodes [A] and this
			// record B, child C receives [A, B], and any child of C equal to A or B is skipped.
			if (processedParentNodes != null) 
				parentListForChild = new ArrayList<ENOIECLRDObject>(processedParentNodes);
			parentListForChild.add(this);

			IEFXmlNode childLrdNode = childLrd.getXMLFormat(parentListForChild);
			// A child that returns null contributes nothing to the object element.
			if (null != childLrdNode) {
				objectNode.addNode(childLrdNode);
			}
		}
		
		return objectNode;
	}
	
	public ENOIECLRDObject getCompositionLRDObject() {
		ENOIECLRDObject compositionNode = null;
		// The first match wins and null is returned when there is none; the check uses the v0
		// type, so v1 compositions also match.
		for(ENOIECLRDObject child : this.reflectionLRDObjects){
			if(child instanceof com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECCompositionLRDObject){
				compositionNode = child;
				break;
			}
		}
		return compositionNode;
	}
	
	public ENOIECLRDObject getChildLRDObject() {
		ENOIECLRDObject childLRDObject = null;
		for(ENOIECLRDObject child : this.reflectionLRDObjects){
			// Same search as for compositions, but for child records; null when
			// reflectionLRDObjects holds none.
			if(child instanceof com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECChildLRDObject){
				childLRDObject = child;
				break;
			}
		}
		return childLRDObject;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getMacroCEStamp() {
		if(null == this.macroCEStamp){
			this.macroCEStamp = "";
		}
		return macroCEStamp;
	}
	
	private void setMacroCEStamp(String macroCEStamp) {
		this.macroCEStamp = macroCEStamp;
	}

	public void updateLRDObject(ENOIECLRDObject fullLrdObject) {
		super.updateLRDObject(fullLrdObject);
		setMacroCEStamp(fullLrdObject.getMacroCEStamp());
	}
	
	public void updateLRDObjectFromXml(IEFXmlNode part) {
		super.updateLRDObjectFromXml(part);
		// Replaces the stamp with the attribute value even when that is null; getMacroCEStamp
		// later turns null into "".
		macroCEStamp = part.getAttribute("macroceStamp");
	}

}
