package providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The scan counter: how many scans got an answer from the product lookup API
 * (ScanViewModel counts them, ItemsFragment reads them for the rate dialog). Kept in the default
 * preferences.
 */
public class ScanCounter {

    private final SharedPreferences preferences;
    private final String key;

    ScanCounter(Context context, String key) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
    }

    public static ScanCounter getInstance(Context context) {
        return new ScanCounter(context, "scan_counter_api_responses");
    }

    public int getValue() {
        return preferences.getInt(key, 0);
    }

    /** Counts one more. */
    public void update() {
        preferences.edit().putInt(key, getValue() + 1).apply();
    }
}
