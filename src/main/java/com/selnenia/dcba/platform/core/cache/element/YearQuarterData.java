/*
 * Holds a year and quarter as cache element data, with value equality, a fixed "yyyy - qq" text
 * form and a signed quarter distance for ordering.
 */
package com.selnenia.dcba.platform.core.cache.element;

/**
 * @brief This class represents ElementData for type Year-Quarter
 */
public class YearQuarterData extends ElementData 
{
    /** serial ID */
    private static final long serialVersionUID = 1L;
    
    /** poor man's calendar */
    protected int m_year;
    /** quarter */
    protected int m_quarter;
    
    /**
     * The quarter is stored without a range check; any int is accepted.
     */
    public YearQuarterData(int year, int quarter)
    {
        m_year = year;
        m_quarter = quarter;
    }

    @Override
    public int hashCode()
    {
        // Equal fields give equal hashes; for example, 2021 Q2 hashes to 2021*4+2 = 8086.
        return ((m_year * 4) + m_quarter);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof YearQuarterData))
            return false;
        
        YearQuarterData d = (YearQuarterData)obj;
        return (m_year == d.m_year && m_quarter == d.m_quarter);
    }

    @Override
    public String toString()
    {
        // The quarter is zero-padded like a month, so 2021 Q2 renders as "2021 - 02";
        // toString(String) returns this for any non-null format.
        return String.format("%04d - %02d", m_year, m_quarter);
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
        if (!(obj instanceof YearQuarterData))
            return INVALID_OBJECT_TYPE_COMPARISON;
        
        YearQuarterData d = (YearQuarterData)obj;
        // The result is a magnitude of yearDiff*4 + quarterDiff, made negative when this value is
        // earlier. For example, 2021 Q1 against 2021 Q3 gives -2, and 2023 Q3 against 2022 Q1
        // gives 1 year and 2 quarters, so +6.
        boolean isEarlier = false;
        int yearDiff = 0, quarterDiff = 0;
        if (m_year < d.m_year)
        {
            isEarlier = true;
            yearDiff = (d.m_year - m_year);
        }
        else
            yearDiff = (m_year - d.m_year);
        
        if (m_quarter < d.m_quarter)
        {
            // an earlier year already decides the order
            isEarlier = isEarlier || (yearDiff == 0);
            quarterDiff = (d.m_quarter - m_quarter);
        }
        else
            quarterDiff = (m_quarter - d.m_quarter);
        return ((yearDiff * 4) + quarterDiff) * ((isEarlier) ? -1 : +1);
    }
}
