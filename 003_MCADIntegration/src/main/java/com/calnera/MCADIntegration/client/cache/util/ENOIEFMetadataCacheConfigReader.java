package com.calnera.MCADIntegration.client.cache.util;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/*
  * This is a utility to parse the xml configuration file for IEF
  * And get static configuration parameters of IEF such as Metadata cache directory name, Cache Size, etc.
 */
public class ENOIEFMetadataCacheConfigReader {

    /**
     * Folder names joined under the user's home for the default cache location.
     */
    private final String DIRECTORY_IEF = "ief";
    private final String DIRECTORY_CACHE = "cache";
    public static final String DIRECTORY_IEFMETADATACACHE = "IEFMetadataCache";
    public static final String DIRECTORY_REFFILES = "reffiles";
    public static final String CONFIGURATION_FILE = "config.xml";
    
    /**
     * Marker value, not a real path: getCacheDirectory() swaps it for the per-user default folder.
     */
    private final String sDefaultMetadataCacheDir = "IEF_METADATA_CACHE_DEFAULT_DIR";
    private final int iDefaultCacheSize = 1000000;
	private final boolean bDefaultIsMetadataCacheEnabled = false;
    
    private final String XML_CACHESIZELIMIT = "cachesizelimit";
    private final String XML_DIRNAME = "dirname";
    private final String XML_ENABLEMETADATACACHE = "enablemetadatacache";

    private final String KEY_DIRNAME = "KEY_DIRNAME";
    private final String KEY_CACHESIZELIMIT = "KEY_CACHESIZELIMIT";
    private final String KEY_ENABLEMETADATACACHE = "KEY_ENABLEMETADATACACHE";

    private final Map<String,Object> mConfigParam;
    
    public ENOIEFMetadataCacheConfigReader(){
        mConfigParam = initializeToDefaultParam();
    }
    
    public ENOIEFMetadataCacheConfigReader(String sConfigFilePath){
        mConfigParam = readConfigFile(sConfigFilePath);
    }
    
    private Map<String,Object> initializeToDefaultParam(){
        Map<String,Object> mDefaultParamMap = new HashMap<String,Object>();
        mDefaultParamMap.put(KEY_DIRNAME,sDefaultMetadataCacheDir);
        mDefaultParamMap.put(KEY_CACHESIZELIMIT,iDefaultCacheSize);
        mDefaultParamMap.put(KEY_ENABLEMETADATACACHE,bDefaultIsMetadataCacheEnabled);
        return mDefaultParamMap;
    }
    
    private Map<String,Object> readConfigFile(String sConfigFilePath){

        Map<String,Object> mConfigParamMap = new HashMap<String,Object>();
        File oConfigFile = null;
        String sPSUActive = System.getenv("PSU_ACTIVE");
        // With PSU_ACTIVE set to true, the passed path is ignored and the file is read from the
        // ConfigContainer folder under ADL_ODT_IN.
        if(sPSUActive != null && sPSUActive.equalsIgnoreCase("TRUE"))
        {
            String configContainerPath = System.getenv("ADL_ODT_IN") + File.separator + "ConfigContainer"; //$NON-NLS-1$ //$NON-NLS-2$
            sConfigFilePath = configContainerPath+ File.separator+ "IEFMetadataCacheConfig.xml";//$NON-NLS-1$ 
        }
        if (sConfigFilePath!=null && sConfigFilePath.length()>0){
            oConfigFile = new File(sConfigFilePath);
        }
        
        // A missing or empty path, or one that is not a regular file, yields the full default set.
        if(oConfigFile != null && oConfigFile.isFile()){
            try {
                // Read the configuration file and parse
                FileInputStream oTempFIS = new FileInputStream(oConfigFile);
                IEFXmlNode oXmlTree = MCADXMLUtils.parse(oTempFIS, "utf8");
                
                // Extract the cache location
                String sCachePath= getConfiguration(oXmlTree, XML_DIRNAME, true);
                if(sCachePath != null && sCachePath.length() > 0){
                    mConfigParamMap.put(KEY_DIRNAME,sCachePath);
                }
                
                // Get the size of total metadata cache limit from the xml
                String sCacheSizeLimit = getConfiguration(oXmlTree, XML_CACHESIZELIMIT, true);
                int iCacheSize = iDefaultCacheSize;
                if (sCacheSizeLimit != null && sCacheSizeLimit.length() > 0 ){
                    // An unparsable number stores the default size rather than leaving the key
                    // out.
                    try{
                        iCacheSize = Integer.parseInt(sCacheSizeLimit);
                    }
                    catch(java.lang.NumberFormatException e){
                        // Invalid value being passed in config file. Use default value
                    }
                    mConfigParamMap.put(KEY_CACHESIZELIMIT,iCacheSize);
                }
                
                // Get the "enablemetadatacache" value from the config file
                boolean bEnableMetadataCache = bDefaultIsMetadataCacheEnabled;
                String sEnableMetadataCache = getConfiguration(oXmlTree, XML_ENABLEMETADATACACHE, true);
                if (sEnableMetadataCache != null && sEnableMetadataCache.length() > 0 ){
                    // Any value other than "YES", in any case, stores false.
                    if(sEnableMetadataCache.equalsIgnoreCase("YES")) {
                        bEnableMetadataCache = true;
                    }
                    mConfigParamMap.put(KEY_ENABLEMETADATACACHE,bEnableMetadataCache);
                }
                
                

            }catch (Exception e){
                e.printStackTrace();
                mConfigParamMap = initializeToDefaultParam();
            }
        }
        else{
            mConfigParamMap = initializeToDefaultParam();
        }
        
        return mConfigParamMap;
    }
    
    /**
     * Read and return the value for the requested parameter from xml tree
     *
     * @param oIp
     *            Xml Tree
     * @param sKey
     *            Parameter Name
     * @param bMandate
     *            True  -> throw exception if parameter not found
     *            False -> skip if parameter not found
     * @return Parameter value
     * @throws Exception
     *             when Parameter not found
     */
    private static String getConfiguration(IEFXmlNode oIp, String sKey, boolean bMandate) throws Exception {
        String sValue = "";
        IEFXmlNode oValue = oIp.getChildByName(sKey);
        if (bMandate && (oValue == null))
            throw new Exception("Configuration for " + sKey + "not found");
        if (oValue != null) {
            IEFXmlNode oFirstChild = oValue.getFirstChild();
            // Assumes the tag has a child node; an empty element would fail here and send the
            // reader to defaults.
            sValue = oFirstChild.getContent();
        }
        return sValue;
    }

    private String getDefaultCacheFolderLocation() throws Exception{
        String sCacheFolderAbsolutePath = "";
        try{
            String sUserProfile = System.getProperty("user.home");
            // On Windows the USERPROFILE variable replaces user.home as the base folder.
            if( System.getProperty("os.name").indexOf("Windows") > -1){
                sUserProfile = System.getenv("USERPROFILE");
            }
            sCacheFolderAbsolutePath = sUserProfile + File.separator + DIRECTORY_IEF + File.separator + DIRECTORY_CACHE;
            File cacheFile = new File(sCacheFolderAbsolutePath);
            if(!cacheFile.exists()){
                // Thrown when the folder cannot be created; the caller sees this as a failure, not
                // a fallback.
                boolean b = cacheFile.mkdirs();
                if(!b){
                    throw new Exception("cache folder location not accessible. location " + sCacheFolderAbsolutePath );
                }
            }
        }catch(Exception e){
            System.out.println("Error while reading default cache location\n");
            e.printStackTrace();
            throw e;
        }

        return sCacheFolderAbsolutePath;
    }

	/**
     * Determines the cache directory location in the following order
     * 1) Value specified in the config.xml
     * 2) default location
     *
     * @return the cache directory
     */
    public String getCacheDirectory() throws Exception {
        String sCacheDirectory = "";
        try {
            if(mConfigParam.containsKey(KEY_DIRNAME)){
                String sTempCacheDirectory =(String) mConfigParam.get(KEY_DIRNAME);
                if( sTempCacheDirectory.trim().equalsIgnoreCase(sDefaultMetadataCacheDir)){
                    sCacheDirectory = getDefaultCacheFolderLocation();
                }
                else{
                    // cache directory to store metadata cache
                    File cacheFile = new File(sTempCacheDirectory);

                    // A configured folder that exists or can be created is used as is; otherwise
                    // the per-user default is used.
                    boolean b = cacheFile.isDirectory() || cacheFile.mkdirs();
                    if(!b){
                        //invalid location provided in config.xml, so revert to default cache location
                        sCacheDirectory = getDefaultCacheFolderLocation();
                    }
                    else{
                        sCacheDirectory = sTempCacheDirectory;
                    }
                }
            }
            else{
                // default location
                sCacheDirectory = getDefaultCacheFolderLocation();
            }
            // cache folder location for ODT
			String sPSUActive = System.getenv("PSU_ACTIVE");
			// Under PSU_ACTIVE the result above is overridden by ADL_ODT_TMP followed by
			// ADL_ODT_SLASH.
			if(sPSUActive != null && sPSUActive.equalsIgnoreCase("TRUE")){
				
				String ADL_ODT_SLASH = System.getenv("ADL_ODT_SLASH"); //$NON-NLS-1$
				String ADL_ODT_TMP = System.getenv("ADL_ODT_TMP"); //$NON-NLS-1$
				sCacheDirectory = ADL_ODT_TMP + ADL_ODT_SLASH;
			}
        } catch (Exception e) {
            System.out.println("Error while getting cache directory");
            e.printStackTrace();
            throw e;
        }

        System.out.println("cache directory: " + sCacheDirectory);
        return sCacheDirectory;
    }

    /**
     * Get the cache size
     *
     * @return the size or 1000000 by default
     */
    public int getCacheSize(){
        int iCacheSize = iDefaultCacheSize;
        if(mConfigParam.containsKey(KEY_CACHESIZELIMIT)){
            // The map holds an Integer for this key on every path, so the cast holds.
            iCacheSize = (Integer)mConfigParam.get(KEY_CACHESIZELIMIT);
        }

        System.out.println("cache size: " + iCacheSize);
        return iCacheSize;
    }

	/**
     * Get the enablemetadatacache parameter from configuration file
     * @return the metadata caching status
     */
	public boolean isMetadataCacheEnabled(){
        boolean bEnableMetadataCache = bDefaultIsMetadataCacheEnabled;
		String sPSUActive = System.getenv("PSU_ACTIVE");
        // Under PSU_ACTIVE only the presence of ENABLE_METADATACACHE counts; its value and the
        // config file are ignored.
        if(sPSUActive != null && sPSUActive.equalsIgnoreCase("TRUE"))
			bEnableMetadataCache = System.getenv("ENABLE_METADATACACHE") != null ? true : false;
		else{
        if(mConfigParam.containsKey(KEY_ENABLEMETADATACACHE)){
            bEnableMetadataCache = (Boolean)mConfigParam.get(KEY_ENABLEMETADATACACHE);
        }
			
		}
        return bEnableMetadataCache;
    }

}
