/*
 * Handles a checkin response by reading LRD objects from the response's info element. For each
 * one, it copies the physical id and CE stamp onto the object already in the LRD whose key is its
 * lower-cased object file path. It then writes back the existing LRD objects, not the response
 * objects.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class ENOIECLRDCheckinExResponseXMLHandler extends ENOIECLRDXMLHandler{

	public ENOIECLRDCheckinExResponseXMLHandler(MCADGlobalConfigObject globalConfigObject) {
		super(globalConfigObject);
	}

	
	
	
	@Override
	public Map<String, ENOIECLRDObject> getLRDObjects(IEFXmlNode lrdXMLNode) {
		IEFXmlNode infoNode = lrdXMLNode.getChildByName("info");
		return readCadObjNode(infoNode);
	}
	@Override
	public void createOrUpdateLRD(IEFXmlNode lrdXMLNode,Map<String,ENOIECLRDObject> containedInLRD) {
		//Only the cadobjects returned in the response update the objects already in the LRD
		Collection<ENOIECLRDObject> lrdObjects;
		Collection<ENOIECLRDObject> existingObjects=containedInLRD.values();
		
		lrdObjects = getLRDObjects(lrdXMLNode).values();
		
		for (ENOIECLRDObject eNOIECLRDObject : lrdObjects) {
			// A response object with no entry under its lower-cased path is ignored, so keys in
			// containedInLRD must be lower-cased paths.
			ENOIECLRDObject containedObject = containedInLRD.get(eNOIECLRDObject.getObjectFile().getPath().toLowerCase());
			if(null!=containedObject){
				containedObject.setPhysicalId(eNOIECLRDObject.getPhysicalId());
				containedObject.setCEStamp(eNOIECLRDObject.getCEStamp());
			}
			
		}
		
		try {
			// values() is a live view of the map, so the updates above are included in what gets
			// written.
			writeToFile(existingObjects);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}


}
