/*
 * Merges a check-in response into records already held by the caller and writes them out.
 * createOrUpdateLRD reads incoming records and relationship records from the info child. Each held
 * record whose CAD id matches an incoming one is updated, and so are its children: relationship
 * children are looked up in the relationship map and all others in the record map. Finally every
 * held record, matched or not, goes to writeToFile.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECRelLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ENOIECLRDCheckinExResponseXMLHandler extends ENOIECLRDXMLHandler {
	public ENOIECLRDCheckinExResponseXMLHandler(ENOIEFClientGlobalConfigObject globalConfig,DSCClientContext clientContext){
		super(globalConfig,clientContext);
	}
	
	@Override
	public Map<String,ENOIECLRDObject> getLRDObjects(IEFXmlNode rootNode) {
		return this.readCadObjNode(rootNode.getChildByName("info"));	
	}

	@Override
	@SuppressWarnings("unused")
	public void createOrUpdateLRD(IEFXmlNode rootNode,Map<String,ENOIECLRDObject> childLRDNodes) {
		// This is the caller's map, so every held record is written at the end whether or not it
		// matched.
		Collection<ENOIECLRDObject>	updateNodeValue = childLRDNodes.values();
		Map<String,ENOIECLRDObject> incomingLRDObjects = getLRDObjects(rootNode);
		
		//Read relationship nodes only.
		Map<String,ENOIECLRDObject> incomingRelObjects = 
				this.readRelationshipListNode(rootNode.getChildByName("info"));
		for(ENOIECLRDObject incomingLRDObject : incomingLRDObjects.values()){
			// Matching is by CAD id; incoming records with no held counterpart are ignored.
			ENOIECLRDObject existingLRDObject = childLRDNodes.get(incomingLRDObject.getCadId());
			if(null != existingLRDObject ){
				existingLRDObject.updateLRDObject(incomingLRDObject);	
				List<ENOIECLRDObject> children = existingLRDObject.getChildren();
				if(!children.isEmpty()){
					this.updateChildren(children,incomingLRDObjects,incomingRelObjects );
				}	
			}			
		}
		
		try {
			this.writeToFile(updateNodeValue);
		} catch (IOException e) {
			// A write failure is only printed, so the caller receives no error.
			e.printStackTrace();
		}
	}	
	
	private void updateChildren(List<ENOIECLRDObject> children, Map<String, ENOIECLRDObject> incomingLRDObjects, Map<String, ENOIECLRDObject> incomingRelObjects) {
		for(ENOIECLRDObject child : children) {
			// Null entries in the children list are skipped.
			if(null == child ){
				continue;
			}
			String cadIdTochild = child.getCadId();
			ENOIECLRDObject incomingchild = null;
			// Relationship ids are looked up only in the relationship map; this type check also
			// matches v3 relationship records, which subclass the v0 one.
			if(child instanceof ENOIECRelLRDObject){
				incomingchild = incomingRelObjects.get(cadIdTochild);
			}else{
				incomingchild = incomingLRDObjects.get(cadIdTochild);
			}				
			if(null != incomingchild ){
				child.updateLRDObject(incomingchild);				
			}
		}		
	}

}
