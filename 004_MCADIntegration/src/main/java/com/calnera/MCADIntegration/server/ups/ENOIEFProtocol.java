package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Defines a protocol.
 */
class ENOIEFProtocol {

    /**
      * Name of the protocol
      */
    String protocolName = "";
    	
    /**
      * Feature list of the protocol, indexed by version.
      */
    Map<String, List<ENOIEFProtocolFeature>> versionToFeatureListMap = new HashMap<String, List<ENOIEFProtocolFeature>>();
    

    /**
     * Installation status of products, keyed by product name.
     * 
     * Keys read here:
     * 	1. DES_Product.
     * 	2. IP_CLASSIFICATION_Product.
     */
    private Map<String,Boolean> productListInstalled = null;

    /**
     * Constructor.
     *
     * @param strName - Protocol name.
     * @param strXMLFilePath - The resource path to the XML file which contains the description of the protocol.
     * @param listSupportedVersions
     * @param productListInstalledMap - Installation status of products.
     * @throws MCADException
     */
    ENOIEFProtocol(String strName, String strXMLFilePath , List<Float> listSupportedVersions,Map<String,Boolean> productListInstalledMap) throws MCADException {
    	
        // Store the product map first: readFeatureList needs it, and it must hold both product
        // keys, or unboxing a missing entry throws a NullPointerException.
        protocolName = strName;
        this.productListInstalled = productListInstalledMap;
        
        //Load the XML file as a class-path resource
        InputStream xmlInputStream = this.getClass().getResourceAsStream(strXMLFilePath);
        
        //Possible we have not xml file
        if (xmlInputStream == null) {
        	// A missing resource leaves the protocol with no features instead of raising an error.
        	return;
        }
        
        //Iterate over child "feature_list" nodes of the root node
        Enumeration featureEnum =  MCADXMLUtils.parse(xmlInputStream,"utf8").getChildrenByName("feature_list");
        
        // A protocol_version that is not numeric makes Float.parseFloat throw
        // NumberFormatException. Matching uses the float value, so "1.0" and "1" both match 1.0f,
        // but the map key is the raw string.
        while (featureEnum.hasMoreElements()) {
        	
        	//We have to examine, if version corresponding to this feature list is supported
        	IEFXmlNodeImpl child = (IEFXmlNodeImpl)featureEnum.nextElement();
        	
        	//Get version for this feature list
        	String strVersion = child.getAttribute("protocol_version");
        	
        	//Explicitly convert it to float
        	float floatVersion = Float.parseFloat(strVersion);
        	
	        //Array of available features associated with this version.
	        List<ENOIEFProtocolFeature> featurelist = null;
        		        
	        //if this version is supported, then read the features contained in this node
	        if(null != listSupportedVersions && listSupportedVersions.contains(floatVersion)) {
	        	
	        	//Read node "mand_features" to get mandatory features list
	          	featurelist = readFeatureList(child,strVersion, "mand_features");
	          	
	          	//Read node "optional_features" to get optional features list
	          	featurelist.addAll(readFeatureList(child,strVersion, "optional_features"));
	          	
	          	//Populate the version to array of available features map
	          	versionToFeatureListMap.put(strVersion, featurelist);
	        }	        
        } 
    }
    
    /**
     * Returns a list of ENOIEFProtocolFeature objects for this protocol, irrespective of version
     */
    public List<ENOIEFProtocolFeature> getFeatureList() {
    	
    	//Iterate over collection of values of versionToFeatureListMap 
    	Iterator<List<ENOIEFProtocolFeature>> setValues = versionToFeatureListMap.values().iterator();
    	
    	//We will create a big list of ENOIEFProtocolFeature and return it
    	List<ENOIEFProtocolFeature> returnList = new ArrayList<ENOIEFProtocolFeature>();
    	
    	// Features from all versions are joined; a name that appears under several versions shows
    	// up several times.
    	while (setValues.hasNext()) {
    		    		    		
    		//Add the values to end of list returnList
    		returnList.addAll(setValues.next());
    	}
    	
    	return returnList;
    }
     
    /**
     * Returns a list of ENOIEFProtocolFeature objects for the given version and feature tag.
     */
    private List<ENOIEFProtocolFeature> readFeatureList(IEFXmlNodeImpl featureListNode,String strVersion, String strFeatureTag) {
    	    	
        //Get the comma-separated character data of the feature list node
        String commaSeparatedFeatureList = featureListNode.getChildByName(strFeatureTag).getFirstChild().getContent();
        //Convert this to list of strings
        List<String> strFeatures = Arrays.asList(commaSeparatedFeatureList.split(","));
        
        //Let us iterate over the strings and create the features        
        List<ENOIEFProtocolFeature> ief_features = new ArrayList();        
        
        //Flag to indicate installation status of DES_Product
        boolean isDESProductInstalled = productListInstalled.get("DES_Product").booleanValue();
        
        //Flag to indicate installation status of IP_CLASSIFICATION_product
        boolean isIPClassificationProductInstalled = productListInstalled.get("IP_CLASSIFICATION_Product").booleanValue();
        
        // Both mand_features and optional_features must exist and have text content; otherwise the
        // chained calls throw. Names are not trimmed, so a list like "a, b" gives " b", which will
        // not match the product-gated names.
        for (String feature_name : strFeatures) {
        	
        	//Set availability flag of this feature
        	boolean available = true;
        	
        	//A feature is unavailable when the product it needs is not installed.
        	if ( (feature_name.equalsIgnoreCase("weightandbalanceattribute_support") && !isDESProductInstalled) ) {
        		available = false;
        	}else if ( (feature_name.equalsIgnoreCase("ipclassification_support") && !isIPClassificationProductInstalled) ){
        		available = false;
        	}
        	// Empty entries from doubled or trailing commas are dropped.
        	if(feature_name!=null && !feature_name.isEmpty()){
        		ief_features.add(new ENOIEFProtocolFeature(strFeatureTag, strVersion,feature_name, available));
        	}
        }
        return ief_features;
    }    
}
