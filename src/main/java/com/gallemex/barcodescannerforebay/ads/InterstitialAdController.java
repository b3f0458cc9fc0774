/*
 * Wraps one AppLovin MAX interstitial for an activity and reports successful loads through
 * LiveData. The constructor builds the ad with the interstitial unit id and attaches the listener.
 * Callers call loadAd, observe getLoadedState for an Event carrying true, and reach the ad through
 * getInterstitialAd. A failed load retries after a growing delay, a failed display starts a new
 * load, and each display records its time in preferences.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.gallemex.barcodescannerforebay.MainApplication;

import java.util.concurrent.TimeUnit;

import app.support.PreferencesManager;
import viewmodel.Event;

public class InterstitialAdController extends BaseAdController {
    private final PreferencesManager prefs;
    private final MaxInterstitialAd interstitialAd;
    /**
     * Each successful load sets a new Event wrapper, so every load produces a separate value for
     * observers.
     */
    private final MutableLiveData<Event<Boolean>> loadedState = new MutableLiveData<>();
    private final Activity activity;

    /**
     * Counts consecutive load failures for the backoff delay. A successful load resets it to 0.
     */
    private int retryCount;

    private final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdClicked(MaxAd maxAd) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onInterstitialAdClicked.");
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onAdDisplayFailed. With error " + maxError.toString());
            // Starts a new load at once, so another ad can become ready after a failed display.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onInterstitialAdDisplayed.");
            // Saves the display time in milliseconds since the epoch under this key.
            prefs.putLong("interstitial_last_time_shown_in_millis", System.currentTimeMillis());
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onInterstitialAdHidden.");
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onInterstitialAdLoadFailed. With error " + maxError.toString());
            retryCount++;
            // Retry with exponential backoff, capped at 64 seconds
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
            // new Handler() binds to the calling thread's looper, so the retry runs on that
            // thread, and that thread must have a looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            Log.d(MainApplication.logTagFor(InterstitialAdController.class), "onInterstitialAdLoaded.");
            // setValue replaces the current value and must be called on the main thread.
            loadedState.setValue(new Event<>(true));
            // Resetting here makes the next failure wait 2 seconds again.
            retryCount = 0;
        }
    };

    public InterstitialAdController(Activity activity, PreferencesManager prefs) {
        super(activity);
        this.activity = activity;
        this.prefs = prefs;
        // Uses the same id lookup as the banner, which returns the interstitial id for this
        // subclass.
        this.interstitialAd = new MaxInterstitialAd(getAdUnitId(this), activity);
        interstitialAd.setListener(adListener);
    }

    public void destroyAd() {
        interstitialAd.destroy();
    }

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public LiveData<Event<Boolean>> getLoadedState() {
        return loadedState;
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

}
