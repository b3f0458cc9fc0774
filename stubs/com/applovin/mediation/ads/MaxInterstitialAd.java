/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. Ads load at once as a plain placeholder, a solid shape with the word "Ad", and
 * report loaded.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdListener;

/** Shows its placeholder over the whole activity; a tap on it closes the ad. */
public class MaxInterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(AdPlaceholder.AD);
            }
        });
    }


    public void showAd() {
        if (!ready || destroyed) {
            return;
        }
        ready = false;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View ad = AdPlaceholder.create(activity);
        ad.setClickable(true);
        ad.setOnClickListener(v -> {
            content.removeView(ad);
            if (listener != null) {
                listener.onAdHidden(AdPlaceholder.AD);
            }
        });
        content.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdDisplayed(AdPlaceholder.AD);
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
