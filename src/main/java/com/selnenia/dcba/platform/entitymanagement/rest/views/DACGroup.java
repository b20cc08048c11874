/*
 * A Jackson-serialisable group pairing a name with a list of values. Each value is kept as its own
 * one-entry map from id to text. Both constructors create the list, so addValue can append at
 * once, unless setDacValues has replaced the list with null.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;

@JsonAutoDetect
public class DACGroup {
    String dacName;
    List<Map<Integer,String>> dacValues;  
    
    public DACGroup() {
      dacValues = new ArrayList<Map<Integer,String>>(); 
    }
    
    /**
     * Same result as the no-arg constructor followed by setDacName(name) and addValue(id, value).
     */
    public DACGroup(String name, Integer id, String value){
        dacName = name;
        dacValues = new ArrayList<Map<Integer,String>>();
        Map<Integer,String> map = new HashMap<Integer,String>();
        map.put(id, value);
        dacValues.add(map);
    }
    
    public String getDacName() {
        return dacName;
    }
    public void setDacName(String name) {
        this.dacName = name ;
    }
    
    public List<Map<Integer,String>> getDacValues() {
        return dacValues;
    }
    public void setDacValues(List<Map<Integer,String>> values) {
        this.dacValues = values;
    }

    /**
     * Each call appends a fresh one-entry HashMap, so a repeated id adds a second entry instead of
     * overwriting. For example, addValue(3,"a") then addValue(3,"b") gives [{3=a},{3=b}].
     */
    public void addValue(Integer id, String value) {
        Map<Integer,String> map = new HashMap<Integer,String>();
        map.put(id, value);
        dacValues.add(map);
    }
}
