/*
 * Holds a set of LexicalData values together with a type label, a wildcard flag, an integer uid
 * and the current smallest and largest members by compareTo. add widens the bounds one element at
 * a time, remove rescans the whole set after a successful removal, and clear resets both bounds.
 * Intersection, difference and SQL rendering do no work here. Equality depends on type and
 * contents only.
 */
package com.selnenia.dcba.platform.core.cache.set;

import com.selnenia.dcba.platform.core.cache.element.ElementData;
import com.selnenia.dcba.platform.core.cache.element.LexicalData;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LexicalRangeInfo implements RangeInfo<LexicalData>, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not used by equals or hashCode, so instances with different uids can be equal.
     */
    private int m_uid;
    private final String m_type;
    protected Set<LexicalData> m_set = new HashSet<LexicalData>();
    protected boolean m_wildcard;
    protected LexicalData m_minData;
    protected LexicalData m_maxData;

    public LexicalRangeInfo(String type) {
        m_type = type;
    }

    @Override
    public String getRangeInfoType() {
        return m_type;
    }

    @Override
    public boolean add(LexicalData e) {
        // The first element becomes both bounds. Adding "b", then "a", then "c" gives min "a" and
        // max "c".
        if (m_minData == null && m_maxData == null) {
            m_minData = e;
            m_maxData = e;
        } else {
            // Because min <= max always holds, an element can lower the min or raise the max but
            // not both, so the else-if is enough.
            if (e.compareTo(m_minData) < 0) {
                m_minData = e;
            } else if (e.compareTo(m_maxData) > 0) {
                m_maxData = e;
            }
        }
        return m_set.add(e);
    }

    @Override
    public boolean contains(LexicalData e) {
        return m_set.contains(e);
    }

    @Override
    public boolean remove(LexicalData e) {
        if (m_minData != null && m_maxData != null) {
            if (e.equals(m_minData)) {
                m_minData = null;
                if (e.equals(m_maxData)) {
                    m_maxData = null;
                }
            } else if (e.equals(m_maxData)) {
                m_maxData = null;
            }
        }

        // Only a successful removal triggers the rescan; removing the sole element leaves both
        // bounds null.
        boolean removed = m_set.remove(e);
        if (removed) {
            recomputeBounds();
        }
        return removed;
    }

    /**
     * Linear scan of the set; on an empty set both bounds stay null.
     */
    private void recomputeBounds() {
        m_minData = null;
        m_maxData = null;
        for (LexicalData d : m_set) {
            if (m_minData == null || d.compareTo(m_minData) < 0) {
                m_minData = d;
            }
            if (m_maxData == null || d.compareTo(m_maxData) > 0) {
                m_maxData = d;
            }
        }
    }

    @Override
    public LexicalData getMin() {
        return m_minData;
    }

    @Override
    public LexicalData getMax() {
        return m_maxData;
    }

    @Override
    public boolean intersection(RangeInfo<? extends ElementData> o) {
        // Always returns false and leaves both objects unchanged.
        return false;
    }

    @Override
    public boolean difference(RangeInfo<? extends ElementData> o) {
        return false;
    }

    @Override
    public boolean getWildcard() {
        return m_wildcard;
    }

    @Override
    public void setWildcard() {
        // The flag can only be turned on; clear does not reset it.
        m_wildcard = true;
    }

    @Override
    public int getCardinality() {
        // Same value as size().
        return m_set.size();
    }

    @Override
    public int size() {
        return m_set.size();
    }

    @Override
    public boolean isEmpty() {
        return m_set.isEmpty();
    }

    @Override
    public void clear() {
        m_set.clear();
        m_minData = null;
        m_maxData = null;
    }

    @Override
    public Iterator<LexicalData> iterator() {
        // Iterates the backing HashSet in no set order; removing through this iterator does not
        // update the min or max.
        return m_set.iterator();
    }

    @Override
    public String getSqlStringUsingInClause() {
        // Returns null here, as does the equal-clause variant.
        return null;
    }

    @Override
    public String getSqlStringUsingEqualClause(String sqlParam) {
        return null;
    }

    /**
     * The hash mixes type, size and set contents, while equals compares only type and set contents.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 1;
        hash = hash * prime + m_type.hashCode();
        hash = hash * prime + m_set.size();
        hash = hash * prime + m_set.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Only type and set contents are compared; wildcard, uid and bounds are ignored.
        if (!(obj instanceof LexicalRangeInfo)) {
            return false;
        }
        if (!m_type.equals(((LexicalRangeInfo) obj).m_type)) {
            return false;
        }
        return m_set.equals(((LexicalRangeInfo) obj).m_set);

    }

    @Override
    public void setUID(int uid) {
        m_uid = uid;

    }

    @Override
    public int getUID() {
        return m_uid;
    }

}
