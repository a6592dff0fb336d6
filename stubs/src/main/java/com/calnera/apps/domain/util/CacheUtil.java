// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;

/** Values cached for the whole server while it runs, by key. */
public class CacheUtil {
	private static final Map<String, Object> cache = new ConcurrentHashMap<>();

	public static Object getCacheObject(Context context, String key) throws FrameworkException { return cache.get(key); }

	public static void setCacheObject(Context context, String key, Object value) throws FrameworkException { cache.put(key, value); }

	/** The map cached under the key, a new empty one when there is none. */
	public static Map getCacheMap(Context context, String key) throws FrameworkException {
		Object map = cache.get(key);
		return map instanceof Map ? (Map) map : new HashMap();
	}

	public static void setCacheMap(Context context, String key, Map map) throws FrameworkException { cache.put(key, map); }
}
