/*
 * Holds a year and month as cache element data, with value equality, a fixed "yyyy - mm" text form
 * and a signed month distance for ordering. The constructor stores any ints without a range check.
 */
package com.selnenia.dcba.platform.core.cache.element;

/**
 * @brief This class represents ElementData of Year-Month type
 */
public class YearMonthData extends ElementData 
{
    /** serial ID */
    private static final long serialVersionUID = 1L;
    
    /** poor man's calendar */
    protected int m_year;
    /** month */
    protected int m_month;
    
    /**
     * Constructor 
     * @param year year 
     * @param month month
     */
    public YearMonthData(int year, int month)
    {
        m_year = year;
        m_month = month;
    }

    @Override
    public int hashCode()
    {
        // Equal fields give equal hashes, consistent with equals; for example, 2021-03 hashes to
        // 2021*2+3 = 4045.
        return ((m_year * 2) + m_month);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof YearMonthData))
            return false;
        
        YearMonthData d = (YearMonthData)obj;
        return (m_year == d.m_year && m_month == d.m_month);
    }

    @Override
    public String toString()
    {
        // For example, year 2021 and month 3 render as "2021 - 03".
        return String.format("%04d - %02d", m_year, m_month);
    }

    @Override
    public String toString(String formatStr)
    {
        // Any non-null format yields the same fixed form; only a null format returns null.
        if (formatStr == null)
            return null;
        else
            return toString();
    }
    
    @Override
    public int compareTo(ElementData obj)
    {
        if (!(obj instanceof YearMonthData))
            return INVALID_OBJECT_TYPE_COMPARISON;
        
        YearMonthData d = (YearMonthData)obj;
        // The result is a magnitude of yearDiff*12 + monthDiff, made negative when this value is
        // earlier. For example, 2021-03 against 2021-05 gives 0 years, 2 months, earlier, so -2.
        // 2022-01 against 2021-05 gives 1 year, 4 months, not earlier, so +16.
        boolean isEarlier = false;
        int yearDiff = 0, monthDiff = 0;
        if (m_year < d.m_year)
        {
            isEarlier = true;
            yearDiff = (d.m_year - m_year);
        }
        else
            yearDiff = (m_year - d.m_year);
        
        if (m_month < d.m_month)
        {
            // an earlier year already decides the order
            isEarlier = isEarlier || (yearDiff == 0);
            monthDiff = (d.m_month - m_month);
        }
        else
            monthDiff = (m_month - d.m_month);
        return ((yearDiff * 12) + monthDiff) * ((isEarlier) ? -1 : +1);
    }
}
