/*
 * Operations a cache backend exposes to callers: keyed add, set, get and delete; indexed storage
 * of list elements; tagging keys so groups can be deleted together; range info queries; and
 * administration such as flush, shutdown, stats and global defaults. Most writes report success as
 * a boolean instead of throwing. FuzzyCache implements it over a memcached client, prefixing every
 * key with its region.
 */
package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.element.ElementData;
import com.selnenia.dcba.platform.core.cache.exception.CacheServiceException;
import com.selnenia.dcba.platform.core.cache.set.RangeInfo;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstraction for a cache entity.
 *
 */

public interface CacheService {
  boolean isEnabled();

  /**
   * Stores only when the key is absent; FuzzyCache returns false and leaves the existing value
   * untouched if one is present.
   */
  boolean add(String key, Object value);

  // FIXME: implement
  boolean add(List<RangeInfo<? extends ElementData>> rangeInfoList, String key, Object value);

  boolean set(String key, Object value);

  /**
   * Each element goes under its own index key, so getByIndex(key, i) fetches element i; FuzzyCache
   * stops at the first failed write and returns false, leaving earlier elements stored.
   */
  boolean setForIndexing(String key, ArrayList<Object> valueList);

  // FIXME: implement
  boolean set(List<RangeInfo<? extends ElementData>> rangeInfoList, String key, Object value);

  /**
   * Records the tags so deleteKeysByTagList can later remove the key; FuzzyCache writes the key's
   * metadata with add, so a second call for the same key fails.
   */
  boolean setKeyTagList(String key, Collection<String> tagList);

  boolean delete(String key);

  // FIXME: implement
  boolean deleteRangeInfoObjectMap(List<RangeInfo<? extends ElementData>> rangeInfoList, String key);

  // FIXME: implement
  boolean deleteRangeInfoKey(String key);

  /**
   * Removes every key tagged with any listed tag, along with each key's metadata and the tag entry
   * itself.
   */
  boolean deleteKeysByTagList(Collection<String> tagList);

  <T> T get(String key) throws CacheServiceException;

  // FIXME: implement
  <T> Map<String,CacheResponse<T>> getMulti(Collection<String> keyList) throws CacheServiceException;

  // FIXME: implement
  <T> List<CacheRangeInfoResponse<T>> get(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) throws CacheServiceException;

  <T> T getByIndex(String key, int index) throws CacheServiceException;

  /**
   * FuzzyCache returns null when the key has no tag metadata or the lookup fails.
   */
  Set<String> getKeyTagList(String key);

  boolean hasRangeInfo(String key);

  List<RangeInfo<? extends ElementData>> getRangeInfoList(String key) throws CacheServiceException;

  List<RangeInfo<? extends ElementData>> getRangeInfoIntersectionList(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) throws CacheServiceException;

  List<RangeInfo<? extends ElementData>> getRangeInfoDifferenceList(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) throws CacheServiceException;

  boolean flushAll();

  boolean shutdown();

  Map<InetSocketAddress, Map<String, String>> getStats();

  String getName();

  String getRegion();

  List<String> getServersDescription();

  /**
   * Expiry in seconds that FuzzyCache applies to every add, set, replace and cas.
   */
  int getGlobalDefaultExpiry();
  void setGlobalDefaultExpiry(int expiry);

  long getGlobalDefaultTimeout();
  void setGlobalDefaultTimeout(long timeout);

  boolean getSanitizeKeys();
  void setSanitizeKeys(boolean flag);
}
