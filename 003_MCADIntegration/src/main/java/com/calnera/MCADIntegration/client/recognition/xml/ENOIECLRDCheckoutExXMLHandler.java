/*
 * Handles checkout and sync responses by parsing the info child with the base handler's
 * getLRDObjects, not readCadObjNode as the path variant does, then writing every parsed record.
 * The caller's held records are not consulted.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class ENOIECLRDCheckoutExXMLHandler extends ENOIECLRDXMLHandler {
	public ENOIECLRDCheckoutExXMLHandler(ENOIEFClientGlobalConfigObject globalConfig,DSCClientContext clientContext){
		super(globalConfig,clientContext);
	}

	@Override
	public Map<String,ENOIECLRDObject> getLRDObjects(IEFXmlNode rootNode) {
		return super.getLRDObjects(rootNode.getChildByName("info"));	
	}

	@Override
	@SuppressWarnings("unused")
	public void createOrUpdateLRD(IEFXmlNode rootNode,Map<String,ENOIECLRDObject> childLRDNodes) {
		Collection<ENOIECLRDObject> nodesToCreate = getLRDObjects(rootNode).values();

		try {
			this.writeToFile(nodesToCreate);
		} catch (IOException e) {
			// Logged only; a failed write leaves no sign to the caller.
			clientDebugLog.printStackTrace(e);
		}
	}
}
