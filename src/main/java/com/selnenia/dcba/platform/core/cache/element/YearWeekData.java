/*
 * Holds a year and week as cache element data, with value equality, a fixed "yyyy - ww" text form
 * and a signed week distance for ordering, counting 52 weeks per year.
 */
package com.selnenia.dcba.platform.core.cache.element;

/**
 * @brief This class represents ElementData of type YearWeek
 */
public class YearWeekData extends ElementData
{
    /** serial ID */
    private static final long serialVersionUID = 1L;
    
    /** poor man's calendar */
    protected int m_year;
    /** week */
    protected int m_week;
 
    /**
     * The week is stored without a range check; any int is accepted.
     */
    public YearWeekData(int year, int week)
    {
        m_year = year;
        m_week = week;
    }

    @Override
    public int hashCode()
    {
        // Equal fields give equal hashes; for example, 2021 week 10 hashes to 2021*52+10 = 105102.
        return ((m_year * 52) + m_week);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof YearWeekData))
            return false;
        
        YearWeekData d = (YearWeekData)obj;
        return (m_year == d.m_year && m_week == d.m_week);
    }

    @Override
    public String toString()
    {
        // For example, 2021 week 7 renders as "2021 - 07"; toString(String) returns this for any
        // non-null format.
        return String.format("%04d - %02d", m_year, m_week);
    }

    @Override
    public String toString(String formatStr)
    {
        if (formatStr == null)
            return null;
        else
            return toString();
    }
    
    @Override
    public int compareTo(ElementData obj)
    {
        if (!(obj instanceof YearWeekData))
            return INVALID_OBJECT_TYPE_COMPARISON;
        
        YearWeekData d = (YearWeekData)obj;
        // The result is a magnitude of yearDiff*52 + weekDiff, made negative when this value is
        // earlier. For example, 2021 week 10 against week 12 gives -2, and 2022 week 5 against
        // 2021 week 3 gives +54.
        boolean isEarlier = false;
        int yearDiff = 0, weekDiff = 0;
        if (m_year < d.m_year)
        {
            isEarlier = true;
            yearDiff = (d.m_year - m_year);
        }
        else
            yearDiff = (m_year - d.m_year);
        
        if (m_week < d.m_week)
        {
            // an earlier year already decides the order
            isEarlier = isEarlier || (yearDiff == 0);
            weekDiff = (d.m_week - m_week);
        }
        else
            weekDiff = (m_week - d.m_week);
        return ((yearDiff * 52) + weekDiff) * ((isEarlier) ? -1 : +1);
    }
}
