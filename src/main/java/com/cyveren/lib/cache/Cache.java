/*
 * Keeps values in one process-wide static map keyed by string, each wrapped in a CacheEntity so
 * every read through get counts a visit and stamps its time.
 */
package com.cyveren.lib.cache;

import java.util.HashMap;

public class Cache {

	public static int CAPACITY = 20 * 1024;
	private static HashMap<String, Object> cache = new HashMap<String, Object>();

	public static Object get(String key) {
		CacheEntity entity = (CacheEntity) cache.get(key);
		return entity != null ? entity.getObject() : null;
	}

	public static void put(String key, Object obj) {
		cache.put(key, new CacheEntity(key, obj));
	}

	public static Object remove(String key) {
		CacheEntity entity = (CacheEntity) cache.remove(key);
		return entity != null ? entity.getObject() : null;
	}

}
