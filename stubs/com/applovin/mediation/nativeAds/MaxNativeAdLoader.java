/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. A native ad loads at once into the binder's layout as a plain placeholder, an
 * orange box with the headline "Ad", and reports loaded.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {

    private static final MaxAd AD = new MaxAd() {
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final MaxNativeAdView nativeAdView) {
        mainHandler.post(() -> {
            nativeAdView.showPlaceholder();
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAdView, AD);
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
