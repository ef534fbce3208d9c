/*
 * Stores distinct key–value pairs and remembers the order in which they were added. Each key maps
 * to a HashMap from value to its node, which makes finding a pair quick. The same nodes also form
 * a doubly linked list from head (oldest) to tail (newest), used by removeHead, removeTail and
 * getTrail. put and remove keep the map, the list and count in step, and every removal method goes
 * through remove(key, value).
 */
package com.cysanix.pushplanet.util.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ArrayListMultimap<K , V> {

	/**
	 * Built as a LinkedHashMap, so keySet gives keys in first-insertion order. A key whose values
	 * are all removed keeps an empty inner map, so keySet still lists it while containsKey reports
	 * false.
	 */
	private HashMap<K, Map<V, Node<K,V>>> listMap = null;
	private Node<K, V> head ;
	private Node<K, V> tail ;
	private int count = 0;

	private ArrayListMultimap() {
		listMap = new LinkedHashMap<K, Map<V, Node<K,V>>>();
		head = null ;
		tail = null;
		count = 0;
	}

	public int size() {
		return count ;
	}

	public static <K, V> ArrayListMultimap<K, V> create() {
		return new ArrayListMultimap<K, V>();
	}

	/**
	 * A duplicate pair returns false and keeps its old position. For example, put(a,1), put(b,2),
	 * put(a,1) leaves trail (a:1)(b:2) and size 2, and the third call returns false.
	 */
	public boolean put(K key , V value) {
		if (!listMap.containsKey(key)) {
			listMap.put(key, new HashMap<V, Node<K,V>>());
		}  
		else if (containsEntry(key , value)) {
			return false;
		}

		Node<K,V> node = new Node<K,V>(key, value);
		listMap.get(key).put(value, node);  
		if(head == null ){
			head = node ; 
			tail = node ;
		} else { 
			tail.next = node ;
			node.prev = tail ;
			tail = node ;
		}
		
		count ++ ;
		return true ;
	}

	/**
	 * Unlinks the node by joining its neighbours. For example, removing B from A<->B<->C sets
	 * A.next to C in the first branch and C.prev to A in the second. The inner map stays in
	 * listMap even when it becomes empty.
	 */
	public boolean remove(K key , V value) {
		if (containsEntry(key , value)) {
			Map<V,Node<K,V>> list = listMap.get(key);
			Node<K,V> nodeToDelete = list.get(value);
			if(nodeToDelete!=null) {
				list.remove(value);
				count -- ;
				
				// head
				if(nodeToDelete.prev != null ) {
					nodeToDelete.prev.next = nodeToDelete.next;
				} else { 
					head = nodeToDelete.next;
					if(nodeToDelete.next !=null) {
						nodeToDelete.next.prev = null ; /* new head detached from 'prev' */
					}
				}

				// tail
				if(nodeToDelete.next != null ) {
					nodeToDelete.next.prev = nodeToDelete.prev;
				} else { 
					tail = nodeToDelete.prev;
					if(nodeToDelete.prev != null) {
						nodeToDelete.prev.next = null ; /* new tail detached from 'next' */
					}
				}

				return true;
			}  
		}

		return false;
	}

	public void removeAll() {
		listMap.clear();
		head = null ;
		tail = null;
		count = 0;
	}

	public void removeHead() {
		if(head !=null ) {
			remove(head.key, head.value);
		}
	}

	public void removeTail() {
		if(tail !=null ) {
			remove(tail.key , tail.value);
		}
	}

	public void removeByKey(K key) {
		Map<V,Node<K,V>> list = listMap.get(key);
		if(list == null) {
			return;
		}
		// The values are copied first because remove changes the inner map, and iterating its
		// keySet directly would throw ConcurrentModificationException.
		ArrayList<V> vals = new ArrayList<V>(list.keySet());
		for(V val : vals ) {
			remove(key, val);
		}
	}

	public void removeByValue(V value) {
		// Iterating keys while removing works here because remove changes only the inner maps and
		// never adds or removes keys of listMap.
		for(K key : listMap.keySet()) {
			remove(key, value);
		}
	}

	// Content inspecting 
	public boolean containsEntry(K key, V value) {
		return listMap.containsKey(key) && listMap.get(key).containsKey(value);
	}

	public Set<K> keySet() {
		return listMap.keySet();
	}

	public boolean containsKey(K key) {
		return listMap.containsKey(key) && listMap.get(key).size() > 0;
	}

	// all entries in insertion order, as (key:value) pairs
	public String getTrail() {
		StringBuilder sb = new StringBuilder();
		Node<K, V> pivot = head;
		while(pivot!=null) {
			sb.append(pivot.toString());
			pivot = pivot.next;
		} 
		return sb.toString();
	}

	/**
	 * An inner class with its own type parameters. Equality and hash depend only on key and value,
	 * not on list links.
	 */
	public class Node<NK,NV>{

		public Node<NK,NV> prev ;
		public Node<NK,NV> next ;

		private NK key ;
		private NV value;

		public Node(NK key, NV value){
			this.key= key ;
			this.value= value ;
		}

		public NK getKey() {
			return key;
		}

		public NV getValue() {
			return value;
		}

		public NV setValue(NV value) {
			this.value = value;
			return this.value;
		}

		@Override
		public String toString() {
			return "(" + getKey() + ":" + getValue() + ")";
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof Node) {
				@SuppressWarnings("unchecked")
				Node<NK,NV> e = (Node<NK,NV>) o;
				return (getKey().equals(e.getKey())) && (getValue().equals(e.getValue()));
			}

			return false;
		}

		@Override
		public int hashCode() {

			NK key = getKey();
			NV value = getValue();

			int valueHash = value == null ? 0 : value.hashCode();
			int keyHash = key == null ? 0 : key.hashCode();

			return keyHash ^ valueHash;
		}
	}
}
