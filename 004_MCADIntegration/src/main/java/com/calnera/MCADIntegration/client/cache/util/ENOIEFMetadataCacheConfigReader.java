/*
 * Loads metadata-cache settings (cache directory, size limit and an enable flag) from an XML file
 * into a map and answers queries from that map, falling back to built-in defaults. The path
 * constructor parses the file once and the no-argument constructor stores the defaults; the
 * getters then read the map. When the PSU_ACTIVE environment variable is "TRUE", the config path,
 * the directory and the enable flag come from environment variables instead. Resolving the
 * directory may create folders on disk, and it prints any failure before rethrowing it.
 */
package com.calnera.MCADIntegration.client.cache.util;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class ENOIEFMetadataCacheConfigReader
{
    private final String DIRECTORY_IEF                                = "ief";
    private final String DIRECTORY_CACHE                              = "cache";

    public static final String DIRECTORY_IEFMETADATACACHE             = "IEFMetadataCache";
    public static final String DIRECTORY_REFFILES                     = "reffiles";
    public static final String CONFIGURATION_FILE                     = "config.xml";

    /**
     * Sentinel directory value: a dirname equal to this, trimmed and in any case, makes
     * getCacheDirectory use the per-user default folder.
     */
    private final String  sDefaultMetadataCacheDir                    = "IEF_METADATA_CACHE_DEFAULT_DIR";
    private final int     iDefaultCacheSize                           = 1000000;
    private final boolean bDefaultIsMetadataCacheEnabled              = false;

    private final String XML_CACHESIZELIMIT                           = "cachesizelimit";
    private final String XML_DIRNAME                                  = "dirname";
    private final String XML_ENABLEMETADATACACHE                      = "enablemetadatacache";


    private final String  KEY_DIRNAME                                 = "KEY_DIRNAME";
    private final String  KEY_CACHESIZELIMIT                          = "KEY_CACHESIZELIMIT";
    private final String  KEY_ENABLEMETADATACACHE                     = "KEY_ENABLEMETADATACACHE";

    /**
     * Holds a String under KEY_DIRNAME, an Integer under KEY_CACHESIZELIMIT and a Boolean under
     * KEY_ENABLEMETADATACACHE, and the getters cast to those types. After a successful parse a key
     * is absent if its element was empty, so each getter keeps its own fallback.
     */
    private final Map<String, Object>     mConfigParam;


    public ENOIEFMetadataCacheConfigReader()
    {
        mConfigParam      =   initializeToDefaultParam();
    }

    public ENOIEFMetadataCacheConfigReader(String fileLoc)
    {
        mConfigParam      =   readConfigFile(fileLoc);
    }

    private Map<String,Object> initializeToDefaultParam()
    {
        Map<String,Object> init = new HashMap<String,Object>();

        init.put(KEY_DIRNAME, sDefaultMetadataCacheDir);
        init.put(KEY_CACHESIZELIMIT, iDefaultCacheSize);
        init.put(KEY_ENABLEMETADATACACHE, bDefaultIsMetadataCacheEnabled);

        return init;
    }

    private Map<String,Object> readConfigFile(String fileLoc)
    {
        Map<String,Object> config = new HashMap<String,Object>();

        File cfgFile= null;
        // With PSU active the fileLoc argument is ignored and replaced by
        // ConfigContainer/IEFMetadataCacheConfig.xml under ADL_ODT_IN.
        String PSU = System.getenv("PSU_ACTIVE");
        if( PSU != null && PSU.equalsIgnoreCase("TRUE") )
        {
            String readers = System.getenv("ADL_ODT_IN");
            String configConatinerPath = readers + File.separator + "ConfigContainer";

            fileLoc = configConatinerPath + File.separator + "IEFMetadataCacheConfig.xml";
        }
        if(fileLoc!=null && fileLoc.length() >0) {
            cfgFile = new File(fileLoc);
        }
        if(cfgFile != null && cfgFile.isFile() )
        {
            try
            {
                IEFXmlNode rootNode = MCADXMLUtils.parse(new FileInputStream(cfgFile), "utf8");

                // Each lookup is mandatory, so a missing element throws into the catch below,
                // which replaces the whole map with defaults and discards any values already read.
                String param = ENOIEFMetadataCacheConfigReader.getConfiguration(rootNode, XML_DIRNAME, true);
                if(param!=null && param.length() >0)
                    config.put(KEY_DIRNAME, param);

                param = ENOIEFMetadataCacheConfigReader.getConfiguration(rootNode, XML_CACHESIZELIMIT, true);
                int cacheLimit = iDefaultCacheSize;
                if(param!=null && param.length() >0) {
                    try {
                        // A non-numeric value such as "10MB" keeps the default 1000000, and that
                        // default is still stored under the key.
                        cacheLimit = Integer.parseInt(param);
                    }
                    catch( NumberFormatException e )    {   }
                    config.put(KEY_CACHESIZELIMIT, cacheLimit);
                }

                boolean bEnableCache = false;

                param = ENOIEFMetadataCacheConfigReader.getConfiguration(rootNode, XML_ENABLEMETADATACACHE, true);
                if(param!=null && param.length() >0)
                {
                    // Only "YES" in any case enables the cache; values like "true" or "1" store
                    // false.
                    if(param.equalsIgnoreCase("YES"))
                        bEnableCache = true;
                    config.put(KEY_ENABLEMETADATACACHE, bEnableCache);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                config = initializeToDefaultParam();
            }
        }
        else {
            config = initializeToDefaultParam();
        }

        return config;
    }

    /**
     * Returns the content of the first child of the named element, for example the text inside
     * dirname. When mandatory is false, a missing element yields "".
     */
    private static String getConfiguration(IEFXmlNode root, String param, boolean mandatory) throws Exception
    {
        String ret="";
        IEFXmlNode server = root.getChildByName(param);
        if(mandatory && server == null) {
            throw new Exception("Configuration for " + param + "not found");
        }
        if(server != null)
            ret = server.getFirstChild().getContent();
        return ret;
    }


    /**
     * Builds user-home/ief/cache and creates the folder if it does not exist; throws if mkdirs
     * fails.
     */
    private String getDefaultCacheFolderLocation()throws Exception
    {
        String sFolderLoc = "";
        try
        {
            String userLocation = System.getProperty("user.home");
            String OSName = System.getProperty("os.name");

            // On Windows, USERPROFILE replaces the user.home property as the base folder.
            if(OSName.indexOf("Windows") > -1)
                userLocation = System.getenv("USERPROFILE");

            String iefBasePath = userLocation + File.separator + DIRECTORY_IEF;
            sFolderLoc = iefBasePath + File.separator + DIRECTORY_CACHE;

            File f = new File(sFolderLoc);
            if(!f.exists())
            {
                if(!f.mkdirs())
                {
                    throw new Exception("cache folder location not accessible. location " + sFolderLoc);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Error while reading default cache location\n");
            e.printStackTrace();
            throw e;
        }

        return sFolderLoc;
    }

    /**
     * Resolution order: the PSU temp path, then the default folder when no dirname is stored or it
     * equals the sentinel, then the configured path, falling back to the default folder if that
     * path cannot be created.
     */
    public String getCacheDirectory() throws Exception
    {
        String cacheDirectory = "";

        try
        {
            String PSU = System.getenv("PSU_ACTIVE");

            if( PSU != null && PSU.equalsIgnoreCase("TRUE") )
            {
                String slash = System.getenv("ADL_ODT_SLASH");
                String tempPath = System.getenv("ADL_ODT_TMP");

                // Gives ADL_ODT_TMP followed by ADL_ODT_SLASH, that is, the temp path with a
                // trailing separator; no folder is created here.
                cacheDirectory = tempPath + slash;
            }
            else
            {
                if(!mConfigParam.containsKey(KEY_DIRNAME))
                {
                    cacheDirectory = getDefaultCacheFolderLocation();
                }
                else
                {
                    String value = (String) mConfigParam.get(KEY_DIRNAME);
                    // The no-argument constructor stores the sentinel, so an object built that way
                    // always takes this branch outside PSU mode.
                    if(value.trim().equalsIgnoreCase(sDefaultMetadataCacheDir))
                    {
                        cacheDirectory = getDefaultCacheFolderLocation();
                    }
                    else
                    {
                        cacheDirectory = value;

                        File f = new File(cacheDirectory);
                        // A path that already exists is returned as it is; only a failed mkdirs
                        // sends the lookup to the default folder.
                        if(!f.exists())
                        {
                            if(!f.mkdirs())
                            {
                                cacheDirectory = getDefaultCacheFolderLocation();
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Error while getting cache directory");
            e.printStackTrace();
            throw e;
        }

        System.out.println("cache directory: " + cacheDirectory);
        return cacheDirectory;
    }

    /**
     * Returns the parsed limit, or 1000000 when the key is absent, as it is after an empty
     * cachesizelimit element.
     */
    public int getCacheSize()
    {
        int cacheSize = iDefaultCacheSize;
        if(mConfigParam.containsKey(KEY_CACHESIZELIMIT))
            cacheSize = (Integer)mConfigParam.get(KEY_CACHESIZELIMIT);

        System.out.println("cache size: " + cacheSize);
        return cacheSize;
    }

    public boolean  isMetadataCacheEnabled()
    {
        boolean bMetadataCacheEnabled = bDefaultIsMetadataCacheEnabled;

        String PSU = System.getenv("PSU_ACTIVE");
        if( PSU != null && PSU.equalsIgnoreCase("TRUE") )
        {
            // Any value of ENABLE_METADATACACHE, even an empty one, enables the cache here, and
            // the file setting is not consulted.
            bMetadataCacheEnabled   =   (System.getenv("ENABLE_METADATACACHE")!=null?true:false);
        }
        else
        {
            // Without a stored flag, for example after an empty enablemetadatacache element, the
            // result stays false.
            if(mConfigParam.containsKey(KEY_ENABLEMETADATACACHE))
                bMetadataCacheEnabled = (Boolean)mConfigParam.get(KEY_ENABLEMETADATACACHE);
        }
        return bMetadataCacheEnabled;
    }
}
