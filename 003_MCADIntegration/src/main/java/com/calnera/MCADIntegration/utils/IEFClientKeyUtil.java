package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 
 * This Class has the methods related to keys used in the IEF client 
 */

public class IEFClientKeyUtil {

    /**
     * Key is "dir|type|name", where the name part is picked by whether object and file names
     * differ and whether the type is instance-like.
     */
    public static String getKeyForCADObject(MCADGlobalConfigObject globalConfig, String dirName, String type, String fileName, String title, String parentName, String familyOrParentTitle ) {
        StringBuffer key =new StringBuffer();
        key.append(dirName);
        key.append("|");
        key.append(type);
        key.append("|");
        // Instance-like types with differing names combine the family or parent title with the
        // instance title.
        if( globalConfig.isObjectAndFileNameDifferent() && globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")   )
        {
            key.append(MCADUtil.getNameForInstance(globalConfig,familyOrParentTitle, title));
        }
        else if( globalConfig.isObjectAndFileNameDifferent() )
        {
            key.append(title);
        }
        else if( globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")  )
        {
            key.append(MCADUtil.getNameForInstance(globalConfig,parentName, fileName));
        }
        else
        {
            key.append(fileName);
        }        
        return(key.toString());
    }

	/**
	 * Builds the key of a UI element from the name and content of its first child
	 * 
	 * @param objElement -It contains the UI Element for which this method is called
	 * @return Returns the UI Element key
	 */
	public static String getUIElementKey(IEFXmlNode objElement) {
        String uiKey = null;
        // Assumes the first child itself has a child holding the content; key is
        // "childName|content".
        if(objElement != null && !objElement.isEmpty() ) {
            IEFXmlNode firstChild = objElement.getFirstChild();
            String keyFirst = firstChild.getName();
            String keyLast = firstChild.getFirstChild().getContent();
            uiKey = keyFirst + "|" + keyLast;
        }
        return(uiKey);
    }
	
	/**
	 * Map class Object passed to getCADIDCacheKeyMap method
	 * 
	 * @param mapDataFiles -It contains the CAD Object nodes keyed by their ids
	 * @param globalConfig -the global config object
	 * @return Returns the unique key mapped to CAD object ids
	 */
	public static Map getCADIDCacheKeyMap(Map mapDataFiles , MCADGlobalConfigObject globalConfig) {
	    Map results = new HashMap();
	    
	    Set keys = mapDataFiles.keySet();
	    for (Iterator iterFile = keys.iterator(); iterFile.hasNext();) {
	        String fileId = (String) iterFile.next();
	        IEFXmlNode cadObject = (IEFXmlNode)mapDataFiles.get(fileId);
	        String type = cadObject.getAttribute("type");
	        String fileName = cadObject.getAttribute("name");
	        String title = cadObject.getAttribute("title");
	        String parentName = cadObject.getAttribute("familyname");
	        String familyOrParentTitle = parentName;
	        // Instance-like objects take their name and title from the parent node, found by
	        // family id or else parent id; a missing parent gives a NullPointerException.
	        if( globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")   ) {
	        		String parentid = cadObject.getAttribute("familyid");	
					if (parentid== null ||parentid.equals(""))
						parentid = cadObject.getAttribute("parentid");	
	                IEFXmlNode parent = (IEFXmlNode)mapDataFiles.get(parentid);
	                parentName = parent.getAttribute("name");
	                familyOrParentTitle = parent.getAttribute("title");
	        } 
	        
	        String key = 
	        		getKeyForCADObject(globalConfig, MCADUtil.getDirNameFromCadObjectNode(cadObject) , type, fileName, title, parentName, familyOrParentTitle);
            results.put(fileId, key);
	    
	    }
	    
	    return results;
	}
	

}
