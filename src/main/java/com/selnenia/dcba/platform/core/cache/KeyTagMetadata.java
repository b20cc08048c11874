package com.selnenia.dcba.platform.core.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * @brief This class holds metadata for a cache tag  
 */
public final class KeyTagMetadata implements Serializable
{
    /** serial version id */
    private static final long serialVersionUID = 1L;
    /** list of keys that are tagged */
    private Set<String> m_keySet = new HashSet<String>();
    
    /**
     * Constructor
     */
    public KeyTagMetadata()
    {
    }
    
    /**
     * Add a key to the key set
     * @param key key 
     * @return TRUE - success
     */
    public boolean addKey(String key)
    {
        // Returns false when the key was already tagged.
        return m_keySet.add(key);
    }
    
    /**
     * Does the key set contain this key
     * @param key key value 
     * @return TRUE if key is present
     */
    public boolean containsKey(String key)
    {
        return m_keySet.contains(key);
    }
    
    /**
     * Get the tagged key list
     * @return key list
     */
    public Set<String> getKeyList()
    {
        // Returns the live set; changes through it alter this metadata.
        return m_keySet;
    }
    
    /**
     * Add the given keys to the key list
     * @param keyList key list
     */
    public void setKeyList(Collection<String> keyList)
    {
        // Merges into the existing keys and never clears them.
        m_keySet.addAll(keyList);
    }
}
