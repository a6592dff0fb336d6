/*
 * Handles a path-mode checkout response by reading records from the info child with readCadObjNode
 * and writing all of them out. Records already held by the caller in childLRDNodes are not used.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class ENOIECLRDCheckoutExPathXMLHandler extends ENOIECLRDXMLHandler {
	
	public ENOIECLRDCheckoutExPathXMLHandler(ENOIEFClientGlobalConfigObject globalConfig,DSCClientContext clientContext){
		super(globalConfig,clientContext);
	}

	@Override
	public Map<String,ENOIECLRDObject> getLRDObjects(IEFXmlNode rootNode) {
		return this.readCadObjNode(rootNode.getChildByName("info"));	
	}

	@Override
	@SuppressWarnings("unused")
	public void createOrUpdateLRD(IEFXmlNode rootNode,Map<String,ENOIECLRDObject> childLRDNodes) {
		Map<String,ENOIECLRDObject> incomingLRDObjects = getLRDObjects(rootNode);
		Collection<ENOIECLRDObject>	nodesToCreate = incomingLRDObjects.values();
		
		try {
			this.writeToFile(nodesToCreate);
		} catch (IOException e) {
			// The I/O error goes to the debug log and is not rethrown, so the caller cannot tell
			// the write failed.
			clientDebugLog.printStackTrace(e);
		}
	}

}
