/*
 * Declares the client cache contract: store a parent-child string map, read values or nested
 * attribute maps for a set of keys, remove keys, and get or replace the set of known keys.
 */
package com.calnera.MCADIntegration.client.cache.itf;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public interface ENOIEFClientCacheItf {
	
	public void setInCache(Hashtable<String, String> pParentChildMap) throws Exception;
	
	public Map<String, String> getFromCache(Set<String> pKeysList, String quoteBincReq) throws Exception;
	
	public Map<String, Map<String, Map<String, Object>>> getMapFromCache(Set<String> pKySet,Map<String, String> pAttNameVsLevelsMap) throws Exception;
	
	public Map<String, String> removeEntryFromCache(Set<String> pKeysList) throws Exception;
	
	public  Set<String> getCacheContent();
	
	public void setCacheContent(Set<String> pKeysList);
	
	public void setCacheContentAsIs(Set<String> pKeysList);
}
