package com.gallemex.barcodescannerforebay.Model;

import com.zookey.universalpreferences.UniversalPreferences;

/**
 * A named counter of app starts kept in UniversalPreferences under its name, so it lasts across
 * starts. A new counter reads 0; counting a start up is left to the caller.
 * UniversalPreferences must be initialised first (AnalyticsApplication.onCreate).
 */
public class Counter {

    private final String name;

    public Counter(String name) {
        this.name = name;
    }

    public int getCounter() {
        return UniversalPreferences.getInstance().get(name, 0);
    }

    public void setCounter(int counter) {
        UniversalPreferences.getInstance().put(name, counter);
    }
}
