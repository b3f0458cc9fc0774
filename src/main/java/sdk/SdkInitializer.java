/*
 * Counts app starts in the default preferences and starts the ad SDK with MAX mediation; each
 * initialize call counts one start. The singleton keeps only the application context.
 */
package sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.applovin.sdk.AppLovinSdk;

/** Starts the ad SDK once per app start and counts the app starts. */
public class SdkInitializer {

    static final String KEY_APP_START_COUNT = "app_start_count";

    private static SdkInitializer instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SdkInitializer(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null) instance = new SdkInitializer(context);
        return instance;
    }

    public void initialize() {
        // apply writes to disk later but updates the in-memory value at once, so getAppStartCount
        // already sees the new count.
        preferences.edit().putInt(KEY_APP_START_COUNT, getAppStartCount() + 1).apply();
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.setMediationProvider("max");
        // The completion callback is empty, so nothing here waits for the SDK to finish starting.
        sdk.initializeSdk(configuration -> { });
    }

    public int getAppStartCount() {
        return preferences.getInt(KEY_APP_START_COUNT, 0);
    }
}
