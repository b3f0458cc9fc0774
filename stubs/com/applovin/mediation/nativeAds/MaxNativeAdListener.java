/*
 * Stand-in for the AppLovin MAX mediation SDK (an ad service, not rebuilt here): the called
 * members only. A native ad loads at once into the binder's layout as a plain placeholder, an
 * orange box with the headline "Ad", and reports loaded.
 */
package com.applovin.mediation.nativeAds;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public abstract class MaxNativeAdListener {

    public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
    }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
    }

    public void onNativeAdClicked(MaxAd ad) {
    }

    public void onNativeAdExpired(MaxAd ad) {
    }
}
