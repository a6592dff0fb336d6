package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This interface is the abstract layer for Recognition.
 */
public interface ENOIECRecognitionHandlerItf {

	/**
	 * This method takes care of recognition of the object.
	 * 
	 * @param p_domRootNode
	 * @return Returns the map of LRDObjects for the given DOM rootnode
	 */
	Map<String, ENOIECLRDObject> recognize(IEFXmlNode p_domRootNode);

	/**
	 * This method return the LRD Object map.
	 * 
	 * @param p_domRootNode
	 * @return Map of LRDObject
	 */
	Map<String, ENOIECLRDObject> getLRDMap(IEFXmlNode p_domRootNode);

	/**
	 * This method updates the lRDInfo uses info available from old DOM nodes
	 * and information prevalent in the environment
	 * 
	 * @param p_rootNode
	 * @param lrdObjectListNode
	 */
	void createOrUpdateLRD(IEFXmlNode p_rootNode,
			Map<String, ENOIECLRDObject> lrdObjectListNode);

	/**
	 * Create or update LRD for list of objects.
	 * 
	 * @param objectList
	 */
	void createOrUpdateLRD(List<ENOIECLRDObject> objectList);

	/**
	 * This method returns the LRD Object map with value as PhysicalID
	 * 
	 * @param p_rootNode
	 * @return
	 */
	Map<String, ENOIECLRDObject> getPhIdLRDMap(IEFXmlNode p_rootNode);

	/**
	 * This method update the information from cache
	 * 
	 * @param p_rootNode
	 * @param lrdObjectListNode
	 */
	void updateInformationFromCache(IEFXmlNode p_rootNode,
			Map<String, ENOIECLRDObject> lrdObjectListNode);

	/**
	 * Create and Hide the lrd folder.
	 * 
	 * @param lrdObjectAarray
	 * @throws IOException
	 */
	void createAndHideLRDFolder(List<ENOIECLRDObject> lrdObjectAarray)
			throws IOException;

	/**
	 * This method will give the Map of Cadid & LrdObject
	 * 
	 * @param lrdObjects
	 * @param lrdDomRootNode
	 * @return
	 */
	Map<String, ENOIECLRDObject> getCadidLRDMap(
			Map<String, ENOIECLRDObject> lrdObjects, IEFXmlNode lrdDomRootNode);

	/**
	 * @param rootNode
	 * @param lrdObjects
	 * @param requestMap
	 * @return void.
	 */
	void updateRequestAndLRDObjs(IEFXmlNode rootNode,
			Map<String, ENOIECLRDObject> lrdObjects,
			Map<String, Map<String, String>> requestMap);

	/**
	 * This method will give the Map of Cadid & LrdObject From Cache.
	 * 
	 * @param lrdDomRootNode
	 * @param cadidLrdMap
	 * @return
	 */
	Map<String, ENOIECLRDObject> getCadidLRDMapForCache(
			IEFXmlNode lrdDomRootNode, Map<String, ENOIECLRDObject> cadidLrdMap);

	/**
	 * This method update LRD objects and cache with latest LRD information.
	 * 
	 * @param lrdObjects
	 * @param lRDStorageRealDom
	 * @return void.
	 */
	void updateLRDObjs(Map<String, ENOIECLRDObject> lrdObjects,
			IEFXmlNode lRDStorageRealDom);
}
