/*
 * Turns one parsed XML node into the matching LRD object type, chosen by the node's element name.
 * The names getXMLFormat writes ("object", "structure", "rel") go to the flag constructors, which
 * read child elements. "cadobject" and "relationship" go to the attribute-reading constructors.
 * Any other name returns null.
 */
package com.calnera.MCADIntegration.client.recognition.lrd;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;

public class ENOIECLRDFactory {
	
	public static ENOIECLRDObject getLRDObject(IEFXmlNode objectNode){
		ENOIECLRDObject object = null;
		objectNode.getAttribute("");
		String objectName = objectNode.getName();
		
		switch(objectName){
			case "object":
				object = new ENOIECLRDObject(objectNode,true);
				break;
			case "structure":
				object = new ENOIECNoFileObject(objectNode,true);
				break;
			case "rel":
				object = new ENOIECRelObject(objectNode,true);
				break;
			case "cadobject":
				// A cadobject with no filename, or whose file is absent from disk, becomes a
				// no-file object identified by its filename.
				if(!doesFileExists(objectNode))
					object = new ENOIECNoFileObject(objectNode);
				else
					object = new ENOIECLRDObject(objectNode);
				break;
			case "relationship":
				object = new ENOIECRelObject(objectNode);
				break;
		
		}	
		
		
		return object;		
	}
	private static boolean doesFileExists(IEFXmlNode objectNode) {
		boolean fileExists = false;
		String fileName = objectNode.getAttribute("filename");
		String dirName = objectNode.getAttribute("dirname");
		if(null!=fileName && !"".equalsIgnoreCase(fileName)){
			File checkForFile = new File(dirName+File.separator+fileName);
			fileExists = checkForFile.exists();
		}
		return fileExists;
	}
	
	
}
