package com.selnenia.dcba.platform.core.cache;

import com.selnenia.dcba.platform.core.cache.element.ElementData;
import com.selnenia.dcba.platform.core.cache.set.RangeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief This class representing keys metadata containing range information
 */
public final class KeyRangeInfoMetadata implements Serializable
{
    /** serial version id */
    private static final long serialVersionUID = 1L;
    
    /** range information */
    private List<RangeInfo<? extends ElementData>> m_rangeInfoList = new ArrayList<RangeInfo<? extends ElementData>>();
    
    /** object type for that is in that range */
    private Map<Integer, String> m_rangeInfoObjectMap = new HashMap<Integer, String>();
    
    /**
     * Constructor 
     */
    public KeyRangeInfoMetadata() 
    {
    }
    
    /**
     * Add a range info object; not supported, nothing is stored
     * @param rangeInfo range information
     * @param obj object 
     * @return always FALSE
     */
    public boolean addRangeInfo(RangeInfo<? extends ElementData> rangeInfo, Object obj)
    {
        // Both arguments are ignored, so the list and map only change through the live references
        // from the getters.
        return false;
    }
    
    /**
     * Does this metadata contain this range information
     * @param rangeInfo range information
     * @return TRUE if it does
     */
    public boolean containsRangeInfo(RangeInfo<? extends ElementData> rangeInfo)
    {
        // Membership relies on RangeInfo's equals.
        return m_rangeInfoList.contains(rangeInfo);
    }
    
    /**
     * Get the range information list
     * @return range information list
     */
    public List<RangeInfo<? extends ElementData>> getRangeInfoList()
    {
        // Returns the live list; callers that add to it change this metadata.
        return m_rangeInfoList;
    }
    
    /**
     * Get the object hashcode to rangeinfo map
     * @return map 
     */
    public Map<Integer, String> getRangeInfoObjectMap()
    {
        // Returns the live map, keyed by Integer; callers fill it directly.
        return m_rangeInfoObjectMap;
    }
    
}
