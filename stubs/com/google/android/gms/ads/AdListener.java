/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads 19.x): told
 * when an ad has loaded, opened or closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
