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

    private static final String KEY = "scan_counter_api_responses";
    private final SharedPreferences preferences;

    private ScanCounter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static ScanCounter getInstance(Context context) {
        return new ScanCounter(context);
    }

    public int getValue() {
        return preferences.getInt(KEY, 0);
    }

    /** Counts one more. */
    public void update() {
        preferences.edit().putInt(KEY, getValue() + 1).apply();
    }
}
