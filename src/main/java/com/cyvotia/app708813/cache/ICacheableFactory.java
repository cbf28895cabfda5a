/*
 * Creates a new cacheable entry of type E for a given key.
 */
package com.cyvotia.app708813.cache;

public interface ICacheableFactory<K extends Comparable<K>,E extends ICacheable<K>> {

	abstract E create(K key);
}
