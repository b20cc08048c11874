/*
 * Contract for a typed set of cache element data that exposes its min and max, boolean set
 * operations, a one-way wildcard flag, SQL fragment rendering and an integer uid.
 */
package com.selnenia.dcba.platform.core.cache.set;

import com.selnenia.dcba.platform.core.cache.element.ElementData;

import java.util.Iterator;

public interface RangeInfo<E extends ElementData> {
    String getRangeInfoType();

    boolean add(E e);

    boolean contains(E e);

    boolean remove(E e);

    E getMin();

    E getMax();

    boolean intersection(RangeInfo<? extends ElementData> o);

    boolean difference(RangeInfo<? extends ElementData> o);

    boolean getWildcard();

    void setWildcard();

    int getCardinality();

    int size();

    boolean isEmpty();

    void clear();

    Iterator<E> iterator();

    String getSqlStringUsingInClause();

    String getSqlStringUsingEqualClause(String param);

    /**
     * LexicalRangeInfo leaves this uid out of equals and hashCode.
     */
    void setUID(int uid);

    int getUID();
}
