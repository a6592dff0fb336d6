package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Map;

/**
 * This interface should be implemented by all the classes which handle representation entities of objects. This objects can
 * be hidden LRD, lite representation or third party file format representation etc. All entities which are involved in 
 * object identification and maintain object status, creation and modification of this entities should be implemented
 * using this interface.
 * 
 * For example ENOIECLocalRecognitionHandler implements the local recognition system which uses save entities on file system
 * to store LRD, lite representation or third party file format representation etc. Other handlers can use database or other
 * objects to save these entities.
 * 
 */
public interface ENOIECRecognitionHandlerItf {

	/**
	 * This method will attempt to recognize objects and it's status based on the file information sent from
	 * the client. This can use LRD or some other representation used by this implementation of the interface.
	 * The method will update the document with these information for the objects e.g. status, tracking id, name etc.
	 * 
	 * @param cadObjectList
	 */
	public void recognize(IEFXmlNode cadObjectList);
	
	/**
	 * This method will take FCS representation and return LRD in the form of the Map.
	 * It can use LRD or some other representation used by this implementation of the interface.
	 * 
	 * @param cadObjectList
	 */
	public Map<String, ENOIECLRDObject> getLRDMap(IEFXmlNode cadObjectList);
	
	/**
	 * This method will create or update LRD with latest information for each CAD object.
	 * @param cadObjectList
	 * @param folderLRDMap
	 */
	public void createOrUpdateLRD(IEFXmlNode cadObjectList, Map<String, ENOIECLRDObject> folderLRDMap);
}
