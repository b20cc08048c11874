package com.selnenia.dcba.platform.core.localcache;

/**
 * Adapt EhCache data format to object format and vice versa 
 *
 */
public interface EhCacheEntryAdapter<T> {
    /**
     * Builds a T back from the array form that dehydrate produced.
     */
    T hydrate(Object[] data);
    
    /**
     * The array returned must be readable by hydrate on the same adapter.
     */
    Object [] dehydrate(T object);

}
