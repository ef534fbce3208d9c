/*
 * Declares the pair-level operations that BoundedLinkedListMultiMap implements: adding, removing
 * by pair, key or value, membership tests and value replacement.
 */
package com.cysanix.pushplanet.util.collections;

public interface CallbackMap<K, V> {

	public void add(K key, V value);
	
	public boolean remove(K key, V value);

	public void removeAllByKey(K key);
	
	public void removeAllByValue(V value);

	public boolean containsEntry(K uuid, V msgId);

	public boolean containsKey(K uuid); 
	
	public boolean replaceValue(K uuidKey, V old_msgId, V new_msgId);
}
