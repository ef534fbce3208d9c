/*
 * A size-bounded, ordered set of key–value pairs built on ArrayListMultimap that evicts the oldest
 * pairs to make room for a new one. getInstance hands out a single shared instance, and each call
 * resets the bound for every holder. The other operations pass straight through to the multimap.
 */
package com.cysanix.pushplanet.util.collections;

public class BoundedLinkedListMultiMap<K , V > implements CallbackMap<K ,V > {

	private static BoundedLinkedListMultiMap instance = null ;
	private ArrayListMultimap<K,V> multimap = null; 
	private int size  = Integer.MAX_VALUE;

	protected BoundedLinkedListMultiMap(){
		multimap = ArrayListMultimap.create();
	}

	@SuppressWarnings("unchecked")
	public static BoundedLinkedListMultiMap getInstance(int size) {
		if(instance == null ) {
			instance = new BoundedLinkedListMultiMap();
		} 
		instance.size = size ;
		return instance;
	}

	@Override
	public void add(K key , V value) {
		// An existing pair is left in place and does not move to the newest position. For example,
		// with size 2: add(a,1), add(b,2), add(c,3) evicts (a:1) and leaves (b:2)(c:3).
		if(!multimap.containsEntry(key, value)) {

			// Pairs are evicted until there is room for the new one, so a lowered bound is
			// enforced on the next add.
			while(multimap.size() >= size && multimap.size() > 0) {
				removeOldest();
			}
			multimap.put(key, value);
		}
	}

	@Override
	public boolean remove(K key , V value) {
		return multimap.remove(key, value);
	}

	@Override
	public void removeAllByKey(K key) {
		multimap.removeByKey(key);
	}
 

	public void removeOldest() { 
		multimap.removeHead();
	}

	@Override
	public void removeAllByValue(V value) {
		multimap.removeByValue(value);
	}

	@Override
	public boolean containsEntry(K key, V value) {
		return multimap.containsEntry(key, value);
	}

	@Override
	public boolean containsKey(K key) {
		return multimap.containsKey(key);
	}

	@Override
	public boolean replaceValue(K key, V old_value, V new_value) {
		// The new pair is appended as newest and does not pass through the eviction loop. The
		// method still returns true if the new pair already existed, in which case the size
		// shrinks by one.
		if(multimap.remove(key, old_value)) {
			return multimap.put(key, new_value) || multimap.containsEntry(key, new_value);
		}
		
		return false;
	}
	
	public int size() {
		return multimap.size();
	}
}
