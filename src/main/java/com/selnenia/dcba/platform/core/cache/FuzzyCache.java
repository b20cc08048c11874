package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.element.ElementData;
import com.selnenia.dcba.platform.core.cache.exception.CacheServiceException;
import com.selnenia.dcba.platform.core.cache.set.RangeInfo;
import com.selnenia.dcba.platform.core.cache.util.InternalKeyGenerator;
import com.selnenia.dcba.platform.util.DellLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.CASOperation;
import net.rubyeye.xmemcached.GetsResponse;
import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClient;
import net.rubyeye.xmemcached.exception.MemcachedException;

// *************************************************************************
// C L A S S
// *************************************************************************
public final class FuzzyCache implements CacheService {

  /********************************************************************/
  // C L A S S   V A R I A B L E S
  /********************************************************************/

  /**
   * This class' logger
   */
  private static final DellLogger m_log = new DellLogger(FuzzyCache.class);

  /********************************
   * C O N S T A N T S
   *******************************/
  /* initial character buffer size for namespacing */
  private static final int DEFAULT_STRING_BUFFER_SIZE = 64;
  /* maximum concurrency retry count for CAS operation */
  private static final int MAX_CONCURRENCY_RETRIES    = 100;

  /********************************************************************/
  // I N S T A N C E   V A R I A B L E S
  /********************************************************************/
  private MemcachedClient m_memcachedClient;
  /**
   * Kept for callers to query; operations here do not check it.
   */
  private boolean         m_enabled;
  /**
   * Prefixed to every key, e.g. region "eu" and key "k1" give "eu:k1".
   */
  private String          m_cacheServiceRegion; // namespace
  /* global expiry value in seconds for basic operations */
  private int             m_globalExpiry;


  /**
   * Operations dispatched through callCacheOperation.
   */
  private enum CacheOperation {
    ADD, DELETE, SET, REPLACE, CAS, FLUSHALL;
  }

  /********************************************************************/
  // I N S T A N C E   M E T H O D S
  /********************************************************************/

  /**
   * Concurrent-safe insertion of key into tagList
   */
  static final class KeyTagOperation implements CASOperation<KeyTagMetadata> {
    String m_key;
    long m_cas;

    KeyTagOperation(String key, long cas) {
      this.m_key = key;
      this.m_cas = cas;
    }

    @Override
    public int getMaxTries() {
      // Bounds CAS retries when other writers keep changing the tag entry.
      return MAX_CONCURRENCY_RETRIES;
    }

    @Override
    public KeyTagMetadata getNewValue(long currentCAS, KeyTagMetadata currentValue) {
      // When currentCAS equals the CAS seen at gets, currentValue is the object setKeyTagList
      // already added the key to. A different CAS means another writer replaced the entry, so the
      // key is added to the newer value.
      if (currentCAS != m_cas) {
        currentValue.addKey(m_key);
      }
      return currentValue;
    }
  };

  /**
   * Constructor
   */
  FuzzyCache(boolean isEnabled, String cacheServiceRegion, XMemcachedClient cacheClient) {
    m_enabled = isEnabled;
    m_cacheServiceRegion = cacheServiceRegion;
    m_memcachedClient = cacheClient;
  }


  // **************************************************************
  // convenience methods over the caching service
  // **************************************************************

  public boolean isEnabled() { return m_enabled; }

  /**
   * Stores only when the key is absent; returns false if it already exists.
   */
  public boolean add(String key, Object value) {
    return callCacheOperation(CacheOperation.ADD, key, value);
  }

  // range info operations are not supported; always returns false
  public boolean add(List<RangeInfo<? extends ElementData>> rangeInfoList,
      String key, Object value) {
    return false;
  }

  public boolean set(String key, Object value) {
    return callCacheOperation(CacheOperation.SET, key, value);
  }

  // dedicated to indexable arrays
  public boolean setForIndexing(String key, ArrayList<Object> valueList) {
    // An empty list returns true and stores nothing. The loop stops at the first failure, and
    // elements already written stay stored.
    boolean status = true;
    for (int i = 0; i < valueList.size(); i++) {
      status = callCacheOperation(CacheOperation.SET,
          InternalKeyGenerator.makeIndexKey(key, i),
          valueList.get(i));
      if (!status) {
        break;
      }
    }
    return status;
  }

  // range info operations are not supported; always returns false
  public boolean set(List<RangeInfo<? extends ElementData>> rangeInfoList, String key, Object value) {
    return false;
  }

  // order not significant
  public boolean setKeyTagList(String key, Collection<String> tagList) {
    boolean status = true;
    /* the series of operations can be ensured for ATOMICITY using
     * gets/cas and thread-safe adds. For efficiency, we only
     * add the value in this calling thread
     */
    // add key metadata
    final KeyMetadata keyMetadata = new KeyMetadata(tagList);
    // ADD, not SET, so a key that already has tag metadata fails here and no tag entries are
    // touched.
    String metaKey = InternalKeyGenerator.makeMetaKey(key);
    status = callCacheOperation(CacheOperation.ADD, metaKey, keyMetadata);
    if (!status) {
      m_log.error("ADD operation on key %s for tagging failed", key);
      return status;
    }
    // add to each tagged key list based off key
    for (String tag : tagList) {
      String tagKey = InternalKeyGenerator.makeTagKey(tag);
      // Null means the tag is absent or the read failed; both take the ADD path.
      GetsResponse<KeyTagMetadata> tagMetadataResp = gets(tagKey);
      if (tagMetadataResp == null) {
        // add unique key for tag
        final KeyTagMetadata tagMetadata = new KeyTagMetadata();
        tagMetadata.addKey(key);
        status = callCacheOperation(CacheOperation.ADD, tagKey, tagMetadata);
        if (!status) {
          m_log.error("ADD operation on tag %s for key %s failed", tag, key);
        }
      }
      else {
        // retrieve tag list, add key, and do CAS
        final KeyTagMetadata tagMetadata = tagMetadataResp.getValue();
        // The key is added before CAS so the first attempt writes it; KeyTagOperation re-adds it
        // only if the entry changed meanwhile.
        tagMetadata.addKey(key);
        status = callCacheOperation(CacheOperation.CAS, tagKey, tagMetadataResp,
            new KeyTagOperation(key, tagMetadataResp.getCas()));
        if (!status) {
          m_log.error("CAS operation on tag %s for key %s failed", tag, key);
        }
      }
    }
    // Only the outcome of the last tag is returned.
    return status;
  }

  // NOTE: not a transaction.
  public boolean delete(String key) {
    // The cast passes a null array rather than an array holding null; DELETE never reads values.
    return callCacheOperation(CacheOperation.DELETE, key, (Object[])null);
  }

  public boolean deleteRangeInfoObjectMap(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) {
    return false;
  }

  public boolean deleteRangeInfoKey(String key) {
    return false;
  }

  public boolean deleteKeysByTagList(Collection<String> tagList) {
    boolean status = true;
    // delete the keys based off the tags (since the meta-data exists, the keys for
    // meta-data and tags need to be recreated to delete)
    for (String tag : tagList) {
      String tagKey = InternalKeyGenerator.makeTagKey(tag);
      try {
        KeyTagMetadata tagMetadata = get(tagKey);
        // Also reached on read errors, since get returns null instead of throwing.
        if (tagMetadata == null) {
          m_log.debug("Unable to find tag %s for key deletions", tag);
          continue;
        }
        // iterate over each key to delete it
        Set<String> keyList = tagMetadata.getKeyList();
        for (String key : keyList) {
          delete(key);
          String metaKey = InternalKeyGenerator.makeMetaKey(key);
          delete(metaKey);
        }
        delete(tagKey);
      } catch (CacheServiceException e) {
        m_log.debug("FC Error: Getting key list for tag %s - %s", tag, e.toString());
        status = false;
      }
    }
    return status;
  }

  public <T> T get(String key) throws CacheServiceException {
    T value = null;
    try {
      // Unchecked cast: a type mismatch surfaces as ClassCastException where the caller assigns
      // the result. Null means absent or a failed read.
      value = (T)m_memcachedClient.get(makeKeyWithNamespace(key));
    }
    catch(TimeoutException ex1) { m_log.debug(ex1, "FC Timeout Error: key - %s", key); }
    catch(InterruptedException ex2) { m_log.error(ex2, "FC Interruption Error: key - %s", key); }
    catch(MemcachedException ex3) { m_log.error(ex3, "FC Memcached Error: key - %s", key); }
    return value;
  }

  public <T> Map<String,CacheResponse<T>> getMulti(Collection<String> keyList) throws CacheServiceException {
    return null;
  }

  public <T> List<CacheRangeInfoResponse<T>> get(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) throws CacheServiceException {
    return null;
  }

  public <T> T getByIndex(String key, int index) {
    T value = null;
    try {
      // Same index key that setForIndexing writes.
      value = get(InternalKeyGenerator.makeIndexKey(key, index));
    } catch (CacheServiceException e) {
      m_log.debug("FC Error: Unable to get by index %d for key %s - %s", index, key, e.toString());
    }
    return value;
  }

  public Set<String> getKeyTagList(String key) {
    KeyMetadata keyMetadata = null;
    try {
      keyMetadata = get(InternalKeyGenerator.makeMetaKey(key));
    } catch (CacheServiceException e) {
      m_log.debug("FC Error: Getting tag list for key %s - %s", key, e.toString());
    }
    // Null both when the key has no tag metadata and when the read failed.
    return keyMetadata == null ? null : keyMetadata.getTagList();
  }

  public boolean hasRangeInfo(String key) {
    return false;
  }

  public List<RangeInfo<? extends ElementData>> getRangeInfoList(String key) {
    return null;
  }

  public List<RangeInfo<? extends ElementData>> getRangeInfoIntersectionList(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) {
    return null;
  }

  public List<RangeInfo<? extends ElementData>> getRangeInfoDifferenceList(List<RangeInfo<? extends ElementData>> rangeInfoList, String key) {
    return null;
  }

  public boolean flushAll() {
    // The null key maps to the bare region and is unused. flush_all clears every item on the
    // servers, not only this region.
    return callCacheOperation(CacheOperation.FLUSHALL, null, (Object[])null);
  }

  public boolean shutdown() {
    boolean status = true;
    // An already shut-down client is skipped, so repeated calls return true.
    if (!m_memcachedClient.isShutdown()) {
      try {
        m_memcachedClient.shutdown();
      } catch (IOException e) {
        status = false;
        m_log.error(e, "FC Error: Shutdown problem");
      }
    }
    return status;
  }

  public Map<InetSocketAddress, Map<String, String>> getStats() {
    // Stays null if the stats request fails.
    Map<InetSocketAddress, Map<String, String>> stats = null;
    try {
      stats = m_memcachedClient.getStats();
    }
    catch(TimeoutException ex1) { m_log.debug(ex1, "FC Error: mesg=%s", ex1.toString()); }
    catch(InterruptedException ex2) { m_log.error(ex2, "FC Error: mesg=%s", ex2.toString()); }
    catch(MemcachedException ex3) { m_log.error(ex3, "FC Error: mesg=%s", ex3.toString()); }
    return stats;
  }

  public String getName() {
    return m_memcachedClient.getName();
  }

  public String getRegion() {
    return m_cacheServiceRegion;
  }

  public List<String> getServersDescription() {
    return m_memcachedClient.getServersDescription();
  }

  public int getGlobalDefaultExpiry() {
    // Zero until set, which memcached treats as no expiry.
    return m_globalExpiry;
  }

  public void setGlobalDefaultExpiry(int expiry) {
    m_globalExpiry = expiry;
  }

  public long getGlobalDefaultTimeout() {
    return m_memcachedClient.getOpTimeout();
  }

  public void setGlobalDefaultTimeout(long timeout) {
    // Operation timeout in milliseconds, set on the shared client.
    m_memcachedClient.setOpTimeout(timeout);
  }

  public boolean getSanitizeKeys() {
    return m_memcachedClient.isSanitizeKeys();
  }

  public void setSanitizeKeys(boolean flag) {
    m_memcachedClient.setSanitizeKeys(flag);
  }

  private String makeKeyWithNamespace(String key) {
    // A null key yields the region alone, used only by FLUSHALL.
    if (key == null) {
      return m_cacheServiceRegion;
    }
    StringBuilder strBuffer = new StringBuilder(DEFAULT_STRING_BUFFER_SIZE);
    strBuffer.append(m_cacheServiceRegion)
             .append(":")
             .append(key);
    return strBuffer.toString();
  }

  /**
   * ADD, SET and REPLACE read values[0]. CAS needs a GetsResponse in values[0] and a CASOperation
   * in values[1]. A shorter array throws, and that is not caught here. The three caught exceptions
   * give false.
   */
  private boolean callCacheOperation(CacheOperation oper, String key, Object... values) {
    boolean status = true;
    String nsKey = makeKeyWithNamespace(key);
    try {
      switch (oper) {
        case ADD:
          /*
           * sets the value if the key does not exist and returns true. Returns false if a
           * value already exists and remains in its current state.
           */
          status = m_memcachedClient.add(nsKey, m_globalExpiry, values[0]);
          break;
        case DELETE:
          status = m_memcachedClient.delete(nsKey);
          break;
        case SET:
          status = m_memcachedClient.set(nsKey, m_globalExpiry, values[0]);
          break;
        case REPLACE:
          /* replaces the value is the key exists and returns true. If the key does
           * not exist in the cache, and attempt to set the value can be made by using
           * using the set method.
           */
          status = m_memcachedClient.replace(nsKey, m_globalExpiry, values[0]);
          break;
        case CAS:
          /*  update a cache value using a Compare And Swap operation.
              Cas can be used as an optimistic lock to update a cache value.
          */
          status = m_memcachedClient.cas(nsKey, m_globalExpiry,
              (GetsResponse)values[0],
              (CASOperation)values[1]);
          break;
        case FLUSHALL:
          // Result is not checked, so FLUSHALL returns true unless an exception is caught.
          m_memcachedClient.flushAll();
          break;
        default:
          break;
      }
    }
    catch(TimeoutException ex1) {
      status = false;
      m_log.debug(ex1, "FC Timeout Error: key=%s, mesg=%s", key, ex1.toString());
    }
    catch(InterruptedException ex2) {
      status = false;
      m_log.error(ex2, "FC Interruption Error: key=%s, mesg=%s", key, ex2.toString());
    }
    catch(MemcachedException ex3) {
      status = false;
      m_log.error(ex3, "FC Memcached Error: key=%s, mesg=%s", key, ex3.toString());
    }
    return status;
  }

  /**
   * Null when the key is absent or the request fails; callers cannot tell the two apart.
   */
  private <T> GetsResponse<T> gets(String key) {
    GetsResponse<T> result = null;
    try {
      result = m_memcachedClient.gets(makeKeyWithNamespace(key));
    }
    catch(TimeoutException ex1) { m_log.debug(ex1, "FC Timeout Error: key=%s, mesg=%s", key, ex1.toString()); }
    catch(InterruptedException ex2) { m_log.error(ex2, "FC Interruption Error: key=%s, mesg=%s", key, ex2.toString()); }
    catch(MemcachedException ex3) { m_log.error(ex3, "FC Memcached Error: key=%s, mesg=%s", key, ex3.toString()); }
    return result;
  }

}
