/*
 * Keeps a set of key/value pairs with several values per key, and also chains every pair into one
 * doubly linked list in insertion order so the oldest pair can be found and dropped. The outer map
 * finds each key's value-to-node map, and that node is what gets unlinked from the list. Any
 * change goes through add or remove, which keep the maps, the list ends and the pair count in
 * step. A key stays in the outer map after its last value is removed, so key checks also look at
 * the size of its value map.
 */
package com.cysanix.pushplanet.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Multi-map of key/value pairs that also keeps the pairs in insertion order
 * through a doubly linked list, so the oldest pair can be removed first.
 */
public class OrderedMultiMap<K,V> {
	/**
	 * Keyed by key, each value maps to its list node so remove can unlink a pair without walking
	 * the list; the constructor makes it a LinkedHashMap, so keys iterate in first-added order.
	 */
	private HashMap<K, Map<V,Node<K, V>>> map = null;
	/**
	 * Counts pairs across all keys, not distinct keys.
	 */
	private int count = 0;

	/**
	 * head is the oldest pair and tail the newest; both are null exactly when the list is empty.
	 */
	private Node<K, V> head;
	private Node<K, V> tail;
	
	private OrderedMultiMap(){
		map = new LinkedHashMap<K, Map<V,Node<K, V>>>();
		head = tail = null;
		count = 0;
	}
	
	public int size2(){
		return count;
	}
	
	public static <K,V> OrderedMultiMap<K, V> create() {
		return new OrderedMultiMap<K, V>();
	}

	/**
	 * Returns false and changes nothing when the exact pair exists; the same value under another
	 * key is a separate pair, so add(a,1), add(b,1), add(a,1) leaves count at 2.
	 */
	public boolean add(K key, V val){
		
		if(!map.containsKey(key)){
			Map<V, Node<K, V>> valSet= new HashMap<V, OrderedMultiMap<K,V>.Node<K, V>>();
			map.put(key, valSet);
		}
		else{
			if (contains(key, val)) return false; 
		}
	
		// Appending at the tail is what makes head the oldest pair.
		Node<K, V> node = new Node<K, V>(key,val);
		map.get(key).put(val, node);
		
		if(null == head){
			head = tail = node;
		}else{
			tail.next = node;
			node.previous = tail;
			tail = node;
		}
		count++;
		
		return true;
	}
	
	/**
	 * Unlinks the node from both sides: removing B from A⇄B⇄C sets A.next to C and C.previous to
	 * A, while removing the only node sets head and tail to null.
	 */
	public boolean remove(K key, V val){
		boolean ret = false;
		if(!contains(key, val)) return ret;
		
		Map<V,OrderedMultiMap<K, V>.Node<K, V>> valmap = this.map.get(key);
		Node<K,V> node = valmap.get(val);
		if(node != null){
			// Only the value entry goes; the key's now possibly empty value map stays in the outer
			// map.
			valmap.remove(val);
			count--;
			if(node.previous != null){
				node.previous.next = node.next;
			}else{
				head = node.next;
				if(node.next != null){
					node.next.previous = null;
				}
			}
			if(node.next != null){
				node.next.previous = node.previous;
			}else{
				tail = node.previous;
				if(node.previous != null){
					node.previous.next = null;
				}
			}
			ret = true;
		}
		return ret;
	}
	
	public void removeOldest() {
		if (head != null) {
			remove(head.key, head.value);
		}
	}

	public void removeKey(K key) {
		Map<V, Node<K, V>> val = map.get(key);
		if (val == null) return;
		// Values are copied first because remove edits this same value map while the loop runs.
		ArrayList<V> vals = new ArrayList<V>(val.keySet());
		for (V v: vals) {
			remove(key, v);
		}
	}
	
	/**
	 * Tries every key ever added; remove returns false for keys that lack the value.
	 */
	public void removeValue(V value) {
		for(K key: map.keySet()) {
			remove(key, value);
		}
	}
	
	public boolean contains(K k, V val){
		boolean ret = false;
		if( map.containsKey(k) && map.get(k).containsKey(val) ){
			ret = true;
		}
		return ret;
	}
	
	public boolean containsKey2(K k) {
		boolean ret = false;
		// A key whose values were all removed still has an empty map here, so size > 0 is needed.
		if (map.containsKey(k) && map.get(k).size() > 0) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Equality and hash use key and value only, never the next and previous links.
	 */
	public class Node<NK,NV> {
		private NK key;
		private NV value;
		public Node<NK, NV> next;
		public Node<NK, NV> previous;
		
		public Node(NK key, NV val){
			this.key = key;
	        this.value = val;
		}
		public NK getKey() {
			return key;
		}
		public NV getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return "(" + getKey() + ":" + getValue() + ")";
		};
		
		@Override
		public boolean equals(Object obj){
			boolean eql = obj instanceof OrderedMultiMap.Node;
			if(eql ){
				Node<?, ?> other = (Node<?, ?>)obj;
				eql = this.getKey().equals(other.getKey());
				eql = eql && this.getValue().equals(other.getValue());
			}
	        return eql ;
	    }

	    @Override
	    public int hashCode(){
	        NK key = this.getKey();
	        NV value = this.getValue();
	        return (key==null ? 0:key.hashCode())
	               ^ (value==null ? 0:value.hashCode());
	    }
	}

	
	
}
