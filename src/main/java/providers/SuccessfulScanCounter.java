package providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The success counter: how many scans got products from the product lookup API
 * (ScanViewModel counts them, ItemsFragment reads them for the rate dialog). Kept in the default
 * preferences.
 */
public class SuccessfulScanCounter {

    private static final String KEY = "scan_counter_api_items";
    private final SharedPreferences preferences;

    private SuccessfulScanCounter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SuccessfulScanCounter getInstance(Context context) {
        return new SuccessfulScanCounter(context);
    }

    public int getValue() {
        return preferences.getInt(KEY, 0);
    }

    /** Counts one more. */
    public void update() {
        preferences.edit().putInt(KEY, getValue() + 1).apply();
    }
}
