package com.selnenia.dcba.platform.core.cache.element;

import java.io.Serializable;

/**
 * @brief Abstract base class representing element data that can be added to the cache
 */
public abstract class ElementData implements Cloneable, Serializable
{
    /** serial ID */
    private static final long serialVersionUID = 1L;
    
    /** invalid object comparison */
    public static final int INVALID_OBJECT_TYPE_COMPARISON = -999;
    
    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract String toString();
    
    /**
     * Subclasses differ on null: some return null, others ignore the format.
     */
    public abstract String toString(String formatStr);
    
    /**
     * Comparator to compare object against this object
     * @param obj object to compare with
     * @return comparison result, or INVALID_OBJECT_TYPE_COMPARISON for a different type
     */
    public abstract int compareTo(ElementData obj);
}
