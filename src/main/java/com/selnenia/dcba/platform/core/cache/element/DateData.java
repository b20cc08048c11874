package com.selnenia.dcba.platform.core.cache.element;

import org.joda.time.DateTime;

/**
 * @brief This class represents ElementData of Date type
 */
public class DateData extends ElementData
{
    /** serial ID */
    private static final long serialVersionUID = 1L;
    
    /** helper date time object */
    protected DateTime m_dateTime;
    
    /**
     * Constructor 
     * @param year year value 
     * @param month month value
     * @param day day value
     */
    public DateData(int year, int month, int day)
    {
        // Midnight in the JVM default time zone; an invalid month or day makes Joda throw.
        m_dateTime = new DateTime(year, month, day, 0, 0, 0, 0);
    }

    @Override
    public int hashCode()
    {
        return m_dateTime.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DateData))
            return false;
        
        // Joda equality compares chronology and zone as well as the instant.
        return m_dateTime.equals(((DateData) obj).m_dateTime);
    }

    @Override
    public String toString()
    {
        // Always eight digits, year then month then day.
        return m_dateTime.toString("yyyyMMdd");
    }

    @Override
    public String toString(String formatStr)
    {
        if (formatStr == null)
            return null;
        else
            return m_dateTime.toString(formatStr);
    }
    
    @Override
    public int compareTo(ElementData obj)
    {
        if (!(obj instanceof DateData))
            return INVALID_OBJECT_TYPE_COMPARISON;
        // Orders by instant only, so it can report 0 where equals is false.
        return m_dateTime.compareTo(((DateData)obj).m_dateTime);
    }
}
