/*
 * Holds an optional country code and, when none is given, reads the one stored under the
 * "pref_countryList" preference, returning it in upper or lower case.
 */
package com.gallemex.barcodescannerforebay.data;

import android.content.Context;

import app.support.PreferencesManager;

public class Countrycode {

    private final Context mContext;
    private String countrycode;

    public Countrycode(Context context) {
        mContext = context;
    }

    public String getCountrycode() {
        return this.getCountrycodeAsLowerCase().toUpperCase();
    }

    public String getCountrycodeAsLowerCase() {
        // The preference is read again on each call, so a change to it shows up without creating a
        // new object.
        if (countrycode == null) return PreferencesManager.getInstance(mContext).getString("pref_countryList", null).toLowerCase();
        else return countrycode.toLowerCase();
    }

    public void saveCountrycodeToSharedPreferences() {
        // Writes the code passed to the two-argument constructor; with the one-argument
        // constructor that value is null.
        PreferencesManager.getInstance(mContext)
                .putString("pref_countryList", countrycode);
    }

    public Countrycode(Context context, String countrycode) {
        mContext = context;
        this.countrycode = countrycode;
    }
}
