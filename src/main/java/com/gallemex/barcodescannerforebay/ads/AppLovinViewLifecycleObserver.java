/*
 * Lifecycle observer that keeps a banner's ad view in a container only while the owner is resumed.
 * It removes the view on pause, destroys the ad on destroy, and writes a debug log line on each of
 * these events.
 */
package com.gallemex.barcodescannerforebay.ads;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gallemex.barcodescannerforebay.MainApplication;

import java.util.Objects;

public class AppLovinViewLifecycleObserver implements DefaultLifecycleObserver {

    private final BannerAdController bannerAd;
    private final FrameLayout container;

    AppLovinViewLifecycleObserver(BannerAdController bannerAd, FrameLayout container) {
        // A null controller fails here, at construction, rather than at the first lifecycle event.
        Objects.requireNonNull(bannerAd, "appLovinView is null");

        this.bannerAd = bannerAd;
        this.container = container;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        Log.d(MainApplication.logTagFor(AppLovinViewLifecycleObserver.class), "onDestroy.");
        // Destroy arrives after the pause that removed the view, so the ad is torn down once it is
        // already detached.
        bannerAd.destroyAd();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        Log.d(MainApplication.logTagFor(AppLovinViewLifecycleObserver.class), "onPause.");
        // Removing the view on pause pairs with addView on resume. Without it, the next resume
        // would add a view that still has a parent, which Android rejects with an
        // IllegalStateException.
        container.removeView(bannerAd.getAdView());
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        Log.d(MainApplication.logTagFor(AppLovinViewLifecycleObserver.class), "onResume.");
        container.addView(bannerAd.getAdView());
    }
}
