package com.selnenia.dcba.platform.core.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * @brief This class represents the key metadata contain in the cache
 */
public final class KeyMetadata implements Serializable
{
    /** serial version id */
    private static final long serialVersionUID = 1L;
    /** tag list */
    private Set<String> m_tagList = new HashSet<String>();
    
    /**
     * Constructor
     */
    public KeyMetadata()
    {
    }
    
    /**
     * Constructor
     * @param tagList tag list 
     */
    public KeyMetadata(Collection<String> tagList)
    {
        // A null collection throws NullPointerException; duplicates collapse into the set.
        m_tagList.addAll(tagList);
    }
    
    /**
     * Add a tag to the tag set
     * @param tag tag value
     * @return TRUE - success
     */
    public boolean addTag(String tag)
    {
        // Returns false when the tag was already present.
        return m_tagList.add(tag);
    }
    
    /**
     * Does the tag set contain this tag?
     * @param tag tag value 
     * @return TRUE if tag is present
     */
    public boolean containsTag(String tag)
    {
        return m_tagList.contains(tag);
    }
    
    /**
     * Get the key metadata tag list
     * @return tag list
     */
    public Set<String> getTagList()
    {
        // Returns the live set, so changes through it alter this metadata.
        return m_tagList;
    }
    
    /**
     * Add the given tags to the tag list
     * @param tagList tag list
     */
    public void setTagList(Collection<String> tagList)
    {
        // Merges into the existing tags and never clears them.
        m_tagList.addAll(tagList);
    }
}
