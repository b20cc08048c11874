package com.selnenia.dcba.platform.core.cache;

import java.util.Properties;

/**
 * Abstraction for the cache configuration properties.
 *
 */

public class CacheConfiguration extends Properties {
  private boolean m_cacheEnabled;
  private Properties m_cacheProps;


  /**
   * initialize cache configuration
   *
   * @throws Exception
   */
  public CacheConfiguration(Properties props) throws Exception {
    m_cacheProps = props;
    // Boolean.parseBoolean yields false for a missing key or any value other than "true" in any
    // letter case, so caching is off unless explicitly enabled.
    m_cacheEnabled = Boolean.parseBoolean(props.getProperty("cacheEnabled"));
  }


  /**
   * Global switch for all caches (i.e. master switch).
   */
  public boolean isCacheEnabled() { return m_cacheEnabled; }
  /**
   * Reads from the wrapped Properties; the table this class inherits is never consulted.
   */
  public String getProperty(String name) {
    return m_cacheProps.getProperty(name);
  }

  public String toString() {
    StringBuilder strBuffer = new StringBuilder();
    strBuffer.append("CacheConfiguration{");
    strBuffer.append("cacheEnabled=").append(m_cacheEnabled);
    strBuffer.append('}');
    return strBuffer.toString();
  }
}
