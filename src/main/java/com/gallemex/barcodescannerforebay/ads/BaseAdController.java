/*
 * Base class for the ad controllers. It picks the ad unit id by the concrete subclass and keeps
 * the id for toString.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import app.support.RemoteConfigHelper;

public abstract class BaseAdController {


    private final Context context;
    private String adUnitId;

    BaseAdController(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdUnitId: " + adUnitId + ".";
    }

    /**
     * Banner controllers get the banner id and interstitial controllers get the interstitial id,
     * both read from RemoteConfigHelper; any other subclass throws. The id is also stored, so
     * toString shows "AdUnitId: null." until this method has run.
     */
    private String resolveAdUnitId(BaseAdController controller) {
        if (controller instanceof BannerAdController) {
            adUnitId = RemoteConfigHelper.getApplovinBannerId();
        } else if (controller instanceof InterstitialAdController) {
            adUnitId = RemoteConfigHelper.getApplovinInterstitialId();
        } else {
            throw new NullPointerException("Kann AdUnitID nicht feststellen.");
        }

        return adUnitId;
    }

    /**
     * The argument is not used; the runtime type of this instance decides which id is returned.
     */
    String getAdUnitId(BaseAdController controller) {
        return resolveAdUnitId(this);
    }

}
