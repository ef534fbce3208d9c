/*
 * Wraps OrderedMultiMap as a cache that holds at most maxSize pairs and evicts the oldest pair to
 * make room. All callers of withMaxSize share a single instance.
 */
package com.cysanix.pushplanet.cache;

public class SizeLimitedCache <K, V> {
	private OrderedMultiMap<K, V> cache = null; 
	private int maxSize = Integer.MAX_VALUE;
	private static SizeLimitedCache instance = null;
	
	protected SizeLimitedCache() {
		cache = OrderedMultiMap.create();
	}
	
	/**
	 * Creates the shared instance on first call; each call overwrites maxSize, so the most recent
	 * limit applies to everyone holding it.
	 */
	public static SizeLimitedCache withMaxSize(int size) {
		if (instance == null) {
			instance = new SizeLimitedCache();
		}
		instance.maxSize = size;
		return instance;
	}
	
	// Evicts the oldest entry when the cache is full before adding a new pair.
	public void add(K key, V val) {
		if (!cache.contains(key, val)) {
			// With maxSize 3 and three pairs stored, a fourth new pair first evicts the
			// earliest-added one, keeping the size at 3.
			if (cache.size2() >= maxSize) {
				removeOldest();
			}
			cache.add(key, val);
		}
	}
	
	public boolean remove(K key, V val) {
		return cache.remove(key, val);
	}
	
	public void removeKey(K key) {
		cache.removeKey(key);
	}
	
	public void removeOldest() {
			cache.removeOldest();
	}
	
	public void removeValue(V val) {
		cache.removeValue(val);
	}
	
	public boolean containsKey(K key) {
		return cache.containsKey2(key);
	}
	
	/**
	 * newval is added only if oldval was present and removed; otherwise nothing changes and false
	 * comes back.
	 */
	public boolean replace(K key, V oldval, V newval) {
		return (cache.remove(key, oldval))?cache.add(key, newval):false;
	}
}
