/*
 * Keeps the v1 full record unchanged except that addChild accepts only composition records, so the
 * object element written by getXMLFormat nests only compositions.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v2;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECCompositionLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

public class ENOIECFullLRDObject extends com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject {
	public ENOIECFullLRDObject(IEFXmlNode xmlNode,String version) {
		super(xmlNode, version);
	}
	
	public ENOIECFullLRDObject(IEFXmlNode objectNode, boolean isVirtual) {	
		super(objectNode,isVirtual);
	}
	/**
	 * Add a composition child to LRD; other children are ignored.
	 */
	public void addChild(ENOIECLRDObject child) {
		// The test uses the v0 type, so v1 compositions pass too; other records, and null, are
		// silently dropped.
		if (child instanceof ENOIECCompositionLRDObject){
			this.children.add(child);
		}
	}	
}
