/*
 * A read-only view over a Country entity. The constructor copies the country's states once into a
 * map sorted by state id. Id, name and the two- and three-letter codes are read from the wrapped
 * entity on each getter call. toString prints only the non-null properties and at most five state
 * entries.
 */
package com.selnenia.dcba.platform.entitymanagement.rest.views;

import com.selnenia.dcba.platform.entitymanagement.entity.Country;
import com.selnenia.dcba.platform.entitymanagement.entity.CountryState;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CountryView {

    private final Country country;

    /**
     * A TreeMap keeps the states in ascending id order. If a state id repeats, the name of the
     * last state seen for that id wins.
     */
    private final Map<Integer, String> states;

    public CountryView(Country country) {
        this.country = country;
        // Index state names by state id.
        this.states = new TreeMap<Integer, String>();
        // getCountryStates() must return a non-null collection, otherwise construction throws
        // NullPointerException here.
        for (CountryState s : this.country.getCountryStates()) {
            states.put(s.getStateId(), s.getStateName());
        }
    }

    public Integer getCountryId() {
        return country.getCountryId();
    }

    public String getCountryName() {
        return country.getCountryName();
    }

    /**
     * Returns the internal map itself, so changes a caller makes to it show up in this view.
     */
    public Map<Integer, String> getStates() {
        return states;
    }

    public String getThreeLetterCode() {
        return country.getAlpha3Code();
    }

    public String getTwoLetterCode() {
        return country.getAlpha2Code();
    }

    @Override
    public String toString() {
        // Caps the states output: a country with 12 states prints only its 5 lowest ids, as
        // id=name pairs from Map.Entry.toString.
        final int maxLen = 5;
        StringBuilder builder = new StringBuilder();
        builder.append("CountryView [");
        if (getCountryId() != null) {
            builder.append("countryId=").append(getCountryId()).append(", ");
        }
        if (getCountryName() != null) {
            builder.append("countryName=").append(getCountryName())
                    .append(", ");
        }
        if (getStates() != null) {
            builder.append("states=")
                    .append(toString(getStates().entrySet(), maxLen))
                    .append(", ");
        }
        if (getThreeLetterCode() != null) {
            builder.append("threeLetterCode=").append(getThreeLetterCode())
                    .append(", ");
        }
        if (getTwoLetterCode() != null) {
            builder.append("twoLetterCode=").append(getTwoLetterCode());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Stops at whichever comes first, the end of the collection or maxLen items, adding commas
     * only between items. An empty collection gives "[]".
     */
    private String toString(Collection<?> collection, int maxLen) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        int i = 0;
        for (Iterator<?> iterator = collection.iterator(); iterator.hasNext()
                && i < maxLen; i++) {
            if (i > 0)
                builder.append(", ");
            builder.append(iterator.next());
        }
        builder.append("]");
        return builder.toString();
    }

}
