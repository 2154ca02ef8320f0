package com.dordaren.bubl.views;

/**
 * Formats the right-hand stats text from the stored values, any of which may be null if never set.
 */
public interface StatsTextPreparator {
    public String prepareText(Long val1, Long val2, Long val3);
}
