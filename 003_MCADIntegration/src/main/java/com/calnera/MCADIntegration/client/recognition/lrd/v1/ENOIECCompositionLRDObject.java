/*
 * Extends the v0 composition record with a macroceStamp value that travels with the record through
 * its XML forms and updates. One constructor reads the stamp as an attribute of the incoming node,
 * alongside the CAD name and child ids. The other reads it from the child element that
 * getXMLFormat writes, so those element names must stay in step. updateLRDObject copies the base
 * fields through the superclass and then the stamp.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v1;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.List;

public class ENOIECCompositionLRDObject extends com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECCompositionLRDObject {
	private String macroCEStamp;
	
	public ENOIECCompositionLRDObject(IEFXmlNode xmlNode,String cadName,List<String> childrenIds) {
		super(xmlNode, cadName,childrenIds);
		// Attribute form of the stamp; if the attribute is absent the field may stay null until
		// getMacroCEStamp replaces it.
		macroCEStamp = xmlNode.getAttribute("macroceStamp");
	}	
	
	public ENOIECCompositionLRDObject(IEFXmlNode structureNode,boolean isVirtual) {
		super(structureNode, isVirtual);
		// Reads the stamp from the stored composition element, which must have a macroceStamp
		// child with text content.
		macroCEStamp = structureNode.getChildByName("macroceStamp").getFirstChild().getContent();
	}
	
	/**
	 *<composition id="">
	 *  <phid>phid</phid>
	 *  <objectChangeStamp>objectchangestamp</objectChangeStamp>
	 *  <ceStamp>cestamp</ceStamp>
	 *  <macroceStamp>macrocestamp</macroceStamp>
	 *  <hashcode>hashcode</hashcode>
	 *</composition>
	 */
	@SuppressWarnings("unused")
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> processedNodes) {
		// Mirrors the child record's layout but under a composition element. processedNodes is
		// ignored because compositions write no nested records here.
		IEFXmlNode compositionNode = new IEFXmlNodeImpl(1);
		compositionNode.setName("composition");
		compositionNode.setAttributeValue("id", this.id);
		
		IEFXmlNode phidNode = new IEFXmlNodeImpl(1);
		phidNode.setName("phid");
		phidNode.setContent(this.physicalId);
		
		IEFXmlNode objectChangeStampNode = new IEFXmlNodeImpl(1);
		objectChangeStampNode.setName("objectChangeStamp");
		objectChangeStampNode.setContent(this.objectChangeStamp);
		
		IEFXmlNode ceStampNode = new IEFXmlNodeImpl(1);
		ceStampNode.setName("ceStamp");
		ceStampNode.setContent(this.ceStamp);
		
		IEFXmlNode macroceStampNode = new IEFXmlNodeImpl(1);
		macroceStampNode.setName("macroceStamp");
		macroceStampNode.setContent(this.macroCEStamp);
		
		IEFXmlNode hashcodeNode = new IEFXmlNodeImpl(1);
		hashcodeNode.setName("hashcode");
		hashcodeNode.setContent(this.hashCode);	
		
		compositionNode.addNode(phidNode);
		compositionNode.addNode(objectChangeStampNode);
		compositionNode.addNode(ceStampNode);
		compositionNode.addNode(macroceStampNode);
		compositionNode.addNode(hashcodeNode);	
		
		return compositionNode;
	}
	
	public String getMacroCEStamp() {
		// A missing stamp becomes an empty string and is kept, so later reads and updates see ""
		// rather than null.
		if(null == this.macroCEStamp){
			this.macroCEStamp = "";
		}
		return macroCEStamp;
	}
	
	private void setMacroCEStamp(String macroCEStamp) {
		this.macroCEStamp = macroCEStamp;
	}

	public void updateLRDObject(ENOIECLRDObject compositionNode) {
		super.updateLRDObject(compositionNode);
		// The superclass update must come first; the stamp is then overwritten from the incoming
		// record.
		setMacroCEStamp(compositionNode.getMacroCEStamp());
	}
}
