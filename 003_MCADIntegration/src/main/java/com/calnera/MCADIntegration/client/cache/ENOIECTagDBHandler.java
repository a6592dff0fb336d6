/*
 * A persistent string store backed by a Tagdb file named lmdcache.db inside a cache directory.
 * Every read or write opens the file, calls start, does its work and closes it again; writes
 * commit before closing, so nothing stays open between calls. Per-object values are stored under
 * the object id followed by a suffix such as "_IA". Map values are kept as text like "{a=1, b=2}"
 * and lists as "[x, y]", and are parsed back here. The Key_CacheContent entry keeps the cached ids
 * in the order they were added, and the content methods read and rewrite it.
 */
package com.calnera.MCADIntegration.client.cache;

import com.calnera.MCADIntegration.client.cache.itf.ENOIEFClientCacheItf;
import com.calnera.MCADIntegration.client.cache.tagdb.Tagdb;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class ENOIECTagDBHandler implements ENOIEFClientCacheItf 
{
    /**
     * Absolute path of the db file; it is set by the constructor before initDB runs, and every
     * method opens it.
     */
    String m_tagDBFile = "";

    /**
     * One Tagdb instance, reused by every open/close cycle below.
     */
    Tagdb m_db=null;

    private final String KEY_CACHECONTENT = "Key_CacheContent";
    
    /**
     * A null or blank directory falls back to home/ief/cache, using USERPROFILE as home on
     * Windows. Each mkdir creates one level and its result is ignored. A given directory is used
     * as is and is not created.
     */
    public ENOIECTagDBHandler(String sCacheDirectory) throws Exception
    {
    	File cacheDirectoryFile = null;
    	
    	if(sCacheDirectory == null || sCacheDirectory.trim().equals(""))
    	{    		
    		String home = System.getProperty("user.home");
    		
    		if(System.getProperty("os.name").indexOf("Windows")>-1)
    		{
    			home = System.getenv("USERPROFILE");
    		}
    		
    		File iefHomeDirectoryFile = new File(home,"ief");
    		iefHomeDirectoryFile.mkdir();    		
    		cacheDirectoryFile = new File(iefHomeDirectoryFile,"cache");
    		cacheDirectoryFile.mkdir();    		
    	}
    	else
    	{
    		cacheDirectoryFile = new File(sCacheDirectory);
    	}    

    	m_tagDBFile = new File(cacheDirectoryFile,"lmdcache.db" ).getAbsolutePath();
        System.out.println("m_tagDBFile: "+ m_tagDBFile +", sCacheDirectory: "+sCacheDirectory);
        initDB();
    }
    
    /**
     * By default it uses the ief cache folder under the user's home directory
     * @throws Exception
     */
    protected ENOIECTagDBHandler() throws Exception
    {
    	this(null);
	}

	/**
	 * Wraps any creation failure in a new Exception that keeps the cause's message, so the
	 * constructor fails.
	 */
	private void initDB() throws Exception
	{
		try{
					m_db=new Tagdb(512);//create the tagdb instance
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			System.out.println("Failed to Create Local cache DB:" + exp.getMessage());
			throw (new Exception("Failed to Create Local cache DB:" + exp.getMessage()));
		}
	}
    
	/**
	 * Writes one key in its own transaction.
	 */
	public void setString(String sKey,String sValue) throws Exception
	{
		m_db.open(m_tagDBFile);//open the tagdb file
		m_db.start();//add this line after open and jst before starting setting the key vlaues in DB.
		m_db.setString(sKey,sValue);
		m_db.commit();	
		m_db.close();//close the tagdb once got the data out of it
	}
    
    /**
     * All entries go in one transaction with a single commit.
     */
    protected void setStringTable(Hashtable<String,String> table) throws Exception
	{
		m_db.open(m_tagDBFile);//open the tagdb file
		m_db.start();//add this line after open and jst before starting setting the key vlaues in DB.
		Enumeration<String> keys = table.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			String value = table.get(key);
			m_db.setString(key, value);
		}		
		m_db.commit();
		m_db.close();//close the tagdb once got the data out of it
	}
    
    
    /**
     * Read only, so it closes without a commit.
     */
    protected String getString(String sKey) throws Exception
	{
		m_db.open(m_tagDBFile);//open the tagdb file
		m_db.start();
		String value = m_db.getString(sKey);
		m_db.close();//close the tagdb once got the data out of it
		return value;
	}
    
    /**
     * Keys missing from the db are left out, which also keeps null values away from the Hashtable,
     * since Hashtable rejects them.
     */
    protected Hashtable<String,String> getStringTable(List<String> keyList) throws Exception
	{
		m_db.open(m_tagDBFile);//open the tagdb file
		m_db.start();
		Hashtable<String,String> table = new Hashtable<String,String>();
		ListIterator<String> keyItr = keyList.listIterator();
		while(keyItr.hasNext()){
			String key = keyItr.next();			
			String value = m_db.getString(key);
			if(null != value)
				table.put(key, value);
		}
		m_db.close();//close the tagdb once got the data out of it
		return table;
	}
    
	/**
	 * A null suffix counts as empty; for example, key "123" with suffix "_IA" is stored as
	 * "123_IA".
	 */
	protected void setInCache(String sKey,String sValue,String sSuffix) throws Exception
	{
		m_db.open(m_tagDBFile);
		m_db.start();
		if(null == sSuffix)
			sSuffix = "";
		m_db.setString(sKey + sSuffix, sValue);
		m_db.commit();	
		m_db.close();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setInCache(Hashtable<String, String> cacheTable) throws Exception {
		m_db.open(m_tagDBFile);
		m_db.start();
		Enumeration<String> keys = cacheTable.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			String value = cacheTable.get(key);
			m_db.setString(key, value);
		}		
		m_db.commit();
		m_db.close();
	}

	public String getFromCache(String key, String suffix) throws Exception
	{
		m_db.open(m_tagDBFile);
		m_db.start();
		if(null == suffix)
			suffix = "";
		String value = m_db.getString(key + suffix);		
		m_db.close();
		return value;
	}
	
	/**
	 * Returns the map of object Id and its attribute value for passed keys(key - ceSampl or one or more of the other provided keys)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> getFromCache(Set<String> keys, String key) throws Exception {
		m_db.open(m_tagDBFile);
		m_db.start();
		Map<String, String> objectsMap = new HashMap<String, String>();
		if(null == key)
			key = "";
		for (String objectId : keys) {			
			objectsMap.put(objectId, m_db.getString(objectId + key));
		}		
		m_db.close();
		return objectsMap;
	}
	
	/**
	 * For each id, every entry of keyToSuffixMap gives a label and a suffix. The text at id+suffix
	 * is parsed and stored under that label. Every id gets a nested map, which is empty when
	 * nothing is stored or the suffix map is null.
	 */
	@Override
	public Map<String, Map<String, Map<String, Object>>> getMapFromCache(
			Set<String> keys, Map<String, String> keyToSuffixMap) throws Exception {
		
		m_db.open(m_tagDBFile);
		m_db.start();		
		Map<String, Map<String, Map<String, Object>>> objectsMap = new HashMap<String, Map<String, Map<String, Object>>>();
	
		if(null == keyToSuffixMap) {
			keyToSuffixMap =  new HashMap<String, String>();
		}
	
		for (String objectId : keys) {
			Map<String, Map<String, Object>> nestedMap = new HashMap<String, Map<String, Object>>();		
				for(Map.Entry<String,String> entry: keyToSuffixMap.entrySet()){
					String suffix = entry.getValue();
					String keyName = entry.getKey();
					if(null == suffix)
						suffix = "";
					String value = m_db.getString(objectId + suffix);
					
					if(null == value) {
						continue;
					}
					
					Map<String, Object> valuesMap;
					valuesMap = (Map<String, Object>) getMapFromString(value);
					nestedMap.put(keyName, valuesMap);					
				}			
			objectsMap.put(objectId, nestedMap);
		}		
		m_db.close();
		return objectsMap;
	}

	/**
	 * Ids with no stored value are left out of the result.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getMapFromCache(Set<String> keys,
			String key) throws Exception {
		
		m_db.open(m_tagDBFile);
		m_db.start();
		Map<String, Map<String, Object>> objectsMap = new HashMap<String, Map<String, Object>>();
		if(null == key)
			key = "";
		for (String objectId : keys) {
			String value = m_db.getString(objectId + key);
			
			if(null == value) {
				continue;
			}
			
			Map<String, Object> valuesMap;
			valuesMap = (Map<String, Object>) getMapFromString(value);
			objectsMap.put(objectId, valuesMap);
		}		
		m_db.close();
		return objectsMap;
	}
	
	/**
	 * Strips the first and last character and splits the rest on commas. For example, "{a=1, b=2}"
	 * gives a="1" and b="2". A pair with no "=" or with several gets "" as its value, so "c" gives
	 * c="". Text with no "{" gives an empty map. Nested brackets go to the character parser.
	 */
	private Map<String, Object> getMapFromString(String value)
	{
		Map<String, Object> m = new HashMap<String, Object>();
        if(null != value && (value.contains("{")))
        {
            value = value.substring(1,value.length()-1);
            if(value.contains("{") || value.contains("["))
            {
                m = getMapFromAnonymousString(value);
            }
            else
            {
                String[] prefPairs = value.split(",");
                for(String pref : prefPairs)
                {
                    String[] splitPref = pref.split("=");
                    String suffixValue = "";
                    if(splitPref.length == 2)
                        suffixValue = splitPref[1].trim();

                    String keyVal = splitPref[0].trim();
                    if(null != keyVal && !keyVal.equals(""))
                    {
                        m.put(keyVal,suffixValue);
                    }
                }
            }  
        }
        return m;
	}
	
	private Map<String, Object> getMapFromAnonymousString(String value)
	{
		Map<String, Object> m = new HashMap<String, Object>();
		// balancedCheck 0 means the key is being read. The first "=" moves it to 1, and each
		// opening or closing bracket moves it up or down. A comma at depth 1 ends a pair.
		int balancedCheck = 0;
        StringBuilder key = new StringBuilder();
        StringBuilder newValue = new StringBuilder();
        // Splitting on the empty pattern gives one-character tokens.
        String[] tokens = value.split("");
		for (String token : tokens) {
			if (balancedCheck == 0) {
				if (token.equals("=")) {
					balancedCheck += 1;
				} else {
					key.append(token);
				}
			}
			else {
				// Bracket characters are counted but never appended. For example, "a={x=1}, b=2"
				// yields a="x=1" and b="2".
				if (token.equals("{") || token.equals("["))
                    balancedCheck += 1;
                else if (token.equals("}") || token.equals("]"))
                    balancedCheck -= 1;
                else if (token.equals(",") && balancedCheck == 1)
                {
                    String parsedValue = newValue.toString().trim();

                    m.put(key.toString().trim(), parsedValue);
                    key = new StringBuilder();
                    newValue = new StringBuilder();
                    balancedCheck -= 1;
                }
                else {
                	newValue.append(token);
                }
			}
		}
		
		// The last pair has no trailing comma, so it is stored here. Empty input stores "" under
		// the key "".
		String parsedValue = newValue.toString().trim();	
		m.put(key.toString().trim(), parsedValue);
		return m;
	}

	/**
	 * Expands the ids through the lists stored at their "_ecs" entries and then at their "_ins"
	 * entries. The second pass also sees ids found by the first. The expansion runs before the
	 * open below because getFromCache opens and closes the file itself. Then each id is removed
	 * under all eight suffixes in one transaction, and the maps that removeEntry returns are
	 * merged.
	 */
	@Override
	public Map<String, String> removeEntryFromCache(Set<String> keys) throws Exception 
	{
		Map<String, String> mapKeyIdRemoved = new HashMap<String, String>();
		List<String> suffixList = new ArrayList<String>();
		suffixList.add("_ceSamp");
		suffixList.add("_MCES");
		suffixList.add("_IA");
		suffixList.add("_UA");
		suffixList.add("_IEFA");
		suffixList.add("_MUA");
		suffixList.add("_ins");		
		suffixList.add("_ecs");

		keys = getConsolidatedListFromCache(keys, "_ecs");
		keys = getConsolidatedListFromCache(keys, "_ins");

        m_db.open(m_tagDBFile);
        m_db.start();

        for(String key : keys) {
        	for(String suffix: suffixList){
            	String keySuffix = key+suffix;
            	// Trimming also drops the leading space that list items keep after splitting, so "
            	// b_IA" becomes "b_IA".
            	keySuffix = keySuffix.trim();
            	Map<String, String> mapTemp = m_db.removeEntry(keySuffix);
            	mapKeyIdRemoved.putAll(mapTemp);
            }      	
        }
       
        m_db.commit();
        m_db.close();
		return mapKeyIdRemoved;
	}

	private Set<String> getConsolidatedListFromCache(Set<String> masterList, String keySuffix) throws Exception {
		Set<String> consolidatedList = new HashSet<String>();
		for(String key : masterList) {
			consolidatedList.add(key);
			String value = getFromCache(key, keySuffix);
			// A value such as "[a, b]" gives "a" and " b" (with the space), both of which are
			// added next to the original id.
			if(null != value && value.contains("[")) {
				consolidatedList.addAll(Arrays.asList(value.substring(1, value.length()-1).split(",")));
			}
		}
		return consolidatedList;
	}

	@Override
	public Set<String> getCacheContent() 
	{
		LinkedHashSet<String> cacheContent = new LinkedHashSet<String>();		
		try {
			String value = getString(KEY_CACHECONTENT);
			if(null != value && value.contains("["))
			{
				value = value.substring(1, value.length()-1);
				String[] values = value.split(",");	
				for(String val : values) {					
					addAndMaintainInsertionOrder(cacheContent, val.trim());
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return cacheContent;
	}
	
	private void addAndMaintainInsertionOrder(Set<String> cacheContent, String newToken) 
	{
		//This is a hack to display objectIds in order of their call for caching.
		//Basically it moves the objectid to the end if it is there in cache or just adds it
		if (null == cacheContent || null == newToken) {
			return;
		}
		
		// Removing before adding moves an id already present to the end, so iteration runs from
		// the id added longest ago.
		cacheContent.remove(newToken);
		cacheContent.add(newToken);
	}

	@Override
	public void setCacheContent(Set<String> keys) 
	{
		try {
			if(null != keys && !keys.isEmpty())
			{
				Set<String> existingCacheContent = getCacheContent();
				for(String key : keys) {
					addAndMaintainInsertionOrder(existingCacheContent, key);
				}
				setString(KEY_CACHECONTENT, existingCacheContent.toString());
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void setCacheContentAsIs(Set<String> keys) 
	{
		try {
			setString(KEY_CACHECONTENT, keys.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
