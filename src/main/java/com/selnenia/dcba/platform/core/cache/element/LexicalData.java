/*
 * Wraps a string as cache element data. Equality, hash code and ordering all come from the string,
 * and both toString forms return it unchanged, ignoring any format. Ordering is lexicographic by
 * UTF-16 code unit, so "B" sorts before "a".
 */
package com.selnenia.dcba.platform.core.cache.element;

/**
 * @brief This class represents lexical type of cache data
 */
public class LexicalData extends ElementData
{
    /** serial id */
    private static final long serialVersionUID = 1L;
    
    /** data string */
    protected String m_data;
    
    /**
     * Constructor
     * @param data data string
     */
    public LexicalData(String data)
    {
        m_data = data;
    }

    @Override
    public int hashCode()
    {
        return m_data.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LexicalData))
            return false;
        return m_data.equals(((LexicalData)obj).m_data);
    }

    @Override
    public String toString()
    {
        return m_data;
    }

    @Override
    public String toString(String formatStr)
    {
        return m_data;
    }
    
    @Override
    public int compareTo(ElementData obj)
    {
        // A non-LexicalData argument gives -999 instead of an exception, so callers must test for
        // that value before reading the result as an order.
        if (!(obj instanceof LexicalData))
            return INVALID_OBJECT_TYPE_COMPARISON;
        return m_data.compareTo(((LexicalData)obj).m_data);
    }
}
