package com.selnenia.dcba.platform.core.cache;

/**
 * Abstraction for a cache response.
 *
 */

public final class CacheResponse<T> {
  private final T m_value;

  /**
   * The value is held as given; null is kept.
   */
  public CacheResponse(T value) {
    m_value = value;
  }
  public T getValue() { return m_value; }
}
