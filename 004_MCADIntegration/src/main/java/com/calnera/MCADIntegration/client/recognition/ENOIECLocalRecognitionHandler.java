/*
 * Recognizes CAD objects by reading hidden LRD XML files kept in a ".3DEXPERIENCE" folder beside
 * each CAD file, and writes the result back onto the XML nodes. recognize first indexes the object
 * nodes by CAD id, then for each node finds its own LRD, or its parent's LRD when the CAD file
 * itself is absent, and sets status, physical id and stamps. getLRDMap and createOrUpdateLRD hand
 * the work to a handler chosen by ENOIECLRDXMLFactory. The gco config is shared with every handler
 * created here.
 */
package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLFactory;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLHandler;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ENOIECLocalRecognitionHandler implements ENOIECRecognitionHandlerItf {

	/**
	 * Configuration passed to every LRD XML handler this class creates.
	 */
	MCADGlobalConfigObject gco = null;
	
	public ENOIECLocalRecognitionHandler(MCADGlobalConfigObject gco) {
		this.gco = gco;
	}
	
	@Override
	public void recognize(IEFXmlNode cadObjectList) {
		
		String status = "";
		String phid = "";
		String objectChangeStamp = "";
		String ceStamp = "";
		
		// making cad id to object node map
		Map<String, IEFXmlNode> cadIdObjectNodeMap = getCadIdObjectNodeMap(cadObjectList.getChildByName(ENOIECConstants.CADOBJECT_LIST));
			
		// looping through each cad objects
		for(IEFXmlNode objectNode : cadIdObjectNodeMap.values()){
			// Reset for each node so that values from the previous object are not written onto
			// this one.
			status = "";
			phid = "";
			objectChangeStamp="";
			ceStamp="";
			
			ENOIECLRDObject lrdObject = getLRDObject(objectNode, cadIdObjectNodeMap);
			if(null == lrdObject){
				 status = ENOIECConstants.STATUS_UNKNOWN;
			}
			
			else{
				// parent lrd
				if(lrdObject.isParentLRD()){
					String filename = objectNode.getAttribute(ENOIECConstants.FILENAME);
					ENOIECLRDObject childObject = null;
					objectChangeStamp="";
					
					// A non-empty file name is the lookup key; otherwise the node's UUID is used
					// to find the child entry inside the parent LRD.
					if(null != filename && !"".equalsIgnoreCase(filename))
						childObject = lrdObject.getChildObject(filename); // get by file name
					else
						childObject = lrdObject.getChildObject(objectNode.getAttribute(ENOIECConstants.UUID));// get by uuid
						
					if(null == childObject){
						status = ENOIECConstants.STATUS_UNKNOWN;
					}
					else{
						phid = childObject.getPhysicalId();
						status = ENOIECConstants.STATUS_EXISTS;
					}
				}
				
				// non parent lrd
				else{
					// user modified object OR the file to object map was provided
					if("true".equalsIgnoreCase(objectNode.getAttribute(ENOIECConstants.MODIFIED))){
						status = ENOIECConstants.STATUS_MODIFIED;
					}else{
						// The file's last-modified time in milliseconds, as a decimal string, must
						// equal the stored stamp exactly; a stored "1000" against a file time of
						// 1000 gives EXISTS, and any other value gives MODIFIED.
						String fileTimeStamp = getFileTimeStamp(lrdObject.getObjectFile());
						objectChangeStamp=lrdObject.getObjectChangeStamp();
						if(!fileTimeStamp.equalsIgnoreCase(objectChangeStamp))
						{
							status = ENOIECConstants.STATUS_MODIFIED;
						}	
						else
						{
							status = ENOIECConstants.STATUS_EXISTS;
						}
					}
					//Ceid
					ceStamp = lrdObject.getCEStamp();
					
					//phid
				     phid = lrdObject.getPhysicalId();
				}
			}
			
			// Status and physical id are always written, even when empty, but the two stamps are
			// written only when non-empty, so parent-LRD and unknown objects never receive them.
			objectNode.setAttributeValue(ENOIECConstants.STATUS, status);
			objectNode.setAttributeValue(ENOIECConstants.PHID, phid);
			if(!"".equalsIgnoreCase(objectChangeStamp))
			{	
				objectNode.setAttributeValue(ENOIECConstants.OBJECT_CHANGE_STAMP,objectChangeStamp);	
			}
			if(!"".equalsIgnoreCase(ceStamp))
			objectNode.setAttributeValue(ENOIECConstants.CESTAMP, ceStamp);			
		}
		
		return;
	}
	
	/**
	 * Get hidden LRD object from file
	 * @param objectNode
	 * @param cadIdObjectNodeMap
	 */
	private ENOIECLRDObject getLRDObject(IEFXmlNode objectNode, Map<String, IEFXmlNode> cadIdObjectNodeMap){
		
		ENOIECLRDObject lrdObject = null;
		
		boolean isParent = false;
		String directoryName = objectNode.getAttribute(ENOIECConstants.DIR_NAME);
		String objectName = objectNode.getAttribute(ENOIECConstants.FILENAME);
		
		// CADFILE/lrd.xml and CADFILE
		String lrdRealPath = directoryName+ File.separator + ".3DEXPERIENCE" + File.separator +  objectName  + ".xml";
		File objectFile = new File(directoryName + File.separator + objectName);		
		File lrdRealFile = new File(lrdRealPath);
		
		// get lrd xml handler instance
		ENOIECLRDXMLHandler xmlHandler = new ENOIECLRDXMLHandler(gco);
		
		try{
			// A missing CAD file means the object is looked up through its parent's LRD, and the
			// result is flagged as a parent LRD so that recognize searches its child entries.
			if(!objectFile.exists()){ // try to get parent one
				isParent = true;
				String parentCADId = objectNode.getAttribute(ENOIECConstants.PARENT_ID);
				
				if(null != parentCADId && !"".equalsIgnoreCase(parentCADId)){
					
					// The parent id may list several ids separated by commas, and only the first
					// is used, so "p1,p2" becomes "p1".
					String str[] = parentCADId.split(",");
					parentCADId=str[0];
				}
				
				IEFXmlNode parentNode = cadIdObjectNodeMap.get(parentCADId);				
				// If no parent is found, no LRD object is returned.
				if(null == parentNode)
					return lrdObject;
				String parentDirName = parentNode.getAttribute(ENOIECConstants.DIR_NAME);
				String parentObjectName = parentNode.getAttribute(ENOIECConstants.FILENAME);
				
				// CADFILE/lrd.xml and CADFILE
				lrdRealPath = parentDirName + File.separator + ".3DEXPERIENCE" + File.separator + parentObjectName  + ".xml";
				objectFile = new File(parentDirName + File.separator + parentObjectName);
				lrdRealFile = new File(lrdRealPath);
			}
			
			// parent file or updated lrd file exists
			if(lrdRealFile.exists()){
				lrdObject = xmlHandler.readLRDFile(lrdRealFile);
				lrdObject.setObjectFile(objectFile);
				lrdObject.setIsParentLRD(isParent);
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(MCADException e){
			e.printStackTrace();
		}
		
		return lrdObject;
	}
	
	/**
	 * Get map of CAD id to CAD object node
	 * @param cadObjectList
	 */
	private Map<String, IEFXmlNode> getCadIdObjectNodeMap(IEFXmlNode cadObjectList){
		IEFXmlNode cadObjectNode;
		String cadId = "";
		Map<String, IEFXmlNode> map = new HashMap<String, IEFXmlNode>();
		
		
		// Nodes sharing a CAD id overwrite one another, so only the last such node is kept and
		// recognized.
		Enumeration cadObjectListEnum = cadObjectList.elements();
		while(cadObjectListEnum.hasMoreElements()){
			cadObjectNode = (IEFXmlNode)cadObjectListEnum.nextElement();
			cadId = cadObjectNode.getAttribute(ENOIECConstants.CAD_ID);
			map.put(cadId, cadObjectNode);
		}
		
		return map;
	}
		
	
	/**
	 * @param file
	 */
	private String getFileTimeStamp(File file){
		// File.lastModified returns 0 for a missing file, giving "0", which differs from any other
		// stored stamp.
		String time = Long.toString(file.lastModified());
		return time;
	}

	@Override
	public Map<String, ENOIECLRDObject> getLRDMap(IEFXmlNode cadObjectList) {
		Map<String, ENOIECLRDObject> xmlFileToLRDMap = new HashMap<String, ENOIECLRDObject>();
		
		ENOIECLRDXMLHandler xmlHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(cadObjectList, gco);
		Map<String, ENOIECLRDObject> lrdMap = xmlHandler.getLRDObjects(cadObjectList);

		for(ENOIECLRDObject lrdObject : lrdMap.values()) {
			// Keys are lower-cased paths, so lookups ignore case, and two objects whose paths
			// differ only in case collide, with the later one kept.
			xmlFileToLRDMap.put(lrdObject.getObjectFile().getPath().toLowerCase(), lrdObject);
		}
		
		return xmlFileToLRDMap;
	}

	@Override
	public void createOrUpdateLRD(IEFXmlNode cadObjectList, Map<String, ENOIECLRDObject> folderLRDMap) {
		// The handler is picked from the object list itself, and both the creation and the update
		// decisions are left to it.
		ENOIECLRDXMLHandler xmlHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(cadObjectList, gco);
		xmlHandler.createOrUpdateLRD(cadObjectList, folderLRDMap);
		return;
	}
}
