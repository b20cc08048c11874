/*
 * Stores and fetches cache values by key, passing each through an adapter for conversion.
 */
package com.selnenia.dcba.platform.core.localcache;

/**
 * 
 *         Interface wrapper for EhCache
 * 
 */
public interface EhCacheWrapper<K, V> {

	public void put(final K key, final V value,
			final EhCacheEntryAdapter<V> adapter);

	public V get(final K key, final EhCacheEntryAdapter<V> adapter);

}
