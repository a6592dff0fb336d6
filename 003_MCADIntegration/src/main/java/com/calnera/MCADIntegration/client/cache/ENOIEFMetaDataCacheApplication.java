/*
 * A console tool that reads one choice and either deletes the files in the configured metadata
 * cache directory or trims the tag db to the configured maximum number of ids. Both paths read
 * config.xml through ENOIEFMetadataCacheConfigReader. The trimming path drops the oldest ids from
 * the ordered content list, removes their db entries, and writes the remaining list back.
 */
package com.calnera.MCADIntegration.client.cache;

import com.calnera.MCADIntegration.client.cache.itf.ENOIEFClientCacheFactory;
import com.calnera.MCADIntegration.client.cache.itf.ENOIEFClientCacheItf;
import com.calnera.MCADIntegration.client.cache.util.ENOIEFMetadataCacheConfigReader;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class ENOIEFMetaDataCacheApplication 
{
	private final String META_DATA_CONFIG = "." +File.separator + ".."+ File.separator+ "reffiles"+ File.separator+ "IEFMetadataCache";	
	/**
	 * Resolved against the working directory; for example, running from /opt/app/bin gives
	 * /opt/app/bin/./../reffiles/IEFMetadataCache/config.xml.
	 */
	private final String configFilePath = new File(".").getAbsolutePath() +META_DATA_CONFIG + File.separator + "config.xml";
	
	/**
	 * This method will be responsible to delete all cached files from Metadata cache folder as specified in config file 
	 */
	private boolean deleteCacheFile() throws Exception{

		boolean result = true;
		String cachedirname = new ENOIEFMetadataCacheConfigReader(configFilePath).getCacheDirectory();
		
		System.out.println("Deleting cache folder from location: " + cachedirname);
		File file = new File(cachedirname);
		if(file.isDirectory())
		{
			for (File tfile : file.listFiles()) {
				if (!tfile.delete()) {
					System.out.println("Failed to delete file: " + tfile);
					result = false;
				}
			}
		}else
		{
			throw new Exception("Configuration for dirname is not correct. Not a valid directory");
		}
		return result;
	}
	
	/**
	 * This method will be responsible to remove the oldest ids from cache and limit the entries to max_size specified in config.xml
	 */
	private boolean removeOldEntries(){
		boolean result = false;
		try {
			Set<String> ids = new HashSet<String>();
			ENOIEFMetadataCacheConfigReader configReader = new ENOIEFMetadataCacheConfigReader(configFilePath);			
			String cacheDirectory = configReader.getCacheDirectory();
			int maxCacheSize = configReader.getCacheSize();
			int cacheSize = 0;
			ENOIEFClientCacheItf cacheItf = ENOIEFClientCacheFactory.getENOIECTagDBHandler(cacheDirectory);
			Set<String> tagdbIds = cacheItf.getCacheContent();
			cacheSize = tagdbIds.size();
			Iterator<String> it = tagdbIds.iterator();			
			while(cacheSize > maxCacheSize && it.hasNext()) {
				String id = it.next();
				ids.add(id);
				it.remove();
				cacheSize = tagdbIds.size();
			}
			Map<String, String> removedIdsMap = cacheItf.removeEntryFromCache(ids);
			// Rewrites the remaining ids as they are, keeping their order for the next run.
			cacheItf.setCacheContentAsIs(tagdbIds);
			System.out.println("IDs removed: " + removedIdsMap);			
		} catch (Exception e) {
		  System.out.println("Failed while deleting entries");
		  e.printStackTrace();
		}		
		return result;
	}
	
	
	public static void main(String[] args) {
		System.out.println("\n******************************************************************************************\n");
		System.out.println("Please choose of below options for cache size management");
		System.out.println("1. to delete all the contents from Metadata Cache folder. \nEnter \"1\" to continue: ");
		System.out.println("2. to keep maximum enries in cache as specified in config file. \nEnter \"2\" to continue: ");
		
		// Closing the Scanner also closes System.in. The input must match "1" or "2" exactly, so
		// surrounding spaces fall to default.
		Scanner in=new Scanner(System.in);
		String enteredValue = in.nextLine();
		in.close();
		
		ENOIEFMetaDataCacheApplication cacheApp = new ENOIEFMetaDataCacheApplication();
		
		switch (enteredValue) {
		case "1":
			try {
				boolean result = cacheApp.deleteCacheFile();
				if(result)
				System.out.println("All contents from Metadata Cache folder have been deleted successfully from your system.");
			} catch (Exception e) {
				System.out.println("Error occured while deleting contents from Metadata Cache folder\n");
				e.printStackTrace();
			}
			break;
			
		case "2":
			cacheApp.removeOldEntries();			
			break;

		default:
			System.out.println("please enter valid input");
			break;
		}
	}
}
