/*
 * A callback that receives the found cache entries and returns the String keys to evict.
 */
package com.calnera.MCADIntegration.client.cache;

import com.calnera.MCADIntegration.client.DSCClientException;

import java.util.Collection;
import java.util.Map;

public interface IEFClientCacheDataValidator 
{
	public Collection getInvalidKeys(Map cacheData) throws DSCClientException;

}
