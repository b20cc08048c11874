/*
 * Fluent configuration for a cache service, ending in build() to create it. Most setters return
 * the builder so calls can be chained; the enabled flag and cache servers property file setters
 * return void and must be called separately.
 */
package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.exception.CacheServiceBuilderException;

/**
 * A builder for the cache factory object.
 *
 */

public interface CacheServiceBuilder {
  void setCacheServicesEnabled(boolean flag);
  boolean isCacheServicesEnabled();

  CacheServiceBuilder setName(String name);
  CacheServiceBuilder setRegion(String region);

  // path up to the base directory
  CacheServiceBuilder setServersPropertyFile(String basedir);
  /**
   * Takes a base directory like setServersPropertyFile but returns void, so it cannot sit inside a
   * chain; getCacheServersPropertyFile reads it back.
   */
  void setCacheServersPropertyFile(String basedir);
  String getCacheServersPropertyFile();

  CacheServiceBuilder setServers(String[] servers);
  CacheServiceBuilder setServerWeights(int[] weights);

  CacheServiceBuilder setServerConnectionTimeout(int timeout);
  CacheServiceBuilder setCompressThreshold(int threshold);
  CacheServiceBuilder setGlobalDefaultExpiry(int expiry);
  CacheServiceBuilder setGlobalDefaultTimeout(long timeout);
  CacheServiceBuilder setSanitizeKeys(boolean flag);
  CacheService build() throws CacheServiceBuilderException;
}
