/*
 * Extends the v0 child record with one extra stamp, kept in XML as macroceStamp. A record is built
 * either from a node that carries the stamp as an attribute or from a stored structure element
 * that carries it as a child element. getXMLFormat writes that stored form back, so its element
 * names must match what the second constructor reads. updateLRDObject lets the superclass copy the
 * base fields, then takes the stamp from the other record.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v1;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.List;

public class ENOIECChildLRDObject extends com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECChildLRDObject {
	private String macroCEStamp;
	
	public ENOIECChildLRDObject(IEFXmlNode xmlNode,String cadName) {
		super(xmlNode, cadName);
		// In this form the stamp is an attribute; the other constructor reads it from a child
		// element instead.
		macroCEStamp = xmlNode.getAttribute("macroceStamp");
	}
	
	public ENOIECChildLRDObject(IEFXmlNode structureNode,boolean isVirtual) {
		super(structureNode, isVirtual);
		// Expects the structure to contain a macroceStamp element with a first child holding the
		// text, as written by getXMLFormat.
		macroCEStamp = structureNode.getChildByName("macroceStamp").getFirstChild().getContent();
	}
	
	/**
	*<structure id="" >
	*  <phid>phid</phid>
	*  <objectChangeStamp>objectchangestamp</objectChangeStamp>
	*  <ceStamp>cestamp</ceStamp>
	*  <macroceStamp>macrocestamp</macroceStamp>
	*  <hashcode>hashcode</hashcode>
	*</structure>
	*/
	@SuppressWarnings("unused")
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> processedNodes) {
		// Children are added in the order phid, objectChangeStamp, ceStamp, macroceStamp,
		// hashcode. processedNodes is not read because a child record writes no nested records.
		IEFXmlNode structureNode = new IEFXmlNodeImpl(1);
		structureNode.setName("structure");
		structureNode.setAttributeValue("id", this.id);
		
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
		
		structureNode.addNode(phidNode);
		structureNode.addNode(objectChangeStampNode);
		structureNode.addNode(ceStampNode);
		structureNode.addNode(macroceStampNode);
		structureNode.addNode(hashcodeNode);
		return structureNode;
	}
	
	public String getMacroCEStamp() {
		// Null is replaced by an empty string and stored, so this accessor never returns null.
		if(null == this.macroCEStamp){
			this.macroCEStamp = "";
		}
		return macroCEStamp;
	}
	
	private void setMacroCEStamp(String macroCEStamp) {
		this.macroCEStamp = macroCEStamp;
	}
	
	public void updateLRDObject(ENOIECLRDObject child) {
		super.updateLRDObject(child);
		// Runs after the superclass update, so the stamp ends up as whatever the incoming record's
		// getMacroCEStamp returns.
		setMacroCEStamp(child.getMacroCEStamp());
	}
}
