/*
 * Handles a checkout response by reading objects from its info element through the parent's reader
 * and writing only those objects to the LRD. The containedInLRD map is not used.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class ENOIECLRDCheckoutExXMLHandler extends ENOIECLRDXMLHandler{

	public ENOIECLRDCheckoutExXMLHandler(MCADGlobalConfigObject globalConfigObject) {
		super(globalConfigObject);
	}

	@Override
	public Map<String, ENOIECLRDObject> getLRDObjects(IEFXmlNode lrdXMLNode) {
		IEFXmlNode infoNode = lrdXMLNode.getChildByName("info");	
		return super.getLRDObjects(infoNode);
	}
	@Override
	public void createOrUpdateLRD(IEFXmlNode lrdXMLNode,Map<String,ENOIECLRDObject> containedInLRD) {
		//Only the cadobjects returned in the response are written
		Collection<ENOIECLRDObject> lrdObjects;
		
		lrdObjects = getLRDObjects(lrdXMLNode).values();
		
		try {
			// An IOException is printed and not rethrown, so the caller gets no signal that the
			// write failed.
			writeToFile(lrdObjects);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
