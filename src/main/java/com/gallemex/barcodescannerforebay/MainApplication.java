/*
 * Application entry point that sets up app-wide services when the process starts and offers two
 * static helpers used by other classes. onCreate first runs the parent setup, then turns on
 * Crashlytics and Analytics collection. Next it shows the ad consent form when one is required,
 * writes the preference defaults and requests the remote config. It starts the ad SDK last.
 */
package com.gallemex.barcodescannerforebay;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.support.RemoteConfigHelper;
import consent.AdConsentManager;
import market.AppMarket;
import sdk.SdkInitializer;

public class MainApplication extends AnalyticsApplication {

    /**
     * Matches the exact upper-case names only; "AMAZONSTORE" maps to AMAZON. Any other value,
     * including "AMAZON", throws. A null argument fails in the switch with a NullPointerException.
     */
    public static AppMarket parseMarket(String marketName) {
        return switch (marketName) {
            case "GOOGLE" -> AppMarket.GOOGLE;
            case "HUAWEI" -> AppMarket.HUAWEI;
            case "SAMSUNG" -> AppMarket.SAMSUNG;
            case "AMAZONSTORE" -> AppMarket.AMAZON;
            default -> throw new RuntimeException("Unknown app market " + marketName);
        };
    }

    public static String logTagFor(Class<?> clazz) {
        // For example, BannerAdController gives "BannerAdController-CustomLogging" followed by two
        // tab characters.
        return clazz.getSimpleName() + "-CustomLogging\t\t";
    }

    private void initAdSdk() {
        SdkInitializer.getInstance(this).initialize();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

        AdConsentManager adConsentManager = AdConsentManager.getInstance(this);
        if (adConsentManager.isConsentRequired())
            adConsentManager.showConsentForm();

        // Passing false means the defaults are written only once, so values the user has already
        // changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // The remote-config defaults hold the ad unit ids, URLs and rating thresholds.
        new RemoteConfigHelper().fetchRemoteConfig();
        // The ad SDK starts after the consent check and after the remote config request has been
        // made.
        initAdSdk();
    }
}
