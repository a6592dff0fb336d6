package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Maps each LRD version to the features it supports and to the handler implementation version used
 * for each LRD object kind.
 */
public class ENOIEFLRDVersionUtil {

    public static final String LRD_VERSION_V0 = "0.0"; 
    public static final String LRD_VERSION_V1 = "1.0";
    public static final String LRD_VERSION_V2 = "2.0";
    public static final String LRD_VERSION_V3 = "3.0";
    public static final String LRD_VERSION_V4 = "4.0";

    /* LRD version used by default while reading a LRD */
    private static final String LRD_VERSION_DEFAULT_READ  = LRD_VERSION_V0;

    /* Feature names supported by the LRD versions. */
    public static final String FEATURE_SUPPORT_MACRO_CESTAMP = "SupportForMacroCEStamp";
    public static final String FEATURE_SUPPORT_DELETE_FROM_WEB = "SupportForDeleteFromWebUsingMCES";
    public static final String FEATURE_SUPPORT_BASELINE_LRD = "SupportForBaseline";
    public static final String FEATURE_SUPPORT_CHECKOUTEX_MODE_PATH = "SupportForCheckoutExModePath";
    public static final String FEATURE_SUPPORT_RELUUID_RECOG = "SupportForRelUUIDRecognition";
    public static final String FEATURE_SUPPORT_XCAD_SYNCHRO_STAMP =  "XcadSynchroStamp";

    /* XML tags */
    public static final String XML_LRD_VERSION = "lrdversion";

    /* Keys for finding the corresponding LRD Object handler implementation version. */
    public static final String KEY_ENOIECFULLLRDOBJECT = "ENOIECFullLRDObject";
    public static final String KEY_ENOIECCHILDLRDOBJECT = "ENOIECChildLRDObject";
    public static final String KEY_ENOIECCOMPOSITIONLRDOBJECT = "ENOIECCompositionLRDObject";
    public static final String KEY_ENOIECRELLRDOBJECT = "ENOIECRelLRDObject";


    /**
     * Filled lazily on the first getFeatureList call rather than at class load.
     */
    private static Map<String, List<String>> mVersionFeatureList = 
        new HashMap<String, List<String>>();

    /**
     * Built eagerly at class load, unlike the feature list.
     */
    private static Map<String, Map<String, String>> mVersionLRDObjectImplVersion = 
    	initializemVersionLRDObjectImplVersion();

    /**
     * Initializes the feature list that corresponds to the mapped LRD version.
     */
    private static void initializeVersionFeatureListMap() {

        /* LRD Version V0 */
        setVersionFeatureList(LRD_VERSION_V0, FEATURE_SUPPORT_BASELINE_LRD);

        /* LRD Version V1 */
        setVersionFeatureList(LRD_VERSION_V1, FEATURE_SUPPORT_BASELINE_LRD 
            + "|" + FEATURE_SUPPORT_DELETE_FROM_WEB);

        /* LRD Version V2 */
        setVersionFeatureList(LRD_VERSION_V2, FEATURE_SUPPORT_BASELINE_LRD 
            + "|" + FEATURE_SUPPORT_DELETE_FROM_WEB + "|"
            + FEATURE_SUPPORT_CHECKOUTEX_MODE_PATH);

		/* LRD Version V3 */
        setVersionFeatureList(LRD_VERSION_V3, FEATURE_SUPPORT_BASELINE_LRD 
            + "|" + FEATURE_SUPPORT_DELETE_FROM_WEB + "|"
            + FEATURE_SUPPORT_RELUUID_RECOG);

        /* LRD Version V4 */
        setVersionFeatureList(LRD_VERSION_V4, FEATURE_SUPPORT_BASELINE_LRD 
            + "|" + FEATURE_SUPPORT_DELETE_FROM_WEB + "|"
            + FEATURE_SUPPORT_RELUUID_RECOG + "|"
            + FEATURE_SUPPORT_XCAD_SYNCHRO_STAMP);
    }

    /**
     * Initializes the corresponding LRD Object implementation that corresponds to the LRD version.
     */
    private static Map<String, Map<String, String>> initializemVersionLRDObjectImplVersion() {

    	Map<String, Map<String, String>> mVersionLRDObjectImplVersion = new HashMap<String, Map<String, String>>();
    	
        /* LRD Version V0 */
        Map<String, String> mLRDObjectV0 = new HashMap<String, String>();
        mLRDObjectV0.put(KEY_ENOIECFULLLRDOBJECT, LRD_VERSION_V0);
        mLRDObjectV0.put(KEY_ENOIECCHILDLRDOBJECT, LRD_VERSION_V0);
        mLRDObjectV0.put(KEY_ENOIECCOMPOSITIONLRDOBJECT, LRD_VERSION_V0);
        mLRDObjectV0.put(KEY_ENOIECRELLRDOBJECT, LRD_VERSION_V0);
    
        mVersionLRDObjectImplVersion.put(LRD_VERSION_V0, mLRDObjectV0);
    
        /* LRD Version V1 */
        Map<String, String> mLRDObjectV1 = new HashMap<String, String>();
        mLRDObjectV1.put(KEY_ENOIECFULLLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV1.put(KEY_ENOIECCHILDLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV1.put(KEY_ENOIECCOMPOSITIONLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV1.put(KEY_ENOIECRELLRDOBJECT, LRD_VERSION_V0);
    
        mVersionLRDObjectImplVersion.put(LRD_VERSION_V1, mLRDObjectV1);
    
        /* LRD Version V2 */
        Map<String, String> mLRDObjectV2 = new HashMap<String, String>();
        mLRDObjectV2.put(KEY_ENOIECFULLLRDOBJECT, LRD_VERSION_V2);
        mLRDObjectV2.put(KEY_ENOIECCHILDLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV2.put(KEY_ENOIECCOMPOSITIONLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV2.put(KEY_ENOIECRELLRDOBJECT, LRD_VERSION_V0);
    
        mVersionLRDObjectImplVersion.put(LRD_VERSION_V2, mLRDObjectV2);
    
    	/* LRD Version V3 */
        Map<String, String> mLRDObjectV3 = new HashMap<String, String>();
        mLRDObjectV3.put(KEY_ENOIECFULLLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV3.put(KEY_ENOIECCHILDLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV3.put(KEY_ENOIECCOMPOSITIONLRDOBJECT, LRD_VERSION_V1);
        mLRDObjectV3.put(KEY_ENOIECRELLRDOBJECT, LRD_VERSION_V3);
    
        mVersionLRDObjectImplVersion.put(LRD_VERSION_V3, mLRDObjectV3);

		/* LRD Version V4 */
        Map<String, String> mLRDObjectV4 = new HashMap<String, String>();
        mLRDObjectV4.put(KEY_ENOIECFULLLRDOBJECT, LRD_VERSION_V4);
        mLRDObjectV4.put(KEY_ENOIECCHILDLRDOBJECT, LRD_VERSION_V4);
        mLRDObjectV4.put(KEY_ENOIECCOMPOSITIONLRDOBJECT, LRD_VERSION_V4);
        mLRDObjectV4.put(KEY_ENOIECRELLRDOBJECT, LRD_VERSION_V3);
    
        mVersionLRDObjectImplVersion.put(LRD_VERSION_V4, mLRDObjectV4);

        return mVersionLRDObjectImplVersion;
    }
    
    /**
     * Gets the LRD Object handler implementation version that corresponds to the mapped LRD version.
     * 
     * @param lrdVersion
     * @param lrdObjectKey
     * @return LRD Object handler implementation version 
     */
    public static String getLRDObjectVersionImplClass (String lrdVersion, String lrdObjectKey) {

    	// An LRD version not in the map gives null from the first get and so a
    	// NullPointerException; an unknown key gives null.
    	return mVersionLRDObjectImplVersion.get(lrdVersion).get(lrdObjectKey);
    }

    /**
     * Sets feature list into a Map based on the version.
     * 
     * @param version
     * @param features
     */
    private static void setVersionFeatureList (String version, String features) {

        // The tokenizer skips empty entries, so "a||b" yields two features.
        List<String> fetureList = new ArrayList<String>();
    
        StringTokenizer stoke = new StringTokenizer( features, "|" );
        while (stoke.hasMoreTokens() ) {
            fetureList.add (stoke.nextToken());
        }
        
        mVersionFeatureList.put(version, fetureList);
    }

    /**
     * Gets the corresponding feature list of the mapped LRD version.
     * 
     * @param version
     * @return <List of Features>
     */
    public static List<String> getFeatureList (String version) {

        // A null or empty version returns an empty list; a version not in the map returns null.
        List<String> tempList = new ArrayList<String>();

        /* Init version feature list */
        if (mVersionFeatureList.isEmpty()) {
            initializeVersionFeatureListMap();
        }

        if(!MCADStringUtils.isNullOrEmpty(version)){
	        tempList = mVersionFeatureList.get(version);
        }

        return tempList;
    }

    /**
     * Gets the LRD version which needs to be used while Reading a LRD.
     * 
     * @return <LRD Version>
     */
    public static String getLRDVersionDefaultRead () {

        return LRD_VERSION_DEFAULT_READ;
    }

    /**
     * Gets the LRD version which needs to be used while Writing a LRD.
     * 
     * @param lrdNode
     * @return <LRD Version>
     */
    public static String getLatestLRDVersionDefaultWrite (IEFXmlNode lrdNode) {

        // V4 is written unless the node is in "path" mode and has a "nocompletion" attribute of
        // any value, in which case V2 is used; a null node gives V4.
        String strRetVal = LRD_VERSION_V4;

        String coCadMode = null;
        String strNoCompletion = null;

        if (null != lrdNode) {

            coCadMode = lrdNode.getAttribute("mode");
            strNoCompletion = lrdNode.getAttribute("nocompletion");
        }

        if (null != coCadMode && coCadMode.equals("path") && null != strNoCompletion) {

            strRetVal = LRD_VERSION_V2;            
        }

        return strRetVal;
    }    
}
