/*
 * Application subclass that sets up process-wide services before any activity runs: a single
 * Billing instance, the shared preferences, crash reporting and the ad start counter. onCreate
 * initializes UniversalPreferences and the default preferences first, because initializeCounters
 * reads both. Activities reach the Billing object through get(activity).getBilling(), and a Play
 * Store listener on it logs purchase changes to analytics. The ad decision ends up in the static
 * Variables.advertisment flag.
 */
package com.gallemex.barcodescannerforebay;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.gallemex.barcodescannerforebay.Helper.Encryption;
import com.gallemex.barcodescannerforebay.Helper.FirebaseEventHelper;
import com.gallemex.barcodescannerforebay.Model.Counter;
import com.zookey.universalpreferences.UniversalPreferences;

import io.fabric.sdk.android.Fabric;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PlayStoreListener;

public class AnalyticsApplication extends Application {

    private final String TAG = AnalyticsApplication.class.getSimpleName();

    /**
     * Built once per process with the application as its context. Its configuration supplies the
     * key returned by getPublicKey.
     */
    private @Nonnull
    final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Nonnull
        @Override
        public String getPublicKey() {
            String s = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoZK9omo061o25uc0kTvO" +
                    "iPohyk1EOR94fbXTBPMOlGRGFJbXaHALbaImgnMV8+f3a8X2la/JEp6pdLr7V30F" +
                    "gC6430LzYmvJE84GpiJyT7S/GhINaG7SAgyjBjKlIRUE29lzRhcS/jCY99zXjBlz" +
                    "R9Yu9YdiRui5X/xICYZZJqTbrZdO1WeouF9Bdf6ecOTe9BivI4ywFoMqFwEE03LD" +
                    "6MnWtX38KWGeQkbvaRfrNJBoFqklqadkMRKvwVOiBq8wj/VsNwHaZjptQRatdzPC" +
                    "L8pTgVK/C/mVnIqtCb12xZkqUNdwTYL8w3Ww+EdIU9d5+RFZXvBP/7aZ4MUX6jFw" +
                    "HwIDAQAB";
            // The key is stored in transformed form and turned back by Encryption.decrypt with a
            // second argument. Billing receives only the result.
            return Encryption.decrypt(s, "developer@mail.example");
        }
    });


    public static AnalyticsApplication get(Activity activity) {
        // The cast holds only when this class is registered as the app's Application; otherwise it
        // throws ClassCastException.
        return (AnalyticsApplication) activity.getApplication();
    }

    public Billing getBilling() {
        return mBilling;
    }


    private SharedPreferences SP;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before initializeCounters, which calls UniversalPreferences.getInstance.
        UniversalPreferences.initialize(this);
        SP = PreferenceManager.getDefaultSharedPreferences(this);

        configureCrashReporting();

        // Runs on every process start, so each launch both checks and advances the ad counter.
        initializeCounters();


        mBilling.addPlayStoreListener(new PlayStoreListener() {
            @Override
            public void onPurchasesChanged() {
                FirebaseEventHelper.sendEvent(getApplicationContext(), "billing", "addPlayStoreListener", "onPurchasesChanged");

            }
        });

    }

    private void initializeCounters() {
        Counter appStartsToAdvertisment = new Counter("appStartsToAdvertisment");

        Log.d(TAG, "\t\t\t*****Ads. Ist das mein erster Start? " + (SP.contains("pref_countryList") ? " NEIN." : " JA."));
        //One-time setup of the advertisment counter.
        if (!UniversalPreferences.getInstance().get("setAdvertismentCounterDone", false)) {
            if (SP.contains("pref_countryList")) {//Users who already chose a country get ads right away.
                // Jumping to 12, one above the threshold of 11, lets the check below pass on this
                // same start.
                appStartsToAdvertisment.setCounter(Constants.APPSTARTSTOADVERTISMENT + 1);
            }
            UniversalPreferences.getInstance().put("setAdvertismentCounterDone", true);
            Log.d(TAG, "\t\t\t*****Ads. setAdvertismentCounterDone set to " + UniversalPreferences.getInstance().get("setAdvertismentCounterDone", false));
        }

        // The test is strictly greater than 11, so a stored 11 shows no ads and 12 does. The
        // increment comes later, so the check sees the count from before this start.
        if (appStartsToAdvertisment.getCounter() > Constants.APPSTARTSTOADVERTISMENT) {
            Variables.advertisment = true;
            // beginToShowAds makes the analytics event fire once per install rather than on every
            // start that shows ads.
            if (!UniversalPreferences.getInstance().get("beginToShowAds", false)) {
                Log.d(TAG, "\t\t\t*****Ads. This user will see advertisment now. I will tell firebase straight away. This is a one time message.");
                FirebaseEventHelper.sendEvent(getApplicationContext(), "ads", "beginToShowAds", "1");
                UniversalPreferences.getInstance().put("beginToShowAds", true);
            }
        }

        Log.d(TAG, "\t\t\t*****Ads. This app started " + appStartsToAdvertisment.getCounter() + " times. Ads will " + (Variables.advertisment ? "be displayed." : "NOT be displayed."));
        // The increment comes after the check and the log, so the logged number is the count
        // before it.
        appStartsToAdvertisment.setCounter(appStartsToAdvertisment.getCounter() + 1);
    }


    private void configureCrashReporting() {
        // disabled(false) keeps crash reporting on, and Fabric.with then starts Crashlytics with
        // that core.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Fabric.with(this, new Crashlytics.Builder()
                .core(core)
                .build());
    }
}
