package providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Despite its name, the success counter: how many scans got products from the product lookup API
 * (ScanViewModel counts them, ItemsFragment reads them for the rate dialog). Kept in the default
 * preferences.
 */
public class ScreenHeightProvider {

    private static final String KEY = "scan_counter_api_items";
    private final SharedPreferences preferences;

    private ScreenHeightProvider(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static ScreenHeightProvider getInstance(Context context) {
        return new ScreenHeightProvider(context);
    }

    public int getValue() {
        return preferences.getInt(KEY, 0);
    }

    /** Counts one more. */
    public void update() {
        preferences.edit().putInt(KEY, getValue() + 1).apply();
    }
}
