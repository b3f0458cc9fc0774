/*
 * Stand-in for UniversalPreferences (com.zookey.universalpreferences, not served here): one
 * SharedPreferences file read and written with values of any simple type.
 */
package com.zookey.universalpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class UniversalPreferences {

    private static UniversalPreferences instance;
    private final SharedPreferences preferences;

    private UniversalPreferences(Context context) {
        preferences = context.getSharedPreferences("universal_preferences", Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        instance = new UniversalPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static UniversalPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException("UniversalPreferences.initialize(context) was not called");
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? (T) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Set) editor.putStringSet(key, (Set<String>) value);
        else editor.putString(key, value == null ? null : String.valueOf(value));
        editor.apply();
    }
}
