package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

/**
 * A process-wide wrapper around one SharedPreferences file. The first getInstance or
 * getNamedInstance call fixes the file, and later calls return that same instance whatever they
 * pass.
 */
public final class PreferencesManager {

    public enum WriteMode {
        COMMIT, APPLY ;
    }

    // singleton support
    private static PreferencesManager instance;


    // shared preferences
    static SharedPreferences preferences;
    /**
     * Every write goes through this one Editor created at construction, and each apply or commit
     * flushes all edits pending on it.
     */
    public static SharedPreferences.Editor editor;

    // -- initialization

    /**
     * Constructs and returns singleton instance of {@code PreferencesManager}.
     * Uses the default {@code SharedPreferences} instance (see {@link PreferenceManager#getDefaultSharedPreferences(Context)}).
     *
     * @param context the context to be used
     * @return the instance
     */
    public static PreferencesManager getInstance(Context context) {
        if (instance == null) {
            // A null name and mode -1 are what build() reads as "use the default preferences
            // file".
            instance = new PreferencesManager.Builder(context, /*name=*/null, /*mode=*/-1).build();
        }

        return instance;
    }

    /**
     * Constructs and returns singleton instance of {@code PreferencesManager}.
     *
     * @param context the context to be used
     * @param name    the name of the preference
     * @param mode    the mode for preference access
     * @return the instance
     */
    public static PreferencesManager getNamedInstance(Context context, String name, int mode) {
        // Once an instance exists, the name and mode passed here are ignored.
        if (instance == null) {
            instance = new PreferencesManager.Builder(context, name, mode).build();
        }

        return instance;
    }

    // -- convenience methods

    /**
     * @see SharedPreferences#contains(String)
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * @see SharedPreferences#getAll()
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    /**
     * @see SharedPreferences#getBoolean(String, boolean)
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * @see SharedPreferences#getInt(String, int)
     */
    public int getInt(String key, int defaultValue) {
        // If the key holds a string, it is parsed instead, so a stored "5" returns 5. A
        // non-numeric string throws NumberFormatException. A value of another non-string type
        // still throws ClassCastException.
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
        }
    }

    /**
     * @see SharedPreferences#getLong(String, long)
     */
    public long getLong(String key, long defaultValue) {
        // Same string fallback as getInt. A stored "7200" returns 7200L.
        try {
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return Long.parseLong(preferences.getString(key, String.valueOf(defaultValue)));
        }
    }

    /**
     * @see SharedPreferences#getString(String, String)
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * @see SharedPreferences#getStringSet(String, Set)
     */
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return preferences.getStringSet(key, defaultValues);
    }

    /**
     * @see SharedPreferences.Editor#remove(String)
     */
    public void remove(String key) {
        // apply() updates memory at once and writes to disk in the background, reporting no
        // result.
        editor.remove(key).apply();
    }

    /**
     * @see SharedPreferences.Editor#putInt(String, int)
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * @see SharedPreferences.Editor#putLong(String, long)
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * @see SharedPreferences.Editor#putString(String, String)
     * With apply().
     */
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /** Schreibt den Wert mit apply() oder, bei {@link WriteMode#COMMIT}, synchron mit commit().
     *
     * @param key Der Key.
     * @param value Der Wert.
     * @param writeMode APPLY oder COMMIT.
     */
    public void putStringWithMode(String key, String value, WriteMode writeMode) {
        // Any mode other than APPLY writes with commit(), which blocks until the disk write
        // finishes. A null writeMode throws NullPointerException.
        if (writeMode.equals(WriteMode.APPLY)) {
            putString(key, value);
        } else {
            editor.putString(key, value).commit();
        }
    }

    /**
     * @see SharedPreferences.Editor#putStringSet(String, Set)
     */
    public void putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values).apply();
    }

    /**
     * @see SharedPreferences.Editor#putBoolean(String, boolean)
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    // -- SharedPreference external configuration

    // private constructor
    private PreferencesManager(Context context) {
        // These fields are static, so whichever instance was constructed last decides the file
        // that every caller reads and writes.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = preferences.edit();
    }

    private PreferencesManager(Context context, String name, int mode) {
        this.preferences = context.getSharedPreferences(name, mode);
        this.editor = preferences.edit();
    }

    /**
     * {@code Builder} class for {@link PreferencesManager}.
     */
    private static class Builder {
        /**
         * The {@code Context} for {@link PreferencesManager}.
         */
        private final Context context;

        /**
         * The name for {@link PreferencesManager} instance.
         */
        private final String name;

        /**
         * The mode for {@link PreferencesManager} instance.
         */
        private final int mode;

        /**
         * Creates new constructor instance.
         *
         * @param context the constructor context
         * @param name    the {@code SharedPreferences} name
         * @param mode    the {@code SharedPreferences} mode
         */
        public Builder(Context context, String name, int mode) {
            // A null context is rejected before anything is stored.
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }

            // Only the application context is kept, so the singleton never holds an Activity.
            this.context = context.getApplicationContext();
            this.name = name;
            this.mode = mode;
        }

        /**
         * Constructs {@code PreferencesManager} based on builder configuration.
         *
         * @return the new instance of {@code PreferencesManager}
         */
        public PreferencesManager build() {
            // check whether default or specific PreferenceManager
            if (mode == -1 || name == null) {
                // Either a null name or mode -1 on its own selects the default file.
                return new PreferencesManager(context);
            } else {
                return new PreferencesManager(context, name, mode);
            }
        }
    }
}
