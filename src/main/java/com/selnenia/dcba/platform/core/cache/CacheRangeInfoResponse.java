/*
 * Immutable pair holding a range info and the cached value that belongs to it; CacheService's
 * range-aware get returns a list of these, one per matched range.
 */
package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.element.ElementData;
import com.selnenia.dcba.platform.core.cache.set.RangeInfo;

/**
 * Abstraction for a cache range info response.
 *
 */

public final class CacheRangeInfoResponse<T> {
  /**
   * Kept as a wildcard type so any ElementData subtype's range can be carried without a cast.
   */
  private final RangeInfo<? extends ElementData> m_rangeInfo;
  private final T m_value;

  public CacheRangeInfoResponse(RangeInfo<? extends ElementData> rangeInfo, T value) {
    m_rangeInfo = rangeInfo;
    m_value = value;
  }

  public RangeInfo<? extends ElementData> getRangeInfo() { return m_rangeInfo; }
  public T getValue() { return m_value; }
}
