package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class provides the LRD version information and information about features supported by a particular version.
 * The LRD version is associated directly to the XML file persisted as part of Logical Reference, and is not related to the server version.
 * This class also provide a mapping between supported LRD version and corresponding implementation version for specific LRD objects.
 *
 */
public class ENOIEFLRDVersionUtil {

    //LRD versions
    public static final String LRD_VERSION_V0 = "0.0"; //The base version
    public static final String LRD_VERSION_V1 = "1.0";
    
	/**
	 * LRD version written in path mode when no completion is requested.
	 */
    public static final String LRD_VERSION_V2 = "2.0"; 
  /**
	 * LRD version written by default.
	 */
    public static final String LRD_VERSION_V3 = "3.0";
    
    //LRD version read if nothing is specified
    private static final String LRD_VERSION_DEFAULT_READ = LRD_VERSION_V0;
    
    //Features which can be supported generically in the implementation class, if version supports them
    public static final String FEATURE_SUPPORT_MACRO_CESTAMP = "SupportForMacroCEStamp";
    public static final String FEATURE_SUPPORT_DELETE_FROM_WEB = "SupportForDeleteFromWebUsingMCES";
    public static final String FEATURE_SUPPORT_BASELINE_LRD = "SupportForBaseline";
    public static final String FEATURE_SUPPORT_CHECKOUTEX_MODE_PATH = "SupportForCheckoutExModePath";
    public static final String FEATURE_SUPPORT_RELUUID_RECOG = "SupportForRelUUIDRecognition";
    
    //XML attribute holding the LRD version
    public static final String XML_LRD_VERSION = "lrdversion";
   
  //Keys of the LRD objects whose implementation version is mapped per LRD version
    public static final String KEY_ENOIECFULLLRDOBJECT         = "ENOIECFullLRDObject";
    public static final String KEY_ENOIECCHILDLRDOBJECT        = "ENOIECChildLRDObject";
    public static final String KEY_ENOIECCOMPOSITIONLRDOBJECT  = "ENOIECCompositionLRDObject";
    public static final String KEY_ENOIECRELLRDOBJECT          = "ENOIECRelLRDObject";    

    /**
     * Filled lazily by getFeatureList on first use; empty until then, which is the signal to
     * populate it.
     */
    private static Map<String,List<String>>       mVersionFeatureList         = new HashMap<String,List<String>>();
    /**
     * Built eagerly during class initialization, so every known LRD version already has an object
     * map before any lookup.
     */
    private static Map<String,Map<String,String>> mVersionLRDObjectImplVersion = initializemVersionLRDObjectImplVersion();


    /**
     * Feature lists per LRD version. V3 lists relationship UUID recognition but not checkout-ex
     * path mode, so a feature's presence in one version does not imply it in later ones.
     */
    private static void initializeVersionFeatureListMap() {
    	setVersionFeatureList(LRD_VERSION_V0, FEATURE_SUPPORT_BASELINE_LRD);
    	setVersionFeatureList(LRD_VERSION_V1, FEATURE_SUPPORT_BASELINE_LRD + "|" + FEATURE_SUPPORT_DELETE_FROM_WEB);
    	setVersionFeatureList(LRD_VERSION_V2, FEATURE_SUPPORT_BASELINE_LRD + "|"  + FEATURE_SUPPORT_DELETE_FROM_WEB + "|" + FEATURE_SUPPORT_CHECKOUTEX_MODE_PATH);
    	setVersionFeatureList(LRD_VERSION_V3, FEATURE_SUPPORT_BASELINE_LRD + "|"  + FEATURE_SUPPORT_DELETE_FROM_WEB +  "|" + FEATURE_SUPPORT_RELUUID_RECOG);
    }


	/**
	 * Builds, for every LRD version, the map from LRD Object Key to the
	 * implementation version used for that object.
	 * @return Map map which contains the LRD Object Key and LRD Version based on the Implementation and LRD Object Key.
	 */
    private static Map<String,Map<String,String>> initializemVersionLRDObjectImplVersion() {
    	
    	Map<String,Map<String,String>> versionMap = new HashMap<String,Map<String,String>>();
    	Map<String,String> knownVersionMap = null;
    	
    	//LRD_V0
    	knownVersionMap = new HashMap<String,String>();
    	knownVersionMap.put(KEY_ENOIECFULLLRDOBJECT,         LRD_VERSION_V0);
    	knownVersionMap.put(KEY_ENOIECCHILDLRDOBJECT,        LRD_VERSION_V0);
    	knownVersionMap.put(KEY_ENOIECCOMPOSITIONLRDOBJECT,  LRD_VERSION_V0);
    	knownVersionMap.put(KEY_ENOIECRELLRDOBJECT,          LRD_VERSION_V0);    
    	//V_0 has added to the map 
    	versionMap.put(LRD_VERSION_V0, knownVersionMap);	
    
    	//LRD_V1
    	knownVersionMap = new HashMap<String,String>();
    	knownVersionMap.put(KEY_ENOIECFULLLRDOBJECT,         LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECCHILDLRDOBJECT,        LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECCOMPOSITIONLRDOBJECT,  LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECRELLRDOBJECT,          LRD_VERSION_V0);   
    	//V_1 has added to the map 
    	versionMap.put(LRD_VERSION_V1, knownVersionMap);	
    	
		//LRD_V2
    	knownVersionMap = new HashMap<String,String>();
    	knownVersionMap.put(KEY_ENOIECFULLLRDOBJECT,         LRD_VERSION_V2);
    	knownVersionMap.put(KEY_ENOIECCHILDLRDOBJECT,        LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECCOMPOSITIONLRDOBJECT,  LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECRELLRDOBJECT,          LRD_VERSION_V0);    
    	//V_2 has added to the map
    	versionMap.put(LRD_VERSION_V2, knownVersionMap);	
    	
    	//LRD_V3
    	knownVersionMap = new HashMap<String,String>();
    	// V3 maps full, child and composition objects back to the V1 implementation; only the
    	// relationship object gets a V3 implementation.
    	knownVersionMap.put(KEY_ENOIECFULLLRDOBJECT,         LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECCHILDLRDOBJECT,        LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECCOMPOSITIONLRDOBJECT,  LRD_VERSION_V1);
    	knownVersionMap.put(KEY_ENOIECRELLRDOBJECT,          LRD_VERSION_V3);    
    	//V_3 has added to the map
    	versionMap.put(LRD_VERSION_V3, knownVersionMap);
    	
    	return versionMap;
    }
    
    /**
     * This is used to get the version of the implementation class based on LRD Version and LRD Object Key
     * @param lrdVersion LRD Version
     * @param lrdObjectKey LRD Object Key
     * @return String LRD Object Version
     */
    public static String getLRDObjectVersionImplClass(String lrdVersion, String lrdObjectKey) {
    	// An LRD version outside V0 to V3 yields a NullPointerException on the inner lookup; an
    	// unknown object key with a known version returns null.
    	return mVersionLRDObjectImplVersion.get(lrdVersion).get(lrdObjectKey);
    }
    
    /**
     * Splits a "|"-separated list, e.g. "A|B|C" becomes [A, B, C]; empty tokens are skipped and an
     * existing entry for the version is replaced.
     */
    private static void setVersionFeatureList(String keyLRDVersion, String featuresString) {
        List<String> features = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(featuresString, "|");
        while (tokenizer.hasMoreTokens()) {
            features.add( tokenizer.nextToken() );
        }
        mVersionFeatureList.put( keyLRDVersion, features );
    }

    
    /**
	 * Method is used to provide the information about feature set based on their versions.
	 * 
	 * @param keyLRDVersion Represents the keys of the LRD versions.
	 * @return List list contains the features set which are supported by the passed key.
	 */
    public static List<String> getFeatureList(String keyLRDVersion) {
    	// Returns an empty list for a null or empty version, but null for a non-empty version that
    	// has no entry.
    	List<String> features = new ArrayList<String>();
    	if ( mVersionFeatureList.isEmpty() ) {
    		initializeVersionFeatureListMap();
    	}
    	if ( !MCADStringUtils.isNullOrEmpty(keyLRDVersion) ) {
    		features = mVersionFeatureList.get(keyLRDVersion);
    	}
    	return features;
    }

    
    /**
	 * Method to get LRD version to be used for reading the content.
	 * 
	 * @return String Returns the LRD version.
	 */
    public static String getLRDVersionDefaultRead() {
        return ENOIEFLRDVersionUtil.LRD_VERSION_DEFAULT_READ;
    }

    /**
	 * Method to get latest  LRD version to be used for writing the content.
	 * 
	 * @return String Returns the LRD version.
	 */
    public static String getLatestLRDVersionDefaultWrite( IEFXmlNode nodeLrd) {
 	   // Default written version is V3 unless the node asks for path mode without completion.
 	   String lrdVersionDefaultWrite = LRD_VERSION_V3;
 	   String lrdMode = null;
 	   String isnoCompletion = null;
 	   if(null!=nodeLrd) {
 		   lrdMode= nodeLrd.getAttribute("mode");
 		   isnoCompletion= nodeLrd.getAttribute("nocompletion");
 	   }  
 	   //Path mode with nocompletion writes LRD of V2.
 	   //In all other cases write LRD of V3.
 	   if(null!=lrdMode && lrdMode.equals("path") && null!=isnoCompletion ) {
 		   lrdVersionDefaultWrite= LRD_VERSION_V2;
 	   }
 	   return lrdVersionDefaultWrite;
    }

}
